/*
 * Every method reads or writes the player-prefs file through MyApplication.instance, one key at a
 * time. Writes use apply, so later reads see them at once while they are saved to disk in the
 * background.
 */
package com.belbera.sim.game.cash.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belbera.sim.game.cash.MyApplication;

/**
 * Typed reads and writes of the player-prefs file (MyApplication.getPlayerPrefs()), the file where
 * Unity keeps the game's state. The Context argument is accepted as callers pass it; every value
 * goes to that one file.
 */
public class PreferenceUtil {

    /** Time in ms at which level data was last stored. */
    public static final String LEVEL_UPDATE_TIME = "level_update_time";

    /**
     * MyApplication.instance must be set before any method here runs; otherwise this throws a
     * NullPointerException.
     */
    private static SharedPreferences prefs() {
        return MyApplication.instance.getPlayerPrefs();
    }

    public static int getInt(Context context, String key, int defValue) {
        // Reading a key that was stored with another type throws ClassCastException, and the same
        // holds for every getter here.
        return prefs().getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply returns before the disk write finishes.
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** A missing value reads as 0. */
    public static long getLong(Context context, String key) {
        return prefs().getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /** A missing value reads as "". */
    public static String getString(Context context, String key) {
        return prefs().getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return prefs().getFloat(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }
}
