/*
 * Maps ad ids to their CachedAd in a concurrent map behind a lazily created singleton. Loaders put
 * entries; getEntry and getLoadedAd read them and fall back to slot 15.
 */
package com.yz.ad.loader;

import com.yz.ad.loader.cache.CachedAd;
import com.yz.ad.loader.cache.LoadedAd;
import com.yz.ad.loader.cache.SharedAd;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide cache of loaded ads by id. An id with no loaded ad of its own gets the shared slot's
 * entry while that slot's ad is loaded. An entry whose ad was shown or expired no longer counts.
 */
public class AdCache {

    private static AdCache instance;
    private final Map<Integer, CachedAd> entries = new ConcurrentHashMap<>();

    public static synchronized AdCache getInstance() {
        if (instance == null) {
            instance = new AdCache();
        }
        return instance;
    }

    /**
     * Example: id 3's ad was shown, so it is no longer loaded. If slot 15 holds a loaded SharedAd,
     * that entry is returned; otherwise the result is null. A missing entry, or one whose ad is
     * null, is returned as it is.
     */
    public CachedAd getEntry(int id) {
        CachedAd entry = entries.get(id);
        if (entry == null || entry.ad == null || !entry.ad.isLoaded()) {
            CachedAd shared = entries.get(SharedAd.SLOT);
            if (shared != null && shared.ad instanceof SharedAd && shared.ad.isLoaded()) {
                return shared;
            }
        }
        return entry == null || entry.ad == null || entry.ad.isLoaded() ? entry : null;
    }

    public void putEntry(int id, CachedAd entry) {
        // Replaces any earlier entry for the id. ConcurrentHashMap rejects a null entry by
        // throwing.
        entries.put(id, entry);
    }

    /**
     * Returns null unless the id's ad is still loaded, i.e. neither shown nor expired.
     */
    public LoadedAd getLoadedAd(int id) {
        CachedAd entry = getEntry(id);
        return entry != null && entry.ad != null && entry.ad.isLoaded() ? entry.ad : null;
    }
}
