/*
 * Builds a single ad event log entry from an AdConfig and posts it through AdLogRequest on a new
 * background thread, so the calling thread never waits on the network. onImpression fills only
 * network, format and place before calling sendLog. sendImpressionLog skips this path and hands
 * the event to AdReporter instead. Both of these helpers use MyApplication.instance as the
 * context, so that field must be set before they are called.
 */
package com.belbera.sim.game.cash.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belbera.sim.game.cash.MyApplication;
import com.yz.ad.report.AdReporter;
import com.yz.analytics.model.AdConfig;
import com.yz.base.info.SourceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdLogUtils {

    public static void sendLog(final Context context, final AdConfig adConfig) {
        // Each call starts its own thread, with no pooling and no ordering between calls.
        Thread thread = new Thread() {
            public void run() {
                String source = SourceInfo.getInstance(context).getSource();
                JSONArray results = new JSONArray();
                try {
                    JSONObject entry = new JSONObject();
                    entry.put("logType", 1);
                    entry.put("placement", adConfig.network);
                    entry.put("source", source);
                    entry.put("adType", adConfig.weight);
                    entry.put("count", 1);
                    // Field names and JSON keys do not match one to one: weight goes out as
                    // "adType" and label as "callToAction", and the server sees only the keys.
                    entry.put("callToAction", adConfig.label);

                    if (!TextUtils.isEmpty(adConfig.placementKey)) {
                        entry.put("cache_usage", adConfig.placementKey);
                    }

                    // Example: format 2, place 5 and limit 3 give "2-5-3", while a negative limit
                    // leaves "2-5".
                    String slotIdStr = adConfig.format + "-" + adConfig.place;
                    if (adConfig.limit >= 0) {
                        slotIdStr += "-" + adConfig.limit;
                    }
                    entry.put("slotId", slotIdStr);

                    results.put(entry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AdLogRequest request = new AdLogRequest(context, results);
                request.execute();
            }
        };
        thread.start();
    }

    public static void onImpression(String platform, int format, int place) {
        AdConfig adConfig = new AdConfig();
        adConfig.network = platform;
        adConfig.format = format;
        adConfig.place = place;

        // Every other AdConfig field keeps whatever value new AdConfig() gives it.
        AdLogUtils.sendLog(MyApplication.instance, adConfig);
    }

    public static void sendImpressionLog(String platform, String callToAction, int adTypeLimit) {
        Log.d("imp", platform + "," + callToAction + "," + adTypeLimit);
        AdReporter.report(MyApplication.instance, platform, "imp", callToAction, adTypeLimit, "");
    }

}
