/*
 * Stand-in for Facebook's app events logger (com.facebook.appevents.AppEventsLogger). No event is
 * sent: each one logged is written to the log and kept for a run or a test to read.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {

    /** The names of the events logged by every logger, oldest first. */
    public static final List<String> events = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i("AppEventsLogger", eventName);
        synchronized (events) {
            events.add(eventName);
        }
    }
}
