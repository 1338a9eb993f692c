/*
 * Stand-in for Facebook's bidding kit com.facebook.bidding.FBAdBidResponse: a bid with a payload
 * counts as a success.
 */
package com.facebook.bidding;

import android.util.Log;

public class FBAdBidResponse {

    private final String placementId;
    private final String payload;
    private final double price;

    FBAdBidResponse(String placementId, String payload, double price) {
        this.placementId = placementId;
        this.payload = payload;
        this.price = price;
    }

    public boolean isSuccess() {
        return payload != null;
    }

    public double getPrice() {
        return price;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getPayload() {
        return payload;
    }

    /**
     * This only logs here; the bidding kit reports a won auction back to the bidder.
     */
    public void notifyWin() {
        Log.i("FBAdBid", "win " + placementId + " at " + price);
    }

    public void notifyLoss() {
        Log.i("FBAdBid", "loss " + placementId + " at " + price);
    }
}
