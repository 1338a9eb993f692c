/*
 * Sends one ad event to AnalyticsHub, with its network, key, slot and extra in a Bundle, after
 * writing a debug log line.
 */
package com.yz.ad.report;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.yz.analytics.AnalyticsHub;

/**
 * Reports an ad event ("imp" impression, "clk" click) as the analytics event "m_ad_" + type.
 */
public class AdReporter {

    public static void report(Context context, String network, String type, String key, int slot, String extra) {
        Log.d("AdReporter", network + "," + type + "," + key + "," + slot);
        Bundle bundle = new Bundle();
        bundle.putString("network", network);
        bundle.putString("key", key);
        // The slot is stored under the name "place". The log line above leaves out extra.
        bundle.putInt("place", slot);
        bundle.putString("extra", extra);
        AnalyticsHub.getInstance().logBundleEvent("m_ad_" + type, bundle);
    }
}
