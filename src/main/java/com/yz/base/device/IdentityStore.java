/*
 * Static helpers for install identity: random ids stored in private preferences, the ANDROID_ID
 * setting, the debuggable flag, and a packer that returns its input.
 */
package com.yz.base.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;

import java.util.UUID;

/**
 * The ids this install sends about itself, kept in the "yz_identity" preferences.
 */
public class IdentityStore {

    /**
     * [0] is this install's id, made on the first read and kept; [1] is the device's ANDROID_ID,
     * "" when it has none.
     */
    public static String[] readIds(Context context) {
        return new String[]{getOrCreate(context, "install_id"), getAndroidId(context)};
    }

    /**
     * Returns the random id stored under key, storing a new one the first time.
     */
    public static synchronized String getOrCreate(Context context, String key) {
        // Synchronized on the class, so two threads reading an empty key cannot store two
        // different ids. apply updates the in-memory preferences at once and writes to disk later.
        SharedPreferences prefs = context.getSharedPreferences("yz_identity", Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            // Each key gets its own id, so "install_id" differs from the "user_id" that
            // OnlineLogger asks for.
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null becomes "", so callers never get null.
        return id == null ? "" : id;
    }

    /**
     * True for a debuggable build of the app.
     */
    public static boolean isDebuggable(Context context) {
        // Reads the debuggable flag from the app's ApplicationInfo.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The device payload is sent as its JSON text; the caller shifts and Base64-encodes it.
     */
    public static String pack(String json) {
        return json;
    }
}
