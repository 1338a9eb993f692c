/*
 * Receives AnalyticsHub events, either as string triples or as Bundles.
 */
package com.yz.analytics.listener;

import android.os.Bundle;

public interface EventListener {

    public void onEvent(String eventName, String strData, String intData);

    public void onEvent(String eventName, Bundle bundle);
}
