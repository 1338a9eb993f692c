/*
 * Loads bid-based ads for one slot from a list of remote ad-unit configs. It forwards show,
 * dismiss and price queries to the loader started most recently. loadAll reports a failure for
 * units with no key and skips loading whenever the slot already has an unexpired cached ad. The
 * static helpers read that shared cache by slot id.
 */
package com.yz.ad.loader;

import android.content.Context;
import android.text.TextUtils;

import com.yz.ad.options.AdOptions;
import com.yz.remote.RemoteConfig;

import java.util.List;

public class AdWaterfall {

    private Context context;
    private int placementId;
    private List<RemoteConfig.AdUnit> configs;
    private AdLoader currentAd;
    private AdLoadListener listener;
    private AdOptions config;

    public AdWaterfall(Context context, AdOptions config, int placementId, List<RemoteConfig.AdUnit> configs) {
        this.context = context;
        this.placementId = placementId;
        this.configs = configs;
        this.config = config;
    }

    public void loadAll() {
        // Loads are not awaited, and each new loader replaces currentAd. After the loop, currentAd
        // is the last one started, and a cached slot fires onAdLoaded once per keyed unit.
        for (RemoteConfig.AdUnit config : configs) {
            if (TextUtils.isEmpty(config.getPlacementKey())) {
                if (listener != null) { listener.onLoadFailed(); }
                continue;
            }
            if (AdLoader.getValid(placementId) == null) {
                loadAd(config);
            } else if (listener != null) {
                listener.onAdLoaded();
            }
        }
    }

    private void loadAd(RemoteConfig.AdUnit config) {
        String placementKey = config.getPlacementKey();
        AdLoader ad = null;
        if ("fb".equals(config.getNetwork())) {
            // The Facebook id is the part of the key before the first underscore
            String[] tokens = placementKey.split("_");
            String fbPlacementId = null;
            // split drops trailing empty strings, so a key made only of underscores, such as "__",
            // yields zero tokens and fails here.
            if (tokens == null || tokens.length < 1) {
                if (listener != null) { listener.onLoadFailed(); }
                return;
            } else {
                // Example: key "123_abc" gives the bid placement "123", while the full key is kept
                // as the tracking key.
                fbPlacementId = tokens[0];
            }

            // Only formats 1 and 5 create a loader. Any other format or network leaves ad null
            // with no listener callback. this.config is the AdOptions, and config is the AdUnit.
            if (1 == config.getFormat()) {
                ad = new FbInterstitialAd(context, this.config, placementId, fbPlacementId, config.getPlacementKey());
            } else if (5 == config.getFormat()) {
                ad = new FbRewardedAd(context, this.config, placementId, fbPlacementId, config.getPlacementKey());
            }
        }

        if (ad != null) {
            currentAd = ad;
            currentAd.setListener(listener);
            currentAd.load();
        }
    }

    public void show() {
        if (currentAd != null) {
            currentAd.show();
        }
    }

    public void dismiss() {
        if (currentAd != null) {
            currentAd.reject();
        }
    }

    public boolean isConsumed() {
        return currentAd != null ? currentAd.isConsumed() : false;
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public double getPrice() {
        return currentAd != null ? currentAd.getBidPrice() : 0;
    }

    public static boolean isAdReady(int placementId) {
        CacheEntry entry = AdLoader.getValid(placementId);
        // isReady() in both shown subclasses also calls show() once the ad has loaded, so a true
        // result means the ad was shown.
        return entry != null && !entry.isExpired() && entry.ad != null ? entry.ad.isReady() : false;
    }

    public static double getBidPrice(int placementId) {
        CacheEntry entry = AdLoader.getValid(placementId);
        if (entry != null && !entry.isExpired()) {
            AdLoader ad = entry.ad;
            return ad != null ? ad.getBidPrice() : 0;
        }
        else {
            // An absent or expired entry is dropped here and reads as price 0.
            AdLoader.remove(placementId);
        }
        return 0;
    }
}
