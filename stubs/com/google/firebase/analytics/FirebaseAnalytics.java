/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics). No analytics
 * service is reached: each event is logged and kept, with a copy of its parameters, for a run or a
 * test to read.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    /** Every event logged, oldest first, as (name, parameters); the parameters may be null. */
    public static final List<Pair<String, Bundle>> events = new ArrayList<>();

    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", name + " " + params);
        synchronized (events) {
            events.add(Pair.create(name, params == null ? null : new Bundle(params)));
        }
    }
}
