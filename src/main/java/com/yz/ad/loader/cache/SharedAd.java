/*
 * A LoadedAd fixed to slot 15, the slot AdCache falls back to for ids with no loaded ad.
 */
package com.yz.ad.loader.cache;

import com.yz.ad.loader.CacheEntry;

/**
 * The ad of the shared rewarded slot 15, which any id may show while it is loaded.
 */
public class SharedAd extends LoadedAd {

    public static final int SLOT = 15;

    public SharedAd(CacheEntry entry) {
        super(SLOT, entry);
    }
}
