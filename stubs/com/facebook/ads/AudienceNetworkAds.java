/*
 * Stand-in for Facebook Audience Network's AudienceNetworkAds.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {

    /** There is no network SDK to start here. */
    public static void initialize(Context context) {
        Log.i("AudienceNetwork", "initialized");
    }
}
