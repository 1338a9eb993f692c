/*
 * Pairs a loaded ad with its bid price; both fields are public and can be changed.
 */
package com.yz.ad.loader.cache;

/**
 * An entry of AdCache: the ad and the price it was bought at.
 */
public class CachedAd {

    public LoadedAd ad;
    public double price;

    public CachedAd(LoadedAd ad, double price) {
        this.ad = ad;
        this.price = price;
    }
}
