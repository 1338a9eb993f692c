/*
 * Callbacks for an interstitial bidder: a failure code, a finished load, or a click with its
 * details.
 */
package com.yz.ad.event.listener;

import com.yz.ad.event.click.ClickEvent;
import com.yz.ad.event.load.LoadResult;

/**
 * Receives the events of a FbInterstitialBidder.
 */
public interface AdEventListener {

    public void onLoadFailed(int code);

    public void onLoaded(LoadResult result);

    public void onClicked(ClickEvent event);
}
