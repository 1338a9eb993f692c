/*
 * Drives a rewarded ad for slot 27 through UnityRewardedAdManager and checks the messages recorded
 * in UnityPlayer.messages. One load is announced as OnAdLoaded to a fixed, ordered list of ids,
 * and one show reports OnAdRewarded and OnAdClosed once each, only for the slot that was set. The
 * list is shared and static, so the test clears it after the activity has started and before the
 * ad work begins.
 */
package com.belbera.sim.game.cash.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belbera.sim.game.cash.MyApplication;
import com.belbera.sim.game.cash.UnityPlayerActivity;
import com.belbera.sim.game.cash.adbridge.UnityAdBridge;
import com.facebook.bidding.FBAdBidRequest;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityRewardedAdManagerTest {

    /**
     * Collects the third field of every recorded message whose second field equals the method
     * name, in recording order. It reads under the list's lock, as the clearing in the test does.
     */
    private static List<String> sent(String method) {
        List<String> args = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                if (message[1].equals(method)) args.add(message[2]);
            }
        }
        return args;
    }

    @Test
    public void slot15IsAnnouncedToTheListedIdsAndShownForOne() {
        // The activity is set up before the clear, so any messages from its startup are dropped
        // and only the ad's messages are counted.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        // A test bid of 3.0 is registered under "1000_15" before loading.
        FBAdBidRequest.setTestBid("1000_15", 3.0);
        UnityRewardedAdManager manager = UnityRewardedAdManager.getInstance(MyApplication.instance);
        manager.loadRewardedAd(27);
        // Runs the queued main-looper tasks; the loaded messages are only checked after this.
        shadowOf(Looper.getMainLooper()).idle();
        // Both the set and the order are fixed: the loaded id 27 comes first, then the other ids
        // as listed.
        assertEquals(List.of("27", "7", "3", "5", "6", "21", "10", "11", "12", "13", "16", "17", "14", "19",
                "22", "20", "23", "24", "28", "29", "30", "31", "32"), sent("OnAdLoaded"));
        assertTrue(UnityAdBridge.isAdLoaded(27));

        // setUnityId(27) is called before showAd, and each result message is expected exactly once
        // with "27".
        manager.setUnityId(27);
        UnityAdBridge.showAd(27);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("27"), sent("OnAdRewarded"));
        assertEquals(List.of("27"), sent("OnAdClosed"));
    }
}
