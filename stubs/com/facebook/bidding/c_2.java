/*
 * Stand-in for Facebook's bidding kit com.facebook.bidding.FBAdBidRequest (obfuscated c_2). By
 * default no placement gets a bid; a test's own call to setTestBid gives a placement one with a
 * price. The answer arrives on the main looper.
 */
package com.facebook.bidding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class c_2 {

    /** FBAdBidRequest.BidResponseCallback */
    public interface a_2 {
        /** handleBidResponse */
        void a(d_2 bid);
    }

    private static final Map<String, Double> testBids = new ConcurrentHashMap<>();

    private final String placementId;
    private final b_2 format;

    public c_2(Context context, String appId, String placementId, b_2 format) {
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

    /** withTestMode */
    public c_2 a(boolean testMode) {
        return this;
    }

    /** getFBBid */
    public void a(final a_2 callback) {
        final Double price = testBids.get(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (price == null) {
                    callback.a(new d_2(placementId, null, 0));
                } else {
                    callback.a(new d_2(placementId, format + ":" + placementId + ":" + price, price));
                }
            }
        });
    }
}
