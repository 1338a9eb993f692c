/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.AdSettings (obfuscated d_2).
 */
package com.facebook.ads;

import android.content.Context;

public class d_2 {

    /** isTestMode(Context): this device is never a test device. */
    public static boolean a(Context context) {
        return false;
    }
}
