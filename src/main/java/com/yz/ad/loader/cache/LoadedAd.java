/*
 * Ties an ad to a slot and to the bid loader's cache entry it came from, and checks whether it is
 * live by identity.
 */
package com.yz.ad.loader.cache;

import android.view.ViewGroup;

import com.yz.ad.loader.AdLoader;
import com.yz.ad.loader.CacheEntry;
import com.yz.ad.loader.model.Ad;

/**
 * A loaded ad of one slot. It stays loaded while its bid loader's cache entry is the slot's live
 * one: until it is shown, replaced or 50 minutes old.
 */
public class LoadedAd extends Ad {

    private final int slotId;
    private final CacheEntry entry;

    public LoadedAd(int slotId, CacheEntry entry) {
        this.slotId = slotId;
        this.entry = entry;
    }

    public boolean isLoaded() {
        // Compares by identity, so once the slot's valid entry is another object or none, this
        // returns false.
        return AdLoader.getValid(slotId) == entry;
    }

    /**
     * The ads are full-screen, so the container is not used; isReady shows the ad.
     */
    public boolean show(ViewGroup container) {
        // Returns false without trying when the ad is no longer loaded.
        return isLoaded() && entry.ad.isReady();
    }
}
