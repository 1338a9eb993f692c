/*
 * Stand-in for Facebook's bidding kit com.facebook.bidding.FBAdBidFormat (obfuscated b_2).
 */
package com.facebook.bidding;

public enum b_2 {
    INTERSTITIAL,
    REWARDED_VIDEO
}
