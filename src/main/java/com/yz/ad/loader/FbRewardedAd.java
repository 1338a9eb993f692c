/*
 * Rewarded-video form of AdLoader. Once its bid is used, it loads the video from the bid payload
 * and listens for the video's events. A finished load caches the loader under its slot. The
 * impression removes that entry, and closing the video destroys it and tells the listener.
 * Completion triggers the listener's reward callback.
 */
package com.yz.ad.loader;

import android.content.Context;

import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.yz.ad.options.AdOptions;
import com.yz.ad.price.BidPrice;
import com.yz.ad.report.AdReporter;
import com.yz.analytics.impression.ImpressionLogger;

import de.greenrobot.event.EventBus;

public class FbRewardedAd extends AdLoader implements RewardedVideoAdListener {

    private RewardedVideoAd rewardedAd;

    public FbRewardedAd(Context context, AdOptions config, int slotId, String placementId, String trackingKey) {
        super(context, config, slotId, placementId, trackingKey);
    }

    @Override
    protected com.facebook.bidding.FBAdBidFormat getAdType() {
        return com.facebook.bidding.FBAdBidFormat.REWARDED_VIDEO;
    }

    @Override
    public void onBidReceived(com.facebook.bidding.FBAdBidResponse bid) {
        // Load the bid
        rewardedAd = new RewardedVideoAd(context, bid.getPlacementId());
        rewardedAd.setAdListener(this);
        rewardedAd.loadAdFromBid(bid.getPayload());
    }

    @Override
    public boolean isReady() {
        // Besides checking, this calls rewardedAd.show() when isAdLoaded() is true.
        if (rewardedAd != null && rewardedAd.isAdLoaded()) {
            rewardedAd.show();
            return true;
        }
        return false;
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
    public void onAdClicked(com.facebook.ads.Ad ad) {
        if (listener != null) listener.onAdClicked();
        AdReporter.report(context, "fb", "clk", trackingKey, slotId, "");
    }

    @Override
    public void onLoggingImpression(com.facebook.ads.Ad ad) {
        // The price is read before remove below, because once the entry is gone the cached price
        // reads 0. For example, a cached price of 25 passes the 20 threshold and logs the
        // impression event.
        double price = AdWaterfall.getBidPrice(slotId);
        remove(slotId);
        AdReporter.report(context, "fb", "imp", trackingKey, slotId, "");
        if (price >= 20) {
            ImpressionLogger.logImpression(context, "fb", "imp", trackingKey, slotId);
        }
        // Removing the cache entry leaves the instance bid intact, so the posted price is still
        // the bid's price.
        EventBus.getDefault().post(new BidPrice(getBidPrice()));
    }

    @Override
    public void onRewardedVideoCompleted() {
        if (listener != null) listener.onRewarded();
    }

    @Override
    public void onRewardedVideoClosed() {
        if (rewardedAd != null) {
            // Destroyed and cleared so that isReady reports false until a new bid is loaded.
            rewardedAd.destroy();
            rewardedAd = null;
        }
        if (listener != null) listener.onAdClosed();
    }
}
