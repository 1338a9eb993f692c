/*
 * Callbacks across one load and show: bid ready, load failed, ad loaded or errored, then click,
 * reward and close.
 */
package com.yz.ad.loader;

/**
 * Receives the events of a bid loader (AdLoader) or of an AdWaterfall.
 */
public interface AdLoadListener {

    public void onBidReady();

    public void onLoadFailed();

    public void onAdLoaded();

    public void onAdError();

    public void onAdClicked();

    public void onRewarded();

    public void onAdClosed();
}
