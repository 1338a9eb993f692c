package com.yz.ad.loader;

import android.content.Context;

import com.facebook.ads.j;
import com.yz.ad.options.AdOptions;
import com.yz.ad.price.BidPrice;
import com.yz.ad.report.AdReporter;
import com.yz.analytics.impression.ImpressionLogger;

import de.greenrobot.event.EventBus;

/**
 * Interstitial loader: the ad object is created only when AdLoader.show hands over the stored bid.
 */
public class FbInterstitialAd extends AdLoader implements j {

    private com.facebook.ads.h interstitial;

    public FbInterstitialAd(Context context, AdOptions config, int slotId, String placementId, String trackingKey) {
        super(context, config, slotId, placementId, trackingKey);
    }

    @Override
    protected com.facebook.bidding.b_2 getAdType() {
        return com.facebook.bidding.b_2.INTERSTITIAL;
    }

    @Override
    public void onBidReceived(com.facebook.bidding.d_2 bid) {
        // Load the bid
        interstitial = new com.facebook.ads.h(context, bid.d());
        interstitial.a(this);
        interstitial.a(bid.e());
    }

    @Override
    public boolean isReady() {
        if (interstitial != null && interstitial.c()) {
            interstitial.d();
            return true;
        }
        return false;
    }

    @Override
    public void d(com.facebook.ads.a_2 ad) {
        remove(slotId);
    }

    @Override
    public void e(com.facebook.ads.a_2 ad) {
        if (interstitial != null) {
            interstitial.b();
            interstitial = null;
        }
    }

    @Override
    public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 adError) {
        if (listener != null) listener.onAdError();
    }

    @Override
    public void a(com.facebook.ads.a_2 ad) {
        // Caching under slotId makes the ad visible to getValid and AdWaterfall for 50 minutes.
        cache.put(slotId, new CacheEntry(this));
        if (listener != null) listener.onAdLoaded();
    }

    @Override
    public void c(com.facebook.ads.a_2 ad) {
        AdReporter.report(context, "fb", "imp", trackingKey, slotId, "");
        // The extra impression event needs a cached bid of at least 20; an expired entry yields 0
        // and is removed.
        if (AdWaterfall.getBidPrice(slotId) >= 20) {
            ImpressionLogger.logImpression(context, "fb", "imp", trackingKey, slotId);
        }
        EventBus.getDefault().post(new BidPrice(getBidPrice()));
    }

    @Override
    public void b(com.facebook.ads.a_2 ad) {
        if (listener != null) listener.onAdClicked();
        AdReporter.report(context, "fb", "clk", trackingKey, slotId, "");
    }
}
