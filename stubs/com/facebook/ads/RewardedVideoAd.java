/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.RewardedVideoAd. An ad loads from the
 * payload of a bid the bidding stand-in gave; showing it plays a user who watches the video, earns
 * the reward and closes it. Callbacks arrive on the main looper.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class RewardedVideoAd implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    /**
     * The context and placement id are ignored here.
     */
    public RewardedVideoAd(Context context, String placementId) {
    }

    public void setAdListener(RewardedVideoAdListener listener) {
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
                    listener.onAdLoaded(RewardedVideoAd.this);
                } else {
                    listener.onError(RewardedVideoAd.this, new AdError());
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
        final RewardedVideoAdListener shownTo = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (shownTo == null) {
                    return;
                }
                // No click callback is made here, and no server-side reward check.
                shownTo.onLoggingImpression(RewardedVideoAd.this);
                shownTo.onRewardedVideoCompleted();
                shownTo.onRewardedVideoClosed();
            }
        });
        return true;
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
