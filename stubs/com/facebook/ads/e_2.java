/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.AudienceNetworkAds (obfuscated e_2).
 */
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class e_2 {

    /** initialize(Context): there is no network SDK to start here. */
    public static void a(Context context) {
        Log.i("AudienceNetwork", "initialized");
    }
}
