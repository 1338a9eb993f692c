/*
 * Stand-in for Facebook's bidding kit com.facebook.bidding.FBAdBidResponse (obfuscated d_2): a
 * bid with a payload counts as a success.
 */
package com.facebook.bidding;

import android.util.Log;

public class d_2 {

    private final String placementId;
    private final String payload;
    private final double price;

    d_2(String placementId, String payload, double price) {
        this.placementId = placementId;
        this.payload = payload;
        this.price = price;
    }

    /** isSuccess */
    public boolean c() {
        return payload != null;
    }

    /** getPrice */
    public double f() {
        return price;
    }

    /** getPlacementId */
    public String d() {
        return placementId;
    }

    /** getPayload */
    public String e() {
        return payload;
    }

    /** notifyWin */
    public void a() {
        Log.i("FBAdBid", "win " + placementId + " at " + price);
    }

    /** notifyLoss */
    public void b() {
        Log.i("FBAdBid", "loss " + placementId + " at " + price);
    }
}
