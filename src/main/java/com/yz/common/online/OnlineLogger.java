/*
 * Static helpers for identity and connectivity, plus send, which posts a heartbeat form to
 * "log/online" on a new thread. The identity getters hand off to IdentityStore or derive a value
 * from Build fields. getNetworkType also drives isEnabled, so the switch follows connectivity at
 * the moment of the call. Every call reads live state; nothing is cached here.
 */
package com.yz.common.online;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.yz.base.device.IdentityStore;
import com.yz.net.FormConverter;
import com.yz.net.HttpRequestBuilder;
import com.yz.net.ServerConfig;

import java.util.UUID;

/**
 * The SDK's identity getters, its online switch and the online log (a heartbeat posted to the
 * server).
 */
public class OnlineLogger {

    public interface OnlineLogCallback {
        void onComplete();
    }

    /**
     * The SDK's user id: random, made on first use and kept for the install.
     */
    public static String getUserId(Context context) {
        // Stored under its own key, so it differs from IdentityStore's install id.
        return IdentityStore.getOrCreate(context, "user_id");
    }

    /**
     * The device's ANDROID_ID, "" when it has none.
     */
    public static String getBackupId(Context context) {
        return IdentityStore.getAndroidId(context);
    }

    /**
     * An id derived from the device's build fields, the same on every read.
     */
    public static String getAltId(Context context) {
        // A name-based (MD5) UUID of brand, model and fingerprint joined together, so devices on
        // the same build get the same value.
        return UUID.nameUUIDFromBytes((Build.BRAND + Build.MODEL + Build.FINGERPRINT).getBytes()).toString();
    }

    public static String getClientVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of this app's own package returns "".
            return "";
        }
    }

    /**
     * "wifi", "mobile", or "none" with no connected network.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, counts as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * On while the device has a connected network.
     */
    public static boolean isEnabled(Context context) {
        // Example: airplane mode with Wi-Fi off gives "none", so this returns false.
        return !"none".equals(getNetworkType(context));
    }

    /**
     * Posts the online log on its own thread; callback.onComplete runs on that thread once the
     * post has ended, whatever its outcome.
     */
    public static void send(final Context context, final OnlineLogCallback callback) {
        // Starts a new thread on every call; nothing limits how many run at once.
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpRequestBuilder http = HttpRequestBuilder.create(context, ServerConfig.getBaseUrl());
                    http.contentType("application/x-www-form-urlencoded");
                    http.setConverter(new FormConverter());
                    http.path("log/online");
                    // Form fields: ud is the user id, cv the client version, and nt the network
                    // type at the time of sending.
                    http.param("ud", getUserId(context));
                    http.param("cv", getClientVersion(context));
                    http.param("nt", getNetworkType(context));
                    http.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after success or after a caught exception, so the callback runs unless
                // the thread dies of an Error.
                if (callback != null) {
                    callback.onComplete();
                }
            }
        }.start();
    }
}
