/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.RewardedVideoAdListener.
 */
package com.facebook.ads;

/**
 * The SDK's interface extends AdListener; this one declares those callbacks itself.
 */
public interface RewardedVideoAdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
