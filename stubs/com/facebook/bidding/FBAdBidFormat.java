/*
 * Stand-in for Facebook's bidding kit com.facebook.bidding.FBAdBidFormat.
 */
package com.facebook.bidding;

public enum FBAdBidFormat {
    INTERSTITIAL,
    REWARDED_VIDEO
}
