package com.yz.trigger.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Trigger settings and show records, per trigger key, in the "trigger" preferences. A key with
 * nothing stored gets the shipped defaults: enabled, no minimum interval.
 */
public class TriggerConfigStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("trigger", Context.MODE_PRIVATE);
    }

    public static TriggerConfig load(Context context, String key) {
        SharedPreferences prefs = prefs(context);
        return new TriggerConfig(key, prefs.getBoolean(key + "_enabled", true),
                prefs.getLong(key + "_min_interval", 0L));
    }

    public static void recordShown(Context context, String key) {
        prefs(context).edit().putLong(key + "_last_shown", System.currentTimeMillis()).apply();
    }

    /** 0 when never shown. */
    public static long getLastShownTime(Context context, String key) {
        return prefs(context).getLong(key + "_last_shown", 0L);
    }
}
