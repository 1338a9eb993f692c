/*
 * Loads one shared rewarded ad and relays its lifecycle to the Unity side through UnityAdBridge. A
 * lazily created singleton holds a fixed list of ids. loadRewardedAd does nothing while a load is
 * in flight or while AdCache already holds an ad for SharedAd.SLOT. When a load succeeds for an id
 * in the list, every listed id is told an ad is ready, because all of them are served by the one
 * slot. Reward and close events go to whichever id was last passed to setUnityId, so that call
 * must come before the ad is shown.
 */
package com.belbera.sim.game.cash.ads;

import android.content.Context;

import com.belbera.sim.game.cash.adbridge.UnityAdBridge;
import com.yz.ad.loader.AdCache;
import com.yz.ad.loader.cache.SharedAd;
import com.yz.ad.loader.NormalAdLoader;
import com.yz.ad.loader.listener.AdListener;
import com.yz.ad.loader.model.Ad;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UnityRewardedAdManager {

    private static final Object LOCK = new Object();
    private static UnityRewardedAdManager instance;

    public static UnityRewardedAdManager getInstance(Context context) {
        // Locking on LOCK stops two threads from creating two instances; the first caller's
        // context is kept for all later loads, and later contexts are ignored.
        synchronized (LOCK) {
            if (instance != null) {
                return instance;
            }

            instance = new UnityRewardedAdManager(context);
            return instance;
        }
    }

    private Context context;
    /**
     * Set to true right after load() and cleared in onAdLoaded and onAdFailed; no lock guards it.
     */
    private boolean loading;
    private List<Integer> unityIds;
    /**
     * The id that reward and close callbacks report to; it is 0 until setUnityId is called.
     */
    private int unityId;

    private UnityRewardedAdManager(Context context) {
        this.context = context;

        // unity ids
        unityIds = new ArrayList<>();
        // The order of this list is the order in which onAdLoaded notifies the ids.
        unityIds.add(27);
        unityIds.add(7);
        unityIds.add(3);
        unityIds.add(5);
        unityIds.add(6);
        unityIds.add(21);
        unityIds.add(10);
        unityIds.add(11);
        unityIds.add(12);
        unityIds.add(13);
        unityIds.add(16);
        unityIds.add(17);
        unityIds.add(14);
        unityIds.add(19);
        unityIds.add(22);
        unityIds.add(20);
        unityIds.add(23);
        unityIds.add(24);
        unityIds.add(28);
        unityIds.add(29);
        unityIds.add(30);
        unityIds.add(31);
        unityIds.add(32);
    }

    public void setUnityId(int unityId) {
        this.unityId = unityId;
    }

    public void loadRewardedAd(final int id) {

        if (loading) {
            return;
        }

        // A cached ad means the shared slot is already filled, so no new load is started.
        if (AdCache.getInstance().getLoadedAd(SharedAd.SLOT) != null) {
            return;
        }

        NormalAdLoader adLoader = new NormalAdLoader(context, SharedAd.SLOT);
        // The timeout is in milliseconds, so 30000 is 30 seconds.
        adLoader.setTimeout(30000L);
        adLoader.setListener(new AdListener() {
            @Override
            public void onRewarded() {
                UnityAdBridge.onAdRewarded(unityId);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                loading = false;
                // Here id is the argument of this load call, captured by the listener; an id
                // outside the list still loads the ad but notifies Unity of nothing.
                if (isAllowedId(id)) {
                    for (Integer listedId : unityIds) {
                        UnityAdBridge.onAdLoaded(listedId);
                    }
                }
            }

            @Override
            public void onAdClosed() {
                // Reports to the current unityId at close time, not to the id that started the
                // load.
                UnityAdBridge.onAdClosed(unityId);
            }

            @Override
            public void onAdReport(Ad ad, int errorCode, JSONObject extra) {

            }

            @Override
            public void onAdEvent(int errorCode, String errorMsg, String exMsg) {
            }

            @Override
            public void onAdFailed(int errorCode) {
                loading = false;
            }
        });
        adLoader.load();
        loading = true;
    }

    public boolean isAllowedId(int id) {
        // The int is boxed to Integer, so contains matches by value.
        return unityIds != null && unityIds.contains(id);
    }

}
