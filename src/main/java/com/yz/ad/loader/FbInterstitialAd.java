/*
 * Interstitial form of AdLoader. Once its bid is used, it loads the interstitial from the bid
 * payload and acts as that ad's listener. A finished load caches the loader under its slot and
 * notifies the listener. Display removes that cache entry, and dismissal destroys the ad.
 * Impressions and clicks are reported, and each impression posts this loader's bid price on the
 * default EventBus.
 */
package com.yz.ad.loader;

import android.content.Context;

import com.facebook.ads.InterstitialAdListener;
import com.yz.ad.options.AdOptions;
import com.yz.ad.price.BidPrice;
import com.yz.ad.report.AdReporter;
import com.yz.analytics.impression.ImpressionLogger;

import de.greenrobot.event.EventBus;

public class FbInterstitialAd extends AdLoader implements InterstitialAdListener {

    private com.facebook.ads.InterstitialAd interstitial;

    public FbInterstitialAd(Context context, AdOptions config, int slotId, String placementId, String trackingKey) {
        super(context, config, slotId, placementId, trackingKey);
    }

    @Override
    protected com.facebook.bidding.FBAdBidFormat getAdType() {
        return com.facebook.bidding.FBAdBidFormat.INTERSTITIAL;
    }

    @Override
    public void onBidReceived(com.facebook.bidding.FBAdBidResponse bid) {
        // Load the bid
        interstitial = new com.facebook.ads.InterstitialAd(context, bid.getPlacementId());
        interstitial.setAdListener(this);
        interstitial.loadAdFromBid(bid.getPayload());
    }

    @Override
    public boolean isReady() {
        if (interstitial != null && interstitial.isAdLoaded()) {
            // Checking readiness also shows the ad once it has loaded.
            interstitial.show();
            return true;
        }
        return false;
    }

    @Override
    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
        remove(slotId);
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
        if (listener != null) listener.onAdError();
    }

    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {
        cache.put(slotId, new CacheEntry(this));
        if (listener != null) listener.onAdLoaded();
    }

    @Override
    public void onLoggingImpression(com.facebook.ads.Ad ad) {
        AdReporter.report(context, "fb", "imp", trackingKey, slotId, "");
        // The price comes from the slot's cache entry. It reads 0 if onInterstitialDisplayed has
        // already removed that entry or the entry has expired. A price of 20 or more also logs the
        // impression event.
        if (AdWaterfall.getBidPrice(slotId) >= 20) {
            ImpressionLogger.logImpression(context, "fb", "imp", trackingKey, slotId);
        }
        // This uses the loader's own bid, which stays set after the cache entry is gone.
        EventBus.getDefault().post(new BidPrice(getBidPrice()));
    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {
        if (listener != null) listener.onAdClicked();
        AdReporter.report(context, "fb", "clk", trackingKey, slotId, "");
    }
}
