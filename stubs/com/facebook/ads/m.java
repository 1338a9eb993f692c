/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.RewardedVideoAd (obfuscated m). An ad
 * loads from the payload of a bid the bidding stand-in gave; showing it plays a user who watches
 * the video, earns the reward and closes it. Callbacks arrive on the main looper.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class m implements a_2 {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private o listener;
    private boolean loaded;

    public m(Context context, String placementId) {
    }

    /** setAdListener */
    public void a(o listener) {
        this.listener = listener;
    }

    /** loadAdFromBid */
    public void a(final String bidPayload) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                loaded = !TextUtils.isEmpty(bidPayload);
                if (loaded) {
                    listener.a(m.this);
                } else {
                    listener.a(m.this, new b_2());
                }
            }
        });
    }

    /** isAdLoaded */
    public boolean d() {
        return loaded;
    }

    /** show */
    public boolean c() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        final o shownTo = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (shownTo == null) {
                    return;
                }
                shownTo.c(m.this);
                shownTo.b();
                shownTo.c();
            }
        });
        return true;
    }

    /** destroy */
    public void b() {
        loaded = false;
        listener = null;
    }
}
