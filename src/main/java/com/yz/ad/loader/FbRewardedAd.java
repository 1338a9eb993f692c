package com.yz.ad.loader;

import android.content.Context;

import com.facebook.ads.m;
import com.facebook.ads.o;
import com.yz.ad.options.AdOptions;
import com.yz.ad.price.BidPrice;
import com.yz.ad.report.AdReporter;
import com.yz.analytics.impression.ImpressionLogger;

import de.greenrobot.event.EventBus;

/**
 * Rewarded-video counterpart of FbInterstitialAd, with the same cache, tracking and consume flow.
 */
public class FbRewardedAd extends AdLoader implements o {

    private m rewardedAd;

    public FbRewardedAd(Context context, AdOptions config, int slotId, String placementId, String trackingKey) {
        super(context, config, slotId, placementId, trackingKey);
    }

    @Override
    protected com.facebook.bidding.b_2 getAdType() {
        return com.facebook.bidding.b_2.REWARDED_VIDEO;
    }

    @Override
    public void onBidReceived(com.facebook.bidding.d_2 bid) {
        // Load the bid
        rewardedAd = new m(context, bid.d());
        rewardedAd.a(this);
        rewardedAd.a(bid.e());
    }

    @Override
    public boolean isReady() {
        // Besides checking, this calls rewardedAd.c() when d() is true.
        if (rewardedAd != null && rewardedAd.d()) {
            rewardedAd.c();
            return true;
        }
        return false;
    }

    @Override
    public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 adError) {
        if (listener != null) listener.onAdError();
    }

    @Override
    public void a(com.facebook.ads.a_2 ad) {
        cache.put(slotId, new CacheEntry(this));
        if (listener != null) listener.onAdLoaded();
    }

    @Override
    public void b(com.facebook.ads.a_2 ad) {
        if (listener != null) listener.onAdClicked();
        AdReporter.report(context, "fb", "clk", trackingKey, slotId, "");
    }

    @Override
    public void c(com.facebook.ads.a_2 ad) {
        double price = AdWaterfall.getBidPrice(slotId);
        // From here on the slot no longer has a cache entry, so it no longer counts as ready.
        remove(slotId);
        AdReporter.report(context, "fb", "imp", trackingKey, slotId, "");
        if (price >= 20) {
            ImpressionLogger.logImpression(context, "fb", "imp", trackingKey, slotId);
        }
        EventBus.getDefault().post(new BidPrice(getBidPrice()));
    }

    @Override
    public void b() {
        if (listener != null) listener.onRewarded();
    }

    @Override
    public void c() {
        // The ad is released and cleared before the listener hears onAdClosed.
        if (rewardedAd != null) {
            rewardedAd.b();
            rewardedAd = null;
        }
        if (listener != null) listener.onAdClosed();
    }
}
