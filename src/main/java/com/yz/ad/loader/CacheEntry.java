/*
 * Pairs a loader with its creation time. It expires after 50 × 60 × 1000 ms, which is 50 minutes.
 */
package com.yz.ad.loader;

public class CacheEntry {

    public long createdAt;
    public AdLoader ad;

    public CacheEntry(AdLoader ad) {
        this.ad = ad;
        this.createdAt = System.currentTimeMillis();
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - createdAt >= 50 * 60 * 1000;
    }
}
