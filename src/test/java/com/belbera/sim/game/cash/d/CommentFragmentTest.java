package com.belbera.sim.game.cash.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belbera.sim.game.cash.MyApplication;
import com.belbera.sim.game.cash.UnityPlayerActivity;
import com.belbera.sim.game.cash.api.ApiClient;
import com.belbera.sim.game.cash.util.PreferenceUtil;
import com.tomato.ykdy.wmqg.nearme.gamecenter.R;
import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CommentFragmentTest {

    private GameServer server;
    private UnityPlayerActivity activity;

    @Before
    public void setUp() {
        server = GameServer.start();
        wifi();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** Robolectric's default network has no type name, which the app's request parameters read. */
    static void wifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) MyApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Posts a review straight to the server, as another player would; returns its user id. */
    private static long seedReview(String level, String nick, String content) throws Exception {
        String user = ApiClient.getApiService().login(RequestBody.create(MediaType.parse("text/json"),
                "{\"userNick\":\"" + nick + "\"}")).execute().body().getData().getUserId() + "";
        ApiClient.getApiService().commitReview(RequestBody.create(MediaType.parse("text/plain"),
                "{\"userId\":" + user + ",\"objectId\":\"" + level + "\",\"content\":\"" + content + "\"}")).execute();
        return Long.parseLong(user);
    }

    private CommentFragment show(String level, int displayLevel) {
        activity.showComments(level, displayLevel);
        shadowOf(Looper.getMainLooper()).idle();
        final CommentFragment fragment = (CommentFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        waitFor(() -> fragment.refreshLayout.getTag() == null);
        return fragment;
    }

    /** The text of each comment row shown, top first. */
    private static List<String> rows(CommentFragment fragment) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < fragment.recyclerView.getChildCount(); i++) {
            TextView text = fragment.recyclerView.getChildAt(i).findViewById(R.id.text_content);
            if (text != null) {
                rows.add(text.getText().toString());
            }
        }
        return rows;
    }

    private static void logIn(int userId, String name) {
        PreferenceUtil.putBoolean(MyApplication.instance, "got_gp_info", true);
        PreferenceUtil.putInt(MyApplication.instance, "user_id", userId);
        PreferenceUtil.putString(MyApplication.instance, "gp_user_name", name);
    }

    private static void post(CommentFragment fragment, String text) {
        ((EditText) fragment.getView().findViewById(R.id.edit_comment)).setText(text);
        fragment.getView().findViewById(R.id.tv_post_comment).performClick();
    }

    @Test
    public void showsTheServersCommentsOfTheLevel() throws Exception {
        seedReview("c-list", "Ann", "first");
        seedReview("c-list", "Bob", "second");
        seedReview("c-other", "Cid", "elsewhere");

        CommentFragment fragment = show("c-list", 7);

        assertEquals("Comments on level 7", ((TextView) fragment.getView().findViewById(R.id.summary)).getText().toString());
        assertEquals(2, rows(fragment).size());
        assertTrue(rows(fragment).get(0).startsWith("Bob") && rows(fragment).get(0).endsWith("second"));
        assertTrue(rows(fragment).get(1).startsWith("Ann") && rows(fragment).get(1).endsWith("first"));
        assertEquals("page=1", server.received("review/lists").get(server.received("review/lists").size() - 1).query.replaceAll(".*(page=\\d+).*", "$1"));
    }

    @Test
    public void postingSendsTheCommentToastsAndShowsItOnTop() throws Exception {
        seedReview("c-post", "Bob", "older");
        logIn(42, "Ann");
        CommentFragment fragment = show("c-post", 3);

        post(fragment, "  nice level ");
        GameServer.Received sent = server.await("review/commit", 5000);
        waitFor(() -> "Comment posted".equals(ShadowToast.getTextOfLatestToast()));

        sent = server.received("review/commit").get(server.received("review/commit").size() - 1);
        assertEquals("42", sent.fields.get("userId"));
        assertEquals("c-post", sent.fields.get("objectId"));
        assertEquals("nice level", sent.fields.get("content"));
        assertFalse(sent.fields.containsKey("toUserId"));
        assertTrue(rows(fragment).get(0).startsWith("Ann") && rows(fragment).get(0).endsWith("nice level"));
        assertEquals(2, rows(fragment).size());
    }

    @Test
    public void aReplyQuotesTheNickOfTheCommentItAnswers() throws Exception {
        long bob = seedReview("c-reply", "Bob", "hello");
        logIn(43, "Ann");
        CommentFragment fragment = show("c-reply", 4);

        fragment.recyclerView.getChildAt(1).performClick();
        EditText edit = fragment.getView().findViewById(R.id.edit_comment);
        assertEquals("@Bob:", edit.getHint().toString());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.view_keyboard).getVisibility());
        post(fragment, "thanks");
        waitFor(() -> rows(fragment).size() == 2);

        GameServer.Received sent = server.received("review/commit").get(server.received("review/commit").size() - 1);
        assertEquals("#@Bob|&|thanks", sent.fields.get("content"));
        assertEquals(String.valueOf(bob), sent.fields.get("toUserId"));
        assertEquals("Ann @Bob thanks", rows(fragment).get(0));
    }

    @Test
    public void postingWithNoLoginAsksTheListenerInstead() {
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        CommentFragment fragment = show("c-nologin", 5);
        int commits = server.received("review/commit").size();

        post(fragment, "hi");

        synchronized (UnityPlayer.messages) {
            assertEquals(1, UnityPlayer.messages.size());
            assertEquals("Login", UnityPlayer.messages.get(0)[1]);
            assertEquals("c-nologin", UnityPlayer.messages.get(0)[2]);
        }
        assertEquals(commits, server.received("review/commit").size());
    }

    @Test
    public void aLevelWithNoCommentsShowsTheEmptyViewWithRetry() {
        CommentFragment fragment = show("c-empty", 6);

        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
        assertTrue(fragment.emptyView.isAttachedToWindow());
        assertEquals(View.VISIBLE, fragment.emptyView.findViewById(R.id.empty_retry_btn).getVisibility());
        assertTrue(rows(fragment).isEmpty());
        assertEquals(View.GONE, fragment.loadingView.getVisibility());
    }

    @Test
    public void loadsMorePagesUntilOneIsEmptyAndAPullRefreshesFromPageOne() throws Exception {
        for (int i = 1; i <= 21; i++) {
            seedReview("c-pages", "P", "comment " + i);
        }
        CommentFragment fragment = show("c-pages", 8);
        assertEquals(20, rows(fragment).size());
        assertTrue(rows(fragment).get(0).endsWith("comment 21"));

        waitFor(() -> fragment.page == 4);
        assertEquals(21, rows(fragment).size());
        assertTrue(rows(fragment).get(20).endsWith("comment 1"));
        int requests = server.received("review/lists").size();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("an empty page ends loading more", requests, server.received("review/lists").size());

        seedReview("c-pages", "P", "comment 22");
        long time = android.os.SystemClock.uptimeMillis();
        fragment.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        fragment.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 10, 200, 0));
        fragment.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, 200, 0));
        assertTrue(fragment.refreshLayout.isRefreshing());
        waitFor(() -> !fragment.refreshLayout.isRefreshing());

        assertTrue(server.received("review/lists").get(requests).query.contains("page=1"));
        assertTrue(rows(fragment).get(0).endsWith("comment 22"));
        assertNull(fragment.refreshLayout.getTag());
    }
}
