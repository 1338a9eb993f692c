/*
 * Base for ad types that first win a bid and then load the ad from its payload. Subclasses supply
 * the bid format, the loading step and the readiness check. load() requests a bid asynchronously
 * and handles the reply on mainHandler, storing a successful price in PriceCache and notifying the
 * listener. A static slot-keyed map, shared by every loader, holds the CacheEntry objects that
 * subclasses add once an ad has loaded.
 */
package com.yz.ad.loader;

import android.content.Context;
import android.os.Handler;

import com.yz.ad.options.AdOptions;
import com.yz.analytics.AnalyticsHub;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Bid-based loader. load fetches a bid; show hands it to onBidReceived and then calls
 * bid.notifyWin(); reject calls bid.notifyLoss() instead. Either one consumes the bid.
 */
public abstract class AdLoader {

    protected Context context;
    protected AdOptions config;
    protected int slotId;
    protected String placementId;
    protected String trackingKey;
    protected boolean consumed;
    protected AdLoadListener listener;
    /**
     * Created with no Looper argument, so it posts to the thread that constructs the loader. Bid
     * replies are handled there.
     */
    protected Handler mainHandler = new Handler();
    protected com.facebook.bidding.FBAdBidResponse bid;

    /**
     * One entry per slot id, so a later put for the same slot replaces the earlier loader.
     */
    public static ConcurrentHashMap<Integer, CacheEntry> cache = new ConcurrentHashMap<>();
    protected boolean testMode;

    public AdLoader(Context context, AdOptions config, int slotId, String bidPlacementId, String trackingKey) {
        this.context = context;
        this.slotId = slotId;
        this.placementId = bidPlacementId;
        this.trackingKey = trackingKey;
        this.config = config;
    }

    public void load() {
        com.facebook.bidding.FBAdBidRequest bidRequest = new com.facebook.bidding.FBAdBidRequest(context, placementId, trackingKey, getAdType());
        if (testMode) {
            bidRequest.withTestMode(com.facebook.ads.AdSettings.isTestMode(context));
        }

        bidRequest.getFBBid(new com.facebook.bidding.FBAdBidRequest.BidResponseCallback() {
            @Override
            public void handleBidResponse(final com.facebook.bidding.FBAdBidResponse bid) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Failure covers both a null reply and one whose isSuccess() is false.
                        // Only a success replaces bid.
                        if (bid != null && bid.isSuccess()) {
                            AnalyticsHub.getInstance().logEvent("fbp", trackingKey, String.valueOf(bid.getPrice()));
                            PriceCache.setPrice(slotId, bid.getPrice());
                            AdLoader.this.bid = bid;
                            if (listener != null) listener.onBidReady();
                        }
                        else {
                            if (listener != null) listener.onLoadFailed();
                        }
                    }
                });
            }
        });
        // When load() is called on mainHandler's thread, these resets run before the posted
        // Runnable. A bid arriving later is therefore kept, while any earlier bid is dropped.
        consumed = false;
        bid = null;
    }

    protected abstract com.facebook.bidding.FBAdBidFormat getAdType();

    public abstract void onBidReceived(final com.facebook.bidding.FBAdBidResponse bid);

    public void setListener(AdLoadListener l) {
        this.listener = l;
    }

    public abstract boolean isReady();

    public void show() {
        if (!consumed) {
            consumed = true;
            if (bid != null) {
                onBidReceived(bid);
                bid.notifyWin();
            }
            // This is logged even with no bid: a bid of 2.5 gives "1_2.5", and no bid gives
            // "1_0.0".
            AnalyticsHub.getInstance().logEvent("fbp_c", trackingKey, "1_" + getBidPrice());
        }
    }

    public void reject() {
        if (!consumed) {
            consumed = true;
            if (bid != null) {
                bid.notifyLoss();
            }
            AnalyticsHub.getInstance().logEvent("fbp_c", trackingKey, "0_" + getBidPrice());
        }
    }

    public boolean isConsumed() {
        return consumed;
    }

    public static CacheEntry getValid(int slotId) {
        CacheEntry entry = cache.get(slotId);
        // An entry older than 50 minutes reads as absent, but it stays in the map until remove is
        // called.
        if (entry == null || entry.isExpired()) {
            return null;
        }
        return entry;
    }

    public static void remove(int slotId) {
        if (cache.containsKey(slotId)) {
            cache.remove(slotId);
        }
    }

    public double getBidPrice() {
        return this.bid != null ? this.bid.getPrice() : 0;
    }
}
