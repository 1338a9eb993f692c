/*
 * A singleton on the application context that asks the package manager for the installer package
 * each time getSource is called.
 */
package com.yz.base.info;

import android.content.Context;

/**
 * Where the app was installed from: the installer's package name, "" when unknown.
 */
public class SourceInfo {

    private static SourceInfo sInstance;

    private final Context mContext;

    private SourceInfo(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized SourceInfo getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SourceInfo(context);
        }
        return sInstance;
    }

    public String getSource() {
        try {
            // A null installer and any exception both come back as "", so callers never get null.
            String installer = mContext.getPackageManager().getInstallerPackageName(mContext.getPackageName());
            return installer == null ? "" : installer;
        } catch (Exception e) {
            return "";
        }
    }
}
