/*
 * Stand-in for Facebook's bidding kit com.facebook.bidding.FBAdBidRequest. By default no placement
 * gets a bid; a test's own call to setTestBid gives a placement one with a price. The answer
 * arrives on the main looper.
 */
package com.facebook.bidding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FBAdBidRequest {

    public interface BidResponseCallback {
        void handleBidResponse(FBAdBidResponse bid);
    }

    private static final Map<String, Double> testBids = new ConcurrentHashMap<>();

    private final String placementId;
    private final FBAdBidFormat format;

    public FBAdBidRequest(Context context, String appId, String placementId, FBAdBidFormat format) {
        this.placementId = placementId;
        this.format = format;
    }

    /** Test hook: from now on every bid request for the placement is answered with this price. */
    public static void setTestBid(String placementId, double price) {
        testBids.put(placementId, price);
    }

    /** Test hook: back to no bid for any placement. */
    public static void clearTestBids() {
        testBids.clear();
    }

    /**
     * The flag is ignored here; the bidding kit uses it to ask for test bids.
     */
    public FBAdBidRequest withTestMode(boolean testMode) {
        return this;
    }

    public void getFBBid(final BidResponseCallback callback) {
        final Double price = testBids.get(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (price == null) {
                    callback.handleBidResponse(new FBAdBidResponse(placementId, null, 0));
                } else {
                    callback.handleBidResponse(new FBAdBidResponse(placementId, format + ":" + placementId + ":" + price, price));
                }
            }
        });
    }
}
