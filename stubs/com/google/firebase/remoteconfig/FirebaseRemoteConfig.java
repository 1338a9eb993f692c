/*
 * Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig). There
 * is no config service here: a fetch succeeds and brings no values, so the getters answer the
 * defaults read from the XML resource (a <defaultsMap> of <entry><key/><value/></entry>) given to
 * setDefaults.
 */
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Developer mode changes nothing here; in Firebase it lifts the throttling of fetches.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo() {
            @Override
            public FirebaseRemoteConfigSettings getConfigSettings() {
                return settings;
            }
        };
    }

    /** Reads the entries of the XML resource with the application's resources. */
    public synchronized void setDefaults(int xmlResourceId) {
        // The library gets the application context on its own, before the app's code runs.
        try (XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(xmlResourceId)) {
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG && "key".equals(parser.getName())) {
                    key = parser.nextText();
                } else if (event == XmlResourceParser.START_TAG && "value".equals(parser.getName())) {
                    value = parser.nextText();
                } else if (event == XmlResourceParser.END_TAG && "entry".equals(parser.getName())) {
                    defaults.put(key, value);
                    key = null;
                    value = null;
                }
            }
        } catch (Exception e) {
            Log.e("FirebaseRemoteConfig", "defaults not read", e);
        }
    }

    /**
     * cacheExpirationSeconds is ignored here; Firebase uses it to decide whether cached values are
     * fresh enough to skip a network fetch.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        return new Task<>(true);
    }

    /** A fetch brings no values, so there is nothing to activate. */
    public boolean activateFetched() {
        return false;
    }

    private synchronized String getValue(String key) {
        return defaults.get(key);
    }

    /** The value as a long; 0 when it is absent or not a number. */
    public long getLong(String key) {
        try {
            return Long.parseLong(getValue(key).trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    /** True for the values 1, true, t, yes, y and on (any case); false otherwise. */
    public boolean getBoolean(String key) {
        String value = getValue(key);
        return value != null && value.trim().matches("(?i)1|true|t|yes|y|on");
    }
}
