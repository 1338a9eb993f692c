/*
 * Forwards named events to Firebase Analytics, building the parameter Bundle from a JSON string or
 * taking one given directly. getInstance sets the static FirebaseAnalytics handle, and until it
 * runs every send method returns without logging. The "fbLoaded" event is held back by a remote
 * switch read through UnityPlayerActivity.getConfigString and is dropped unless that config's
 * isSendAdLoadLog equals 1.
 */
package com.belbera.sim.game.cash.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.belbera.sim.game.cash.UnityPlayerActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class FirebaseAnalyticsHelper {
    private static FirebaseAnalyticsHelper sInstance;
    /**
     * Static, so the static senders can reach it without an instance.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    private Context mContext;

    private FirebaseAnalyticsHelper(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static FirebaseAnalyticsHelper getInstance(Context context) {
        // This check is not synchronized; the first context passed is the one kept.
        if (sInstance == null) {
            sInstance = new FirebaseAnalyticsHelper(context);
            sInstance.mContext = context.getApplicationContext();
        }
        return sInstance;
    }

    public static void sendEvent(String eventName, String param) {
        if (mFirebaseAnalytics == null || TextUtils.isEmpty(eventName)) {
            return;
        }
        // A missing, empty or unparseable param gives a null Bundle, and the event is then logged
        // with no parameters.
        mFirebaseAnalytics.logEvent(eventName, toBundle(param));
    }


    public static void sendEvent(String eventName, Bundle params) {
        if (mFirebaseAnalytics == null) {
            return;
        }

        // Only this one event name is gated; all others pass straight through, even with a null
        // Bundle.
        if (TextUtils.equals(eventName, "fbLoaded")) {
            if (isSendLoadADLog()) {
                mFirebaseAnalytics.logEvent(eventName, params);
            }
            return;
        }
        mFirebaseAnalytics.logEvent(eventName, params);

    }


    public static void sendNotifyEvent(String eventName, String name, String type) {
        if (mFirebaseAnalytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        // An empty type is left out, but name is always put, even when it is null.
        if (!TextUtils.isEmpty(type)) {
            bundle.putString("type", type);
        }
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }


    private static Bundle toBundle(String param) {
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject paramObj = new JSONObject(param);
                Iterator it = paramObj.keys();
                Bundle bundle = new Bundle();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    // Every value becomes a string: numbers become their decimal text and nested
                    // objects or arrays become their JSON text; for example, {"n":3} gives n="3".
                    String value = paramObj.get(key).toString();
                    bundle.putString(key, value);
                }
                // Any error returns null, so a malformed string drops all parameters, not just
                // some of them.
                return bundle;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        }
        return null;
    }

    private static boolean isSendLoadADLog() {
        String result = UnityPlayerActivity.getConfigString("", "", "", "", "", "", "", "", "", "", "0");
        if (!TextUtils.isEmpty(result)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                if (jsonObject != null) {
                    // A missing key, a value that is not an integer or bad JSON all throw and
                    // count as off.
                    int isSendAdLoadLog = jsonObject.getInt("isSendAdLoadLog");
                    return isSendAdLoadLog == 1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
