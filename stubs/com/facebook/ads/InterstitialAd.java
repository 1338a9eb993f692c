/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAd. An ad loads from the
 * payload of a bid the bidding stand-in gave; showing it plays a user who sees the ad and closes
 * it. Callbacks arrive on the main looper.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean loaded;

    /**
     * The context and placement id are ignored here.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAdFromBid(final String bidPayload) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                loaded = !TextUtils.isEmpty(bidPayload);
                if (loaded) {
                    listener.onAdLoaded(InterstitialAd.this);
                } else {
                    listener.onError(InterstitialAd.this, new AdError());
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        final InterstitialAdListener shownTo = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (shownTo == null) {
                    return;
                }
                // onAdClicked is never called here.
                shownTo.onLoggingImpression(InterstitialAd.this);
                shownTo.onInterstitialDisplayed(InterstitialAd.this);
                shownTo.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
