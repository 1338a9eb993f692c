/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAdListener.
 */
package com.facebook.ads;

/**
 * The SDK's interface extends AdListener; this one declares those callbacks itself.
 */
public interface InterstitialAdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
