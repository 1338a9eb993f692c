package com.yz.ad.nativead;

import android.content.Context;
import android.view.ViewGroup;

import com.yz.ad.loader.NormalAdLoader;
import com.yz.ad.loader.cache.LoadedAd;

/**
 * Loads like NormalAdLoader; a native banner is always served from AdCache, so a load is reported
 * through onCachedAdLoaded.
 */
public class NativeBannerAdLoader extends NormalAdLoader {

    public NativeBannerAdLoader(Context context, int adId) {
        super(context, adId);
    }

    @Override
    protected void notifyLoaded(LoadedAd ad) {
        listener.onCachedAdLoaded(ad);
    }

    public boolean show() {
        return show((ViewGroup) null);
    }
}
