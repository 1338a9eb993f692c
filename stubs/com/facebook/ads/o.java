/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.RewardedVideoAdListener (obfuscated o).
 */
package com.facebook.ads;

public interface o {

    /** onError */
    void a(a_2 ad, b_2 adError);

    /** onAdLoaded */
    void a(a_2 ad);

    /** onAdClicked */
    void b(a_2 ad);

    /** onLoggingImpression */
    void c(a_2 ad);

    /** onRewardedVideoCompleted */
    void b();

    /** onRewardedVideoClosed */
    void c();
}
