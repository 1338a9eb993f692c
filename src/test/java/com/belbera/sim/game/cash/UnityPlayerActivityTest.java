/*
 * Robolectric tests of the activity's Unity-facing features, each run against a fresh GameServer
 * with cleared received and message lists. They cover the config request behind the fbLoaded
 * event, cd-key verification, saving and loading user data, the lifetime-value event triggered by
 * a BidPrice on the event bus, and the comment view. Answers are read from messages sent to
 * UnityPlayerActivity.UNITY_OBJECT. The await helper comes from PurchaseListenerTest and runs the
 * main looper while it polls.
 */
package com.belbera.sim.game.cash;

import static com.belbera.sim.game.cash.PurchaseListenerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belbera.sim.game.cash.analytics.FirebaseAnalyticsHelper;
import com.belbera.sim.game.cash.util.PreferenceUtil;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tomato.ykdy.wmqg.nearme.gamecenter.R;
import com.unity3d.player.UnityPlayer;
import com.yz.ad.price.BidPrice;

import de.greenrobot.event.EventBus;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    private GameServer server;
    private UnityPlayerActivity activity;

    @Before
    public void setUp() {
        server = GameServer.start();
        server.received.clear();
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The argument of the first message to the game object with this method, or null. */
    public static String answer(String method) {
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                // Each message is an array of object, method and argument. Only the earliest match
                // is returned, which is why the user-data test clears the list between its two
                // saves.
                if (m[0].equals(UnityPlayerActivity.UNITY_OBJECT) && m[1].equals(method)) return m[2];
            }
        }
        return null;
    }

    @Test
    public void configMessageSwitchesTheFbLoadedEvent() {
        FirebaseAnalyticsHelper.getInstance(activity);
        FirebaseAnalyticsHelper.sendEvent("fbLoaded", new Bundle());
        // Exactly one config request is expected at this path, and below, exactly one fbLoaded
        // event logged to Firebase.
        assertEquals(1, server.received("Y29uZmlnL2dpcHM=").size());
        synchronized (FirebaseAnalytics.events) {
            assertEquals(1, FirebaseAnalytics.events.stream().filter(e -> e.first.equals("fbLoaded")).count());
        }
    }

    @Test
    public void cdKeyIsRefused() throws Exception {
        activity.verifyCdKey("KEY-1");
        await(() -> answer("OnCdKeyVerified") != null);
        // The reply is JSON; code 1 is what this test expects for a refused key, and the key
        // itself must reach the server as the "cdkey" field.
        assertEquals(1, new JSONObject(answer("OnCdKeyVerified")).getInt("code"));
        assertEquals("KEY-1", server.received("cdkey/verify").get(0).fields.get("cdkey"));
    }

    @Test
    public void userDataIsSavedAndLoadedBack() throws Exception {
        // User "7" with valid JSON is saved ("true"); "u-bob" with text that is not JSON answers
        // "false".
        activity.saveUserData("7", "{\"coins\":5}");
        await(() -> answer("OnUserDataSaved") != null);
        assertEquals("true", answer("OnUserDataSaved"));
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        activity.saveUserData("u-bob", "not json");
        await(() -> answer("OnUserDataSaved") != null);
        assertEquals("false", answer("OnUserDataSaved"));

        // Loads what the first save stored; coins equal to 5 shows the saved JSON came back.
        activity.loadUserData("7");
        await(() -> answer("OnUserDataLoaded") != null);
        assertEquals(5, new JSONObject(answer("OnUserDataLoaded")).getInt("coins"));
    }

    @Test
    public void lifetimeValueEventGoesThroughTheActivityLogger() {
        // Posts a BidPrice of 1000 on the default bus; the idle runs the delivery that was queued
        // on the main thread.
        EventBus.getDefault().post(new BidPrice(1000));
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (AppEventsLogger.events) {
            assertTrue(AppEventsLogger.events.contains("fb_mobile_add_payment_info"));
        }
        // Besides the logged event, a preference flag must be set.
        assertTrue(PreferenceUtil.getBoolean(activity, "is_fb_ltv_recorded", false));
    }

    @Test
    public void commentsAskUnityToLogInAndBackClosesTheInputFirst() {
        activity.showComments("5", 5);
        shadowOf(Looper.getMainLooper()).idle();
        // The second showComments call replaces the first, so the summary shows 6.
        activity.showComments("6", 6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.comment_head_summary, 6), ((TextView) activity.findViewById(R.id.summary)).getText().toString());
        activity.findViewById(R.id.btn_comment_holder).performClick();
        ((EditText) activity.findViewById(R.id.edit_comment)).setText("hi");
        activity.findViewById(R.id.tv_post_comment).performClick();
        // Posting a comment sends a Login message whose argument is the "6" from the last
        // showComments.
        assertEquals("6", answer("Login"));
        // The first back press hides the keyboard view instead of finishing the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.view_keyboard).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
