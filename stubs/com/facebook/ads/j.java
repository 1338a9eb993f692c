/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAdListener (obfuscated j).
 */
package com.facebook.ads;

public interface j {

    /** onError */
    void a(a_2 ad, b_2 adError);

    /** onAdLoaded */
    void a(a_2 ad);

    /** onAdClicked */
    void b(a_2 ad);

    /** onLoggingImpression */
    void c(a_2 ad);

    /** onInterstitialDisplayed */
    void d(a_2 ad);

    /** onInterstitialDismissed */
    void e(a_2 ad);
}
