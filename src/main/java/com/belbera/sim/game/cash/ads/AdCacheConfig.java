/*
 * Asks the remote config, per ad id, whether ads are cached. It also keeps two counters per id in
 * the player-prefs file through PreferenceUtil, one for loads started and one for ads shown.
 */
package com.belbera.sim.game.cash.ads;

import android.content.Context;

import com.belbera.sim.game.cash.util.PreferenceUtil;
import com.yz.remote.RemoteConfig;

/**
 * Says per ad id whether its loaded ad is kept in AdCache for a later show, and counts the loads
 * started and the ads shown for the cached ids.
 */
public class AdCacheConfig {

    private Context context;

    /**
     * The counts live in preferences, so an instance holds nothing but the context it reads them
     * through.
     */
    public static AdCacheConfig getInstance(Context context) {
        // Only the application context is stored, so no activity is held.
        return new AdCacheConfig(context.getApplicationContext());
    }

    private AdCacheConfig(Context context) {
        this.context = context;
    }

    public boolean isCacheEnabled(int adId) {
        return RemoteConfig.getInstance(context).isCacheEnabled(adId);
    }

    public void onLoadStarted(int adId) {
        // For ad id 7 the key is "ad_cache_load_7", and shows are counted under "ad_cache_show_7".
        count("ad_cache_load_" + adId);
    }

    public void onShown(int adId) {
        count("ad_cache_show_" + adId);
    }

    private void count(String key) {
        // A missing key reads as 0, so the first call stores 1; a stored 4 becomes 5.
        PreferenceUtil.putInt(context, key, PreferenceUtil.getInt(context, key, 0) + 1);
    }
}
