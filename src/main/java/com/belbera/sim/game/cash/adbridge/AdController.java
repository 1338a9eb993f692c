/*
 * Starts, shows and checks ads by integer id for the Unity side. Ids in the native list use
 * NativeBannerAdLoader and all others use NormalAdLoader, and load, failure, click, reward and
 * close events are reported back through UnityAdBridge. loadAd records each id with a load in
 * flight in a shared set that the loader listeners clear on load or failure, so repeated calls for
 * the same id start no second load. When AdCacheConfig enables caching for an id, showing goes
 * through AdCache entries, and for native ids a cached entry is first compared with the waterfall
 * bid. The load, show and loaded checks return early, doing nothing or reporting false, when
 * OnlineLogger.isEnabled is false.
 */
package com.belbera.sim.game.cash.adbridge;

import android.content.Context;
import android.view.ViewGroup;

import com.belbera.sim.game.cash.MyApplication;
import com.belbera.sim.game.cash.ads.AdCacheConfig;
import com.yz.ad.loader.AdCache;
import com.yz.ad.loader.NormalAdLoader;
import com.yz.ad.loader.cache.CachedAd;
import com.yz.ad.loader.cache.LoadedAd;
import com.yz.ad.loader.cache.SharedAd;
import com.yz.ad.loader.listener.AdListener;
import com.yz.ad.loader.model.Ad;
import com.yz.ad.nativead.NativeBannerAdLoader;
import com.yz.ad.loader.AdLoader;
import com.yz.ad.loader.AdWaterfall;
import com.yz.common.online.OnlineLogger;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

/**
 * 广告加载控制器
 */
public class AdController {
    /**
     * Ids whose load has been started and has not yet reported loaded or failed. loadAd and
     * loadNativeAd add to it, and the listener callbacks remove from it without taking the lock
     * that loadAd uses, which the copy-on-write set allows.
     */
    private static Set<Integer> loadingAdIds = new CopyOnWriteArraySet<>();

    /**
     * 加载广告
     */
    public static void loadAd(final int adId) {
        if (!OnlineLogger.isEnabled(getAppContext())) {
            return;
        }
        
        // The lock joins the contains check and the later add into one step, so two callers for
        // the same id cannot both start a load. An id already in the set returns with no work at
        // all, including the cache notification below.
        synchronized (loadingAdIds) {
            if (!loadingAdIds.contains(adId)) {
                if (isNativeAdType(adId)) {
                    // 使用 NativeBannerAdLoader 加载原生广告
                    loadNativeAd(adId);
                } else {
                    // 使用 NormalAdLoader 加载普通广告
                    NormalAdLoader adLoader = new NormalAdLoader(getAppContext(), adId);
                    adLoader.setTimeout(30000L); // 30秒超时
                    adLoader.setListener(new AdListener() {
                        @Override
                        public void onRequest() {
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            UnityAdBridge.onAdClicked(adId);
                        }

                        @Override
                        public void onAdEvent(int type, String msg, String errorCode) {
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            UnityAdBridge.onAdLoaded(adId);
                            // Clearing the id lets the next loadAd call for it start a fresh load.
                            loadingAdIds.remove(adId);
                        }

                        @Override
                        public void onCachedAdLoaded(LoadedAd loadedAd) {
                            UnityAdBridge.onAdLoaded(adId);
                            loadingAdIds.remove(adId);
                        }

                        @Override
                        public void onAdReport(Ad ad, int errorCode, JSONObject jsonObject) {
                        }

                        @Override
                        public void onAdFailed(int code) {
                            // With caching enabled, a failed load still reports loaded when
                            // AdCache holds an entry for the id, because showCachedAd can show
                            // that entry. In every branch the id is then cleared from the
                            // in-flight set.
                            if (AdCacheConfig.getInstance(getAppContext()).isCacheEnabled(adId)) {
                                if (AdCache.getInstance().getEntry(adId) != null) {
                                    UnityAdBridge.onAdLoaded(adId);
                                } else {
                                    UnityAdBridge.onAdFailure(adId);
                                }
                            } else {
                                UnityAdBridge.onAdFailure(adId);
                            }
                            loadingAdIds.remove(adId);
                        }

                        @Override
                        public void onRewarded() {
                            UnityAdBridge.onAdRewarded(adId);
                        }

                        @Override
                        public void onAdClosed() {
                            UnityAdBridge.onAdClosed(adId);
                        }
                    });

                    // The id is added after load() is started and stays marked until one of the
                    // listener callbacks above removes it.
                    adLoader.load();
                    loadingAdIds.add(adId);
                }
                
                // Runs after either loader is started, so AdCacheConfig is told about native loads
                // too.
                if (AdCacheConfig.getInstance(getAppContext()).isCacheEnabled(adId)) {
                    AdCacheConfig.getInstance(getAppContext()).onLoadStarted(adId);
                }
            }
        }
    }

    /**
     * 加载原生广告
     */
    private static void loadNativeAd(final int adId) {
        NativeBannerAdLoader nativeBannerLoader = new NativeBannerAdLoader(getAppContext(), adId);
        nativeBannerLoader.setListener(new AdListener() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onAdClicked(Ad ad) {
                UnityAdBridge.onAdClicked(adId);
            }

            @Override
            public void onAdEvent(int type, String msg, String errorCode) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                UnityAdBridge.onAdLoaded(adId);
                loadingAdIds.remove(adId);
            }

            @Override
            public void onCachedAdLoaded(LoadedAd loadedAd) {
                UnityAdBridge.onAdLoaded(adId);
                loadingAdIds.remove(adId);
            }

            @Override
            public void onAdReport(Ad ad, int errorCode, JSONObject jsonObject) {
            }

            @Override
            public void onAdFailed(int code) {
                // Unlike the normal listener, a native failure always reports failure and never
                // falls back to an AdCache entry.
                UnityAdBridge.onAdFailure(adId);
                loadingAdIds.remove(adId);
            }

            @Override
            public void onRewarded() {
                UnityAdBridge.onAdRewarded(adId);
            }

            @Override
            public void onAdClosed() {
                UnityAdBridge.onAdClosed(adId);
            }
        });
        nativeBannerLoader.load();
        loadingAdIds.add(adId);
    }

    /**
     * 显示广告
     */
    public static boolean showAd(int adId) {
        if (!OnlineLogger.isEnabled(getAppContext())) {
            return false;
        }

        // Native ids with caching go to the price check, and other native ids show straight from a
        // new NativeBannerAdLoader. Non-native ids show a cached entry when caching is on, and
        // otherwise use a new NormalAdLoader. On the price-check path the returned flag reflects
        // waterfall readiness rather than a show call.
        if (isNativeAdType(adId)) {
            if (AdCacheConfig.getInstance(getAppContext()).isCacheEnabled(adId)) {
                return showWithPriceCheck(adId);
            }
            NativeBannerAdLoader nativeAdLoader = new NativeBannerAdLoader(getAppContext(), adId);
            return nativeAdLoader.show();
        }

        if (AdCacheConfig.getInstance(getAppContext()).isCacheEnabled(adId)) {
            return showCachedAd(adId);
        }
        
        NormalAdLoader adLoader = new NormalAdLoader(getAppContext(), adId);
        // The null is cast to ViewGroup to match the show(ViewGroup) signature, so no container
        // view is passed.
        return adLoader.show((ViewGroup) null);

    }

    /**
     * 显示缓存的广告
     */
    private static boolean showCachedAd(int adId) {
        boolean shown = false;
        // With no entry, or an entry holding no ad, this returns false and leaves the cache
        // untouched.
        CachedAd entry = AdCache.getInstance().getEntry(adId);
        if (entry == null || entry.ad == null) {
            shown = false;
        } else {
            shown = entry.ad.show((ViewGroup) null);
            if (shown) {
                AdCacheConfig.getInstance(getAppContext()).onShown(adId);
            }

            // Whether or not show succeeded, the entry is written back: a SharedAd under
            // SharedAd.SLOT, any other ad under its own id.
            if (entry.ad instanceof SharedAd) {
                AdCache.getInstance().putEntry(SharedAd.SLOT, entry);
            } else {
                AdCache.getInstance().putEntry(adId, entry);
            }
        }

        return shown;
    }

    /**
     * 带价格检查的显示广告
     */
    private static boolean showWithPriceCheck(int adId) {
        boolean shown = false;
        // The cached ad wins only when its price is strictly above the waterfall bid. With
        // waterfall 1.2 and cached 0.8 the waterfall branch runs; with waterfall 0.5 and cached
        // 0.8 the cached ad is shown. A tie goes to the waterfall.
        double waterfallPrice = AdWaterfall.getBidPrice(adId);
        CachedAd entry = AdCache.getInstance().getEntry(adId);
        
        if (entry == null || waterfallPrice >= entry.price) {
            // On this path the result is just AdWaterfall.isAdReady(adId), and no show call is
            // made here.
            shown = AdWaterfall.isAdReady(adId);
        } else {
            // An entry with no ad returns false and is not written back.
            if (entry.ad != null) {
                shown = entry.ad.show((ViewGroup) null);
                if (shown) {
                    AdCacheConfig.getInstance(getAppContext()).onShown(adId);
                }
                
                if (entry.ad instanceof SharedAd) {
                    AdCache.getInstance().putEntry(SharedAd.SLOT, entry);
                } else {
                    AdCache.getInstance().putEntry(adId, entry);
                }
            }
        }
        return shown;
    }

    /**
     * 检查广告是否已加载
     */
    public static boolean isAdLoaded(int adId) {
        if (!OnlineLogger.isEnabled(getAppContext())) {
            return false;
        }
        boolean loaded = true;
        // A native id with a valid AdLoader entry counts as loaded at once. A native id without
        // one falls through to the same AdCache check as any other id.
        if (isNativeAdType(adId) && AdLoader.getValid(adId) != null) {
            return loaded;
        }

        if (AdCache.getInstance().getLoadedAd(adId) == null) {
            loaded = false;
        }

        return loaded;
    }
    
    /**
     * 显示时检查广告是否已加载
     */
    public static boolean isAdLoadedWhenShow(int adId) {
        if (!OnlineLogger.isEnabled(getAppContext())) {
            return false;
        }
        boolean loaded = true;
        if (isNativeAdType(adId) && AdLoader.getValid(adId) != null) {
            return loaded;
        }

        // With caching enabled, an entry not yet shown or expired counts as loaded, even with no ad.
        if (AdCacheConfig.getInstance(getAppContext()).isCacheEnabled(adId)) {
            if (AdCache.getInstance().getEntry(adId) == null) {
                loaded = false;
            }
        } else if (AdCache.getInstance().getLoadedAd(adId) == null) {
            loaded = false;
        }

        return loaded;
    }

    /**
     * 检查广告关闭时是否需要加载下一个广告
     */
    public static boolean isLoadAdOnVideoClose(int adId) {
        // A fixed id list. It overlaps isNativeAdType for ids such as 3, 7 and 24, so both checks
        // can be true for one id.
        return adId == 7 || adId == 3 || adId == 5 || adId == 6 || adId == 8 || adId == 21 || adId == 10
                || adId == 11 || adId == 12 || adId == 13 || adId == 16 || adId == 17 || adId == 14
                || adId == 19 || adId == 22 || adId == 20 || adId == 23 || adId == 24 || adId == 28
                || adId == 29 || adId == 30 || adId == 31 || adId == 32;
    }

    /**
     * 检查是否为原生广告类型
     */
    public static boolean isNativeAdType(int adId) {
        // Decides which loader, show path and loaded check each id uses throughout this class; any
        // id not listed takes the NormalAdLoader path.
        return adId == 2 || adId == 3 || adId == 27 || adId == 30 || adId == 7 || adId == 24
                || adId == 28 || adId == 29;
    }

    /**
     * Depends on MyApplication.instance being set before any method here runs.
     */
    private static Context getAppContext() {
        return MyApplication.instance.getApplicationContext();
    }
}
