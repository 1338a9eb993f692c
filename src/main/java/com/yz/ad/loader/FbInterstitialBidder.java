package com.yz.ad.loader;

import android.content.Context;
import android.os.Handler;

import com.facebook.ads.j;
import com.yz.ad.event.click.ClickEvent;
import com.yz.ad.event.listener.AdEventListener;
import com.yz.ad.event.load.LoadResult;
import com.yz.analytics.AnalyticsHub;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads one interstitial from a bid. a(ad) registers it in instances by slot, and d(ad) removes it
 * again.
 */
public class FbInterstitialBidder implements j {

    private Context context;
    private int slotId;
    private com.facebook.ads.h interstitial;
    private AdEventListener listener;
    private String bidPlacementId;
    private String trackingKey;

    public static ConcurrentHashMap<Integer, FbInterstitialBidder> instances = new ConcurrentHashMap<>();

    private Handler handler = new Handler();
    private boolean testMode;

    public FbInterstitialBidder(Context context, int slotId, String bidPlacementId, String trackingKey) {
        this.context = context;
        this.slotId = slotId;
        this.bidPlacementId = bidPlacementId;
        this.trackingKey = trackingKey;
    }

    public void setListener(AdEventListener l) {
        this.listener = l;
    }

    public void loadBid() {
        com.facebook.bidding.c_2 bidRequest = new com.facebook.bidding.c_2(context, bidPlacementId, trackingKey, com.facebook.bidding.b_2.INTERSTITIAL);
        if (testMode) {
            bidRequest.a(com.facebook.ads.d_2.a(context));
        }

        bidRequest.a(new com.facebook.bidding.c_2.a_2() {
            @Override
            public void a(final com.facebook.bidding.d_2 bid) {
                // new Handler() binds to the constructing thread's looper, so bid handling runs on
                // that thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Bids failing bid.c() are ignored; the listener hears nothing.
                        if (bid.c()) {
                            onBidReceived(bid);
                        }
                    }
                });
            }
        });
    }

    private void onBidReceived(final com.facebook.bidding.d_2 bid) {
        double price = bid.f();
        AnalyticsHub.getInstance().logEvent("fbp", trackingKey, String.valueOf(price));
        // Only a positive price creates and loads an interstitial; otherwise bid.b() is called and
        // nothing is kept.
        if (price > 0) {
            interstitial = new com.facebook.ads.h(context, bid.d());
            interstitial.a(this);
            interstitial.a(bid.e());
            bid.a();
        } else {
            bid.b();
        }
    }

    public boolean show() {
        // Returns false, with no effect, until interstitial exists and c() is true.
        if (interstitial != null && interstitial.c()) {
            interstitial.d();
            return true;
        }
        return false;
    }

    @Override
    public void d(com.facebook.ads.a_2 ad) {
        instances.remove(slotId);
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
        // listener must be set before loading; these callbacks use it without a null check.
        listener.onLoadFailed(1);
    }

    @Override
    public void a(com.facebook.ads.a_2 ad) {
        // One bidder per slot; a later load for the same slot replaces the earlier entry.
        instances.put(slotId, this);
        listener.onLoaded((LoadResult) null);
    }

    @Override
    public void c(com.facebook.ads.a_2 ad) {
    }

    @Override
    public void b(com.facebook.ads.a_2 ad) {
        listener.onClicked((ClickEvent) null);
    }

    public boolean isReady() {
        return interstitial != null && interstitial.c();
    }

    public static FbInterstitialBidder getInstance(int slotId) {
        return instances.get(slotId);
    }
}
