/*
 * Two FbInterstitialBidder instances load test bids through FBAdBidRequest, one priced at 2.0 and
 * one at 0, and share a listener that counts onLoaded. After the main looper is idled, only one
 * load has been reported. The priced bidder is ready and show returns true, while show on the
 * zero-price bidder returns false.
 */
package com.yz.ad.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.facebook.bidding.FBAdBidRequest;
import com.yz.ad.event.click.ClickEvent;
import com.yz.ad.event.listener.AdEventListener;
import com.yz.ad.event.load.LoadResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FbInterstitialBidderTest {

    @Test
    public void aPricedBidLoadsAnAdToShowAndAZeroPriceBidNone() {
        FBAdBidRequest.setTestBid("1000_50", 2.0);
        // A zero price must behave as no bid: no onLoaded and nothing to show.
        FBAdBidRequest.setTestBid("1000_51", 0);
        final int[] loaded = new int[1];
        AdEventListener listener = new AdEventListener() {
            @Override
            public void onLoadFailed(int code) {
            }

            @Override
            public void onLoaded(LoadResult result) {
                loaded[0]++;
            }

            @Override
            public void onClicked(ClickEvent event) {
            }
        };
        Context context = RuntimeEnvironment.getApplication();
        FbInterstitialBidder priced = new FbInterstitialBidder(context, 50, "1000", "1000_50");
        FbInterstitialBidder zero = new FbInterstitialBidder(context, 51, "1000", "1000_51");
        priced.setListener(listener);
        zero.setListener(listener);
        priced.loadBid();
        zero.loadBid();
        // Runs the posted bid callbacks before the counts are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // One, not two, although both bidders share this listener.
        assertEquals(1, loaded[0]);
        assertTrue(priced.isReady());
        assertTrue(priced.show());
        assertFalse(zero.show());
    }
}
