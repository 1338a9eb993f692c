/*
 * Runs ad loaders against FBAdBidRequest test bids, set by unit key, and idles the main looper so
 * that posted callbacks run before the checks. The first test builds an AdWaterfall for 40 from
 * two remote-config units. It expects one bid-ready callback and the 2.0 bid in PriceCache under
 * 40. The second test checks that an FbInterstitialAd, once shown, does not load the same bid
 * again.
 */
package com.yz.ad.loader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.bidding.FBAdBidRequest;
import com.yz.ad.options.AdOptions;
import com.yz.remote.RemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdWaterfallTest {

    @Test
    public void eachUnitStartsWithNoLeftoverLoader() {
        // The key matches the third field of the first AdUnit; the second unit's key gets no test
        // bid here.
        FBAdBidRequest.setTestBid("1000_40", 2.0);
        AdWaterfall waterfall = new AdWaterfall(RuntimeEnvironment.getApplication(), new AdOptions(), 40,
                Arrays.asList(new RemoteConfig.AdUnit("fb", 5, "1000_40"), new RemoteConfig.AdUnit("other", 1, "2000_40")));
        final int[] bids = new int[1];
        waterfall.setListener(new AdLoadListener() {
            public void onBidReady() { bids[0]++; }
            public void onLoadFailed() { }
            public void onAdLoaded() { }
            public void onAdError() { }
            public void onAdClicked() { }
            public void onRewarded() { }
            public void onAdClosed() { }
        });
        waterfall.loadAll();
        // Runs everything posted to the main looper, so every load callback has arrived before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, bids[0]);
        assertEquals(2.0, PriceCache.getPrice(40), 0);
    }

    @Test
    public void aShownBidIsNotShownAgainBeforeTheNextBidArrives() {
        FBAdBidRequest.setTestBid("1000_41", 2.0);
        AdLoader ad = new FbInterstitialAd(RuntimeEnvironment.getApplication(), new AdOptions(), 41, "1000", "1000_41");
        final int[] loaded = new int[1];
        ad.setListener(new AdLoadListener() {
            public void onBidReady() { }
            public void onLoadFailed() { }
            public void onAdLoaded() { loaded[0]++; }
            public void onAdError() { }
            public void onAdClicked() { }
            public void onRewarded() { }
            public void onAdClosed() { }
        });
        ad.load();
        shadowOf(Looper.getMainLooper()).idle();
        // Showing consumes the loaded bid.
        ad.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loaded[0]);

        // No new test bid is set before this load, so the counter must stay at 1.
        ad.load();
        ad.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loaded[0]);
    }
}
