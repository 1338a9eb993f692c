/*
 * Sends one impression as a Bundle event through AnalyticsHub under a fixed event name. Nothing is
 * recorded if no listener is registered there.
 */
package com.yz.analytics.impression;

import android.content.Context;
import android.os.Bundle;

import com.yz.analytics.AnalyticsHub;

public class ImpressionLogger {

    public static void logImpression(Context context, String network, String impressionLogType, String placementId, int slot) {
        Bundle data = buildBundle(network, impressionLogType, placementId, slot);
        AnalyticsHub.getInstance().logBundleEvent("m_ad_impression_20", data);
    }

    private static Bundle buildBundle(String network, String impressionLogType, String placementId, int slot) {
        Bundle bundle = new Bundle();
        bundle.putString("network", network);
        bundle.putString("logType", impressionLogType);
        bundle.putString("key", placementId);
        // The slot goes in as an int under "place", and the other three values are strings.
        bundle.putInt("place", slot);
        return bundle;
    }
}
