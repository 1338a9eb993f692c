/*
 * A base class with empty defaults, so a caller overrides only the events it needs.
 */
package com.yz.ad.loader.listener;

import com.yz.ad.loader.cache.LoadedAd;
import com.yz.ad.loader.model.Ad;

import org.json.JSONObject;

/**
 * Receives the events of a NormalAdLoader or NativeBannerAdLoader. Every method does nothing
 * unless overridden.
 */
public abstract class AdListener {

    public void onRequest() {
    }

    public void onAdClicked(Ad ad) {
    }

    public void onAdEvent(int type, String msg, String errorCode) {
    }

    public void onAdLoaded(Ad ad) {
    }

    public void onCachedAdLoaded(LoadedAd loadedAd) {
    }

    public void onAdReport(Ad ad, int errorCode, JSONObject jsonObject) {
    }

    /**
     * NormalAdLoader passes 1 for no fill and 2 for a timeout.
     */
    public void onAdFailed(int code) {
    }

    public void onRewarded() {
    }

    public void onAdClosed() {
    }
}
