/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAd (obfuscated h). An ad
 * loads from the payload of a bid the bidding stand-in gave; showing it plays a user who sees the
 * ad and closes it. Callbacks arrive on the main looper.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class h implements a_2 {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private j listener;
    private boolean loaded;

    public h(Context context, String placementId) {
    }

    /** setAdListener */
    public void a(j listener) {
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
                    listener.a(h.this);
                } else {
                    listener.a(h.this, new b_2());
                }
            }
        });
    }

    /** isAdLoaded */
    public boolean c() {
        return loaded;
    }

    /** show */
    public boolean d() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        final j shownTo = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (shownTo == null) {
                    return;
                }
                shownTo.c(h.this);
                shownTo.d(h.this);
                shownTo.e(h.this);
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
