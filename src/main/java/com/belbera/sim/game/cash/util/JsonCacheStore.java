/*
 * Stores JSON objects as strings in a private preferences file named json_cache_store and parses
 * them back on get. Each getInstance call makes a new instance over that same file.
 */
package com.belbera.sim.game.cash.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belbera.sim.game.cash.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON objects kept by key in the app's preferences, so they survive a restart. It always works on
 * the application context; a null context (no activity) falls back to the application.
 */
public class JsonCacheStore {

    private final SharedPreferences preferences;

    private JsonCacheStore(Context context) {
        // Private mode means only this app can read the file.
        preferences = context.getSharedPreferences("json_cache_store", Context.MODE_PRIVATE);
    }

    /**
     * A light view of the one preferences file, so every instance sees the same entries.
     */
    public static JsonCacheStore getInstance(Context context) {
        return new JsonCacheStore(context != null ? context.getApplicationContext() : MyApplication.instance);
    }

    /**
     * Null when nothing, or nothing readable, is stored under key.
     */
    public JSONObject get(String key) {
        String json = preferences.getString(key, null);
        try {
            // Text that does not parse as a JSON object also yields null.
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public void put(String key, JSONObject value) {
        // value.toString() is stored, replacing any entry under key. apply makes it visible to get
        // at once and writes it to disk in the background. A null value throws.
        preferences.edit().putString(key, value.toString()).apply();
    }
}
