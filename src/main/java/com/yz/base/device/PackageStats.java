/*
 * A process-wide singleton that reads this app's PackageInfo once, in its constructor, and serves
 * the version and install times from it. The secondary id is read fresh from IdentityStore on
 * every call.
 */
package com.yz.base.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Install facts of this app from the package manager, read once per process.
 */
public class PackageStats {

    private static PackageStats sInstance;

    private final Context mContext;
    private PackageInfo mInfo;

    private PackageStats(Context context) {
        // Keeps the application context rather than the caller's context.
        mContext = context.getApplicationContext();
        try {
            mInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, an empty PackageInfo is kept, so the getters return 0 instead
            // of throwing.
            mInfo = new PackageInfo();
        }
    }

    public static synchronized PackageStats getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PackageStats(context);
        }
        return sInstance;
    }

    /**
     * The installed version code.
     */
    public int getVersionCode() {
        return mInfo.versionCode;
    }

    public long getInstallTime() {
        // Milliseconds since the epoch, as the package manager reports it.
        return mInfo.firstInstallTime;
    }

    public long getLastUpdateTime() {
        return mInfo.lastUpdateTime;
    }

    public String getSecondaryId() {
        return IdentityStore.getAndroidId(mContext);
    }
}
