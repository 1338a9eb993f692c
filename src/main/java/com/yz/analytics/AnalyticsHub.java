/*
 * Lazily created singleton that forwards events to one registered EventListener. Events logged
 * while no listener is set are dropped.
 */
package com.yz.analytics;

import android.os.Bundle;

import com.yz.analytics.listener.EventListener;
import com.yz.analytics.listener.EventSink;

public class AnalyticsHub {

    private static AnalyticsHub instance;
    private EventListener listener;
    private EventSink sink;

    public static AnalyticsHub getInstance() {
        if (instance == null) {
            instance = new AnalyticsHub();
        }
        return instance;
    }

    private AnalyticsHub() {

    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    public void setSink(EventSink sink) {
        this.sink = sink;
    }

    /**
     * Despite its name, intData is a String, such as a price "2.5" or a marker "1_2.5".
     */
    public void logEvent(String eventName, String strData, String intData) {
        if (listener != null) {
            listener.onEvent(eventName, strData, intData);
        }
    }

    public void logBundleEvent(String eventName, Bundle bundle) {
        if (listener != null) {
            listener.onEvent(eventName, bundle);
        }
    }
}
