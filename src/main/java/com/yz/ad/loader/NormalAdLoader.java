/*
 * Runs one load per call. It reads the id's ad units from RemoteConfig, builds an AdWaterfall, and
 * starts it on the main looper together with a timeout. The waterfall's callbacks lead to
 * cacheLoadedAd or fail, which share the finished flag, so the listener hears a single outcome.
 * Clicks, rewards and closes pass straight through. show reads only AdCache, so it also finds the
 * shared slot's ad.
 */
package com.yz.ad.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.yz.ad.loader.cache.CachedAd;
import com.yz.ad.loader.cache.LoadedAd;
import com.yz.ad.loader.cache.SharedAd;
import com.yz.ad.loader.listener.AdListener;
import com.yz.ad.options.AdOptions;
import com.yz.remote.RemoteConfig;

import java.util.List;

/**
 * Loads the ad units of one id through an AdWaterfall and puts the ad that loads into AdCache with
 * its bid price. show takes the id's ad from AdCache, so any instance can show it.
 */
public class NormalAdLoader {

    /** onAdFailed code when no unit bid or the network failed to load. */
    private static final int ERROR_NO_FILL = 1;
    /** onAdFailed code when nothing loaded within the timeout. */
    private static final int ERROR_TIMEOUT = 2;

    private Context context;
    private int adId;
    private AdListener listener;
    /**
     * Milliseconds from load until the timeout failure. load reads this value, so set it before
     * calling load.
     */
    private long timeout = 30000L;
    /**
     * Set by the first outcome; it blocks later outcomes and goes with cancelling the pending
     * timeout.
     */
    private boolean finished;
    /**
     * The ad this instance cached most recently, passed to onAdClicked.
     */
    private LoadedAd loadedAd;
    private AdWaterfall waterfall;
    /**
     * A main-looper handler, so the waterfall start, the empty-units failure and the timeout all
     * run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable timeoutCheck = new Runnable() {
        @Override
        public void run() {
            fail(ERROR_TIMEOUT);
        }
    };

    public NormalAdLoader(Context context, int adId) {
        this.context = context;
        this.adId = adId;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The waterfall starts on the main looper, so no callback arrives before load returns. Only the
     * first outcome (loaded, failed or timed out) is reported; an ad that loads late is still
     * cached.
     */
    public void load() {
        if (listener != null) listener.onRequest();
        // Final so the posted runnable can read it. An id with no units fails once that runnable
        // runs.
        final List<RemoteConfig.AdUnit> units = RemoteConfig.getInstance(context).getAdUnits(adId);
        waterfall = new AdWaterfall(context, new AdOptions(), adId, units);
        waterfall.setListener(new AdLoadListener() {
            @Override
            public void onBidReady() {
                // Accepting the bid makes the network load its ad.
                waterfall.show();
            }

            @Override
            public void onLoadFailed() {
                fail(ERROR_NO_FILL);
            }

            @Override
            public void onAdLoaded() {
                cacheLoadedAd();
            }

            @Override
            public void onAdError() {
                fail(ERROR_NO_FILL);
            }

            @Override
            public void onAdClicked() {
                if (listener != null) listener.onAdClicked(loadedAd);
            }

            @Override
            public void onRewarded() {
                if (listener != null) listener.onRewarded();
            }

            @Override
            public void onAdClosed() {
                if (listener != null) listener.onAdClosed();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (units.isEmpty()) {
                    fail(ERROR_NO_FILL);
                } else {
                    waterfall.loadAll();
                }
            }
        });
        // Counted from load, not from when the waterfall starts. With the default, a load still
        // pending 30000 ms later fails with ERROR_TIMEOUT.
        handler.postDelayed(timeoutCheck, timeout);
    }

    public boolean show(ViewGroup container) {
        LoadedAd ad = AdCache.getInstance().getLoadedAd(adId);
        // Goes through AdCache, so an id with no ad of its own can show a loaded slot-15 ad.
        // Returns false when nothing is loaded or the ad is not ready.
        return ad != null && ad.show(container);
    }

    private void cacheLoadedAd() {
        // Gets the bid loader's live cache entry for the id. Null means none is valid: nothing is
        // cached or reported, and the outcome is left to a failure or the timeout.
        CacheEntry entry = AdLoader.getValid(adId);
        if (entry == null) {
            return;
        }
        // Slot 15's ad is wrapped as a SharedAd so that AdCache will hand it to other ids.
        loadedAd = adId == SharedAd.SLOT ? new SharedAd(entry) : new LoadedAd(adId, entry);
        // Cached before the finished check, so an ad that loads late still replaces the id's
        // entry.
        AdCache.getInstance().putEntry(adId, new CachedAd(loadedAd, entry.ad.getBidPrice()));
        if (!finished) {
            finished = true;
            handler.removeCallbacks(timeoutCheck);
            if (listener != null) listener.onAdLoaded(loadedAd);
        }
    }

    private void fail(int code) {
        if (!finished) {
            finished = true;
            handler.removeCallbacks(timeoutCheck);
            if (listener != null) listener.onAdFailed(code);
        }
    }
}
