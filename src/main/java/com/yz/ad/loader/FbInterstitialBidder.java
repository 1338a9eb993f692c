/*
 * A standalone interstitial bidder that does not extend AdLoader. loadBid requests a bid, and the
 * reply, posted to the handler's thread, goes to onBidReceived. That step logs the price, starts
 * loading from the payload and reports the win at once, before the load result is known. Load,
 * error and click results go to the AdEventListener, and dismissal destroys the interstitial.
 */
package com.yz.ad.loader;

import android.content.Context;
import android.os.Handler;

import com.facebook.ads.InterstitialAdListener;
import com.yz.ad.event.click.ClickEvent;
import com.yz.ad.event.listener.AdEventListener;
import com.yz.ad.event.load.LoadResult;
import com.yz.analytics.AnalyticsHub;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads one interstitial from a bid. onAdLoaded(ad) registers it in instances by slot, and
 * onInterstitialDisplayed(ad) removes it again.
 */
public class FbInterstitialBidder implements InterstitialAdListener {

    private Context context;
    private int slotId;
    private com.facebook.ads.InterstitialAd interstitial;
    private AdEventListener listener;
    private String bidPlacementId;
    private String trackingKey;

    /**
     * Shared by all bidders with one entry per slot, so a later loaded bidder for the same slot
     * replaces the earlier one.
     */
    public static ConcurrentHashMap<Integer, FbInterstitialBidder> instances = new ConcurrentHashMap<>();

    private Handler handler = new Handler();
    private boolean testMode;

    public FbInterstitialBidder(Context context, int slotId, String bidPlacementId, String trackingKey) {
        this.context = context;
        this.slotId = slotId;
        this.bidPlacementId = bidPlacementId;
        this.trackingKey = trackingKey;
    }

    /**
     * Set this before any load completes, because onError, onAdLoaded and onAdClicked call
     * listener without a null check.
     */
    public void setListener(AdEventListener l) {
        this.listener = l;
    }

    public void loadBid() {
        com.facebook.bidding.FBAdBidRequest bidRequest = new com.facebook.bidding.FBAdBidRequest(context, bidPlacementId, trackingKey, com.facebook.bidding.FBAdBidFormat.INTERSTITIAL);
        if (testMode) {
            bidRequest.withTestMode(com.facebook.ads.AdSettings.isTestMode(context));
        }

        bidRequest.getFBBid(new com.facebook.bidding.FBAdBidRequest.BidResponseCallback() {
            @Override
            public void handleBidResponse(final com.facebook.bidding.FBAdBidResponse bid) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Bids failing bid.isSuccess() are ignored; the listener hears nothing.
                        if (bid.isSuccess()) {
                            onBidReceived(bid);
                        }
                    }
                });
            }
        });
    }

    private void onBidReceived(final com.facebook.bidding.FBAdBidResponse bid) {
        double price = bid.getPrice();
        // The price is logged before the price check, so zero-priced bids are recorded too.
        AnalyticsHub.getInstance().logEvent("fbp", trackingKey, String.valueOf(price));
        // Only a positive price creates and loads an interstitial; otherwise bid.notifyLoss() is
        // called and nothing is kept.
        if (price > 0) {
            interstitial = new com.facebook.ads.InterstitialAd(context, bid.getPlacementId());
            interstitial.setAdListener(this);
            interstitial.loadAdFromBid(bid.getPayload());
            // The win is reported as soon as loading starts, so a bid whose load later ends in
            // onError was still reported as won.
            bid.notifyWin();
        } else {
            bid.notifyLoss();
        }
    }

    public boolean show() {
        // Returns false, with no effect, until interstitial exists and isAdLoaded() is true.
        if (interstitial != null && interstitial.isAdLoaded()) {
            interstitial.show();
            return true;
        }
        return false;
    }

    @Override
    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
        instances.remove(slotId);
    }

    @Override
    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }
    }

    @Override
    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
        // 1 is the code passed for every error, and the AdError details are not forwarded.
        listener.onLoadFailed(1);
    }

    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {
        instances.put(slotId, this);
        listener.onLoaded((LoadResult) null);
    }

    @Override
    public void onLoggingImpression(com.facebook.ads.Ad ad) {
    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {
        listener.onClicked((ClickEvent) null);
    }

    /**
     * Unlike show(), this only checks and never displays the ad.
     */
    public boolean isReady() {
        return interstitial != null && interstitial.isAdLoaded();
    }

    /**
     * Returns null for a slot with no loaded bidder, or after that bidder's ad was displayed.
     */
    public static FbInterstitialBidder getInstance(int slotId) {
        return instances.get(slotId);
    }
}
