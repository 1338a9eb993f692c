/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.AdSettings.
 */
package com.facebook.ads;

import android.content.Context;

public class AdSettings {

    /** This device is never a test device. */
    public static boolean isTestMode(Context context) {
        return false;
    }
}
