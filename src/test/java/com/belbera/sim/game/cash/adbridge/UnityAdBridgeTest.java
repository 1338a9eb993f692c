/*
 * Robolectric tests of ad loading and showing through UnityAdBridge and AdController. Test bids
 * set on FBAdBidRequest under the key "1000_" plus the id drive each load, and results are read
 * from messages to AdBridge(Clone) and from preference counters. setUp builds an activity and
 * clears the bids, the AdLoader cache and the messages; tearDown unregisters the application from
 * the default EventBus. The cases cover a normal show, a rewarded show with its analytics, no
 * fill, the cache-versus-waterfall price rule, no network, a fifty-minute expiry and a failed
 * reload.
 */
package com.belbera.sim.game.cash.adbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.belbera.sim.game.cash.MyApplication;
import com.belbera.sim.game.cash.UnityPlayerActivity;
import com.belbera.sim.game.cash.ads.UnityRewardedAdManager;
import com.belbera.sim.game.cash.util.PreferenceUtil;
import com.facebook.bidding.FBAdBidRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;
import com.yz.ad.loader.AdLoader;

import de.greenrobot.event.EventBus;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UnityAdBridgeTest {

    private Context context;

    @Before
    public void setUp() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // MyApplication.instance is read after the activity is built, so it refers to this test's
        // application.
        context = MyApplication.instance;
        FBAdBidRequest.clearTestBids();
        AdLoader.cache.clear();
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
    }

    /** Each test has a new application, which must leave the process-wide bus with it. */
    @After
    public void tearDown() {
        EventBus.getDefault().unregister(context);
    }

    static List<String> sent(String method) {
        List<String> args = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                if (message[0].equals("AdBridge(Clone)") && message[1].equals(method)) args.add(message[2]);
            }
        }
        return args;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void loadWithBid(int id, double price) {
        // Example: id 1 uses the key "1000_1". The idle delivers the load callbacks posted to the
        // main looper.
        FBAdBidRequest.setTestBid("1000_" + id, price);
        UnityAdBridge.loadAd(id);
        idle();
    }

    @Test
    public void normalIdLoadsShowsAndItsBidPriceReachesTheApp() {
        loadWithBid(1, 5.0);
        assertEquals(List.of("1"), sent("OnAdLoaded"));
        assertTrue(UnityAdBridge.isAdLoaded(1));

        UnityAdBridge.showAd(1);
        idle();
        // Showing id 1 sends no click message, and the ad no longer counts as loaded afterwards.
        assertEquals(List.of(), sent("OnAdClicked"));
        assertFalse(UnityAdBridge.isAdLoaded(1));
        // The 5.0 bid is added to ad_cumulative_value as 5.
        assertEquals(5, PreferenceUtil.getInt(context, "ad_cumulative_value", 0));
    }

    @Test
    public void nativeRewardedIdLoadsShowsAndLogsItsEvents() throws Exception {
        // This test needs the server only for analytics records; it is stopped in finally so a
        // failed assert still frees the port.
        GameServer server = GameServer.start();
        synchronized (FirebaseAnalytics.events) {
            FirebaseAnalytics.events.clear();
        }
        try {
            loadWithBid(7, 25.0);
            assertEquals(List.of("7"), sent("OnAdLoaded"));
            assertTrue(UnityAdBridge.isAdLoaded(7));

            UnityAdBridge.showAd(7);
            idle();
            assertEquals(List.of("7"), sent("OnAdRewarded"));
            assertEquals(List.of("7"), sent("OnAdClosed"));
            assertFalse(UnityAdBridge.isAdLoaded(7));
            assertEquals(25, PreferenceUtil.getInt(context, "ad_cumulative_value", 0));
            // the startup listener hands Bundle events to Firebase and the others to the self analytics
            synchronized (FirebaseAnalytics.events) {
                assertEquals(List.of("m_ad_imp", "m_ad_impression_20"), FirebaseAnalytics.events.stream()
                        .map(e -> e.first).filter(name -> name.startsWith("m_ad")).collect(Collectors.toList()));
            }
            List<String> fbp = new ArrayList<>();
            // Polls for up to 100 rounds of 100 ms, rebuilding the list each round from everything
            // received so far, until two fbp records are present.
            for (int i = 0; i < 100 && fbp.size() < 2; i++) {
                Thread.sleep(100);
                fbp.clear();
                for (GameServer.Received r : server.received("analytics/record")) {
                    String category = r.fields.get("category");
                    if (category != null && category.startsWith("fbp")) fbp.add(category + " " + r.fields.get("label"));
                }
            }
            // Exactly these two fbp records must arrive, in this order, each with the 25.0 price
            // in its label.
            assertEquals(List.of("fbp 25.0", "fbp_c 1_25.0"), fbp);
        } finally {
            server.stop();
        }
    }

    @Test
    public void noFillEndsInFailure() {
        // No test bid is set for id 9, so the load gets no fill.
        UnityAdBridge.loadAd(9);
        idle();
        assertEquals(List.of("9"), sent("OnAdFailure"));
        assertFalse(UnityAdBridge.isAdLoaded(9));
    }

    @Test
    public void cachedAdWinsOnlyWithAHigherPriceThanTheWaterfall() {
        loadWithBid(2, 3.0);
        assertEquals(List.of("2"), sent("OnAdLoaded"));
        // ad_cache_load_2 counts 1 after the load.
        assertEquals(1, PreferenceUtil.getInt(context, "ad_cache_load_2", 0));

        // Equal prices: the waterfall shows the ad, which AdCacheConfig does not count.
        assertTrue(AdController.showAd(2));
        idle();
        assertEquals(0, PreferenceUtil.getInt(context, "ad_cache_show_2", 0));

        // With its own ad shown, id 2 gets the shared slot's ad, priced above its empty waterfall.
        FBAdBidRequest.setTestBid("1000_15", 4.0);
        UnityRewardedAdManager.getInstance(context).loadRewardedAd(27);
        idle();
        assertTrue(AdController.showAd(2));
        idle();
        assertEquals(1, PreferenceUtil.getInt(context, "ad_cache_show_2", 0));
    }

    @Test
    public void adsAreOffWithoutANetwork() {
        loadWithBid(11, 2.0);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, every availability check is false even for the loaded id 11. The
        // load for id 12 then sends no OnAdLoaded.
        shadowOf(manager).setActiveNetworkInfo(null);

        assertFalse(UnityAdBridge.isAdLoaded(11));
        assertFalse(UnityAdBridge.isAdLoadedWhenShow(11));
        assertFalse(AdController.showAd(11));
        loadWithBid(12, 2.0);
        assertEquals(List.of("11"), sent("OnAdLoaded"));
    }

    @Test
    public void adExpiresAfterFiftyMinutes() {
        loadWithBid(10, 2.0);
        // Moves the creation time back 49 min 59 s, so the ad still counts as loaded. One more
        // second makes it exactly 50 minutes, which counts as expired.
        AdLoader.cache.get(10).createdAt -= 50 * 60 * 1000 - 1000;
        assertTrue(UnityAdBridge.isAdLoaded(10));
        AdLoader.cache.get(10).createdAt -= 1000;
        assertFalse(UnityAdBridge.isAdLoaded(10));
        assertFalse(AdController.showAd(10));
    }

    @Test
    public void shownCachedAdNoLongerCountsWhenItsReloadFails() {
        loadWithBid(5, 2.0);
        UnityAdBridge.showAd(5);
        idle();
        assertEquals(List.of("5"), sent("OnAdClosed"));

        FBAdBidRequest.clearTestBids();
        // With the bids cleared, the reload fails and sends OnAdFailure. isAdLoadedWhenShow is
        // then false, even though the only OnAdLoaded is still the one from the first load.
        UnityAdBridge.loadAd(5);
        idle();
        assertEquals(List.of("5"), sent("OnAdLoaded"));
        assertEquals(List.of("5"), sent("OnAdFailure"));
        assertFalse(UnityAdBridge.isAdLoadedWhenShow(5));
    }
}
