/*
 * A NormalAdLoader whose show needs no container.
 */
package com.yz.ad.nativead;

import android.content.Context;
import android.view.ViewGroup;

import com.yz.ad.loader.NormalAdLoader;

/**
 * Loads and shows like NormalAdLoader; show takes no container.
 */
public class NativeBannerAdLoader extends NormalAdLoader {

    public NativeBannerAdLoader(Context context, int adId) {
        super(context, adId);
    }

    public boolean show() {
        // The cast selects the inherited show. Passing null works because LoadedAd.show never
        // reads the container.
        return show((ViewGroup) null);
    }
}
