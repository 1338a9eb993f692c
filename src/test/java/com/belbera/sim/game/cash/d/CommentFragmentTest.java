/*
 * Exercises CommentFragment against the local GameServer. Reviews are seeded through the app's API
 * client, the activity opens the comment screen for a level, and the tests check listed rows,
 * posting, replies, the empty view, paging and pull to refresh. Loading is asynchronous, so
 * waitFor spins the main looper until a condition holds, and the refresh layout's tag being null
 * marks a finished load. The last review/commit request received is taken as the one the fragment
 * sent. Each test uses its own level name to keep seeded reviews apart, and AnswerListFragmentTest
 * reuses waitFor.
 */
package com.belbera.sim.game.cash.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belbera.sim.game.cash.MyApplication;
import com.belbera.sim.game.cash.UnityPlayerActivity;
import com.belbera.sim.game.cash.api.ApiClient;
import com.belbera.sim.game.cash.util.PreferenceUtil;
import com.tomato.ykdy.wmqg.nearme.gamecenter.R;

import gameserver.GameServer;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CommentFragmentTest {

    private GameServer server;
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;

    @Before
    public void setUp() {
        server = GameServer.start();
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
    }

    /** Destroying the fragment with its activity cancels its load, so none runs on into the next test. */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Runs the main looper until the condition holds, for up to 15 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition before each pass, idling the main looper between 20 ms sleeps. The
        // deadline is asserted inside the loop, so a condition that never holds fails with "timed
        // out" after about 15 s instead of hanging.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Posts a review straight to the server, as another player would; returns its user id. */
    private static long seedReview(String level, String nick, String content) throws Exception {
        // Each call logs in a user with the given nick, and the returned id, as text, goes into
        // the review JSON. The level and content are placed into that JSON without escaping, so
        // callers pass plain text without quotes.
        String user = ApiClient.getApiService().login(RequestBody.create(MediaType.parse("text/json"),
                "{\"userNick\":\"" + nick + "\"}")).execute().body().getData().getUserId() + "";
        ApiClient.getApiService().commitReview(RequestBody.create(MediaType.parse("text/plain"),
                "{\"userId\":" + user + ",\"objectId\":\"" + level + "\",\"content\":\"" + content + "\"}")).execute();
        return Long.parseLong(user);
    }

    private CommentFragment show(String level, int displayLevel) throws InterruptedException {
        activity.showComments(level, displayLevel);
        shadowOf(Looper.getMainLooper()).idle();
        final CommentFragment fragment = (CommentFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        // Once the refresh layout's tag is null, loading is done and the rows are in place.
        waitFor(() -> fragment.refreshLayout.getTag() == null);
        return fragment;
    }

    /** The text of each comment row shown, top first. */
    private static List<String> rows(CommentFragment fragment) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < fragment.recyclerView.getChildCount(); i++) {
            // Children without a text_content view, such as the load-more row, are skipped.
            TextView text = fragment.recyclerView.getChildAt(i).findViewById(R.id.text_content);
            if (text != null) {
                rows.add(text.getText().toString());
            }
        }
        return rows;
    }

    /**
     * Marks a player as signed in through preferences. The id is sent as userId, and the name
     * heads the player's own rows, as the posting tests check.
     */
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

        CommentFragment fragment = show("c-list", 7);

        assertEquals("Comments on level 7", ((TextView) fragment.getView().findViewById(R.id.summary)).getText().toString());
        // Each row reads nick then content, newest first, so the later seed is on top.
        assertEquals(Arrays.asList("Bob second", "Ann first"), rows(fragment));
    }

    @Test
    public void postingSendsTheCommentToastsAndShowsItOnTop() throws Exception {
        seedReview("c-post", "Bob", "older");
        logIn(42, "Ann");
        CommentFragment fragment = show("c-post", 3);
        // Before anything is typed, both post controls are disabled.
        assertFalse(fragment.getView().findViewById(R.id.tv_post_comment).isEnabled());
        assertFalse(fragment.getView().findViewById(R.id.bottom_post_text).isEnabled());

        // The surrounding spaces are trimmed before sending, so the server receives "nice level".
        post(fragment, "  nice level ");
        waitFor(() -> "Comment posted".equals(ShadowToast.getTextOfLatestToast()));

        // The seed was committed earlier, so the last commit received is the fragment's own.
        GameServer.Received sent = server.received("review/commit").get(server.received("review/commit").size() - 1);
        assertEquals("42", sent.fields.get("userId"));
        assertEquals("c-post", sent.fields.get("objectId"));
        assertEquals("nice level", sent.fields.get("content"));
        // A plain comment sends no toUserId field at all.
        assertFalse(sent.fields.containsKey("toUserId"));
        // The new comment is on top at once, ahead of the older seeded one.
        assertEquals(Arrays.asList("Ann nice level", "Bob older"), rows(fragment));
    }

    @Test
    public void aCommentPostedJustBeforeLeavingStillToasts() throws Exception {
        logIn(44, "Ann");
        CommentFragment fragment = show("c-leave", 5);
        post(fragment, "bye");
        // The fragment is removed before the post's answer arrives, yet the toast must still
        // appear.
        activity.getFragmentManager().popBackStackImmediate(); // what Back does on a device
        assertFalse(fragment.isAdded());
        waitFor(() -> "Comment posted".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aReplyQuotesTheNickOfTheCommentItAnswers() throws Exception {
        long bob = seedReview("c-reply", "Bob", "hello");
        logIn(43, "Ann");
        CommentFragment fragment = show("c-reply", 4);

        // Child 1 is clicked as the one seeded review's row, and the edit hint then quotes its
        // nick.
        fragment.recyclerView.getChildAt(1).performClick();
        assertEquals("@Bob:", ((EditText) fragment.getView().findViewById(R.id.edit_comment)).getHint().toString());
        post(fragment, "thanks");
        waitFor(() -> rows(fragment).size() == 2);

        GameServer.Received sent = server.received("review/commit").get(server.received("review/commit").size() - 1);
        // The reply's content is "#@", the nick, "|&|" and the text, and toUserId carries the id
        // seedReview returned; on screen the row shows the nick with @ before the text.
        assertEquals("#@Bob|&|thanks", sent.fields.get("content"));
        assertEquals(String.valueOf(bob), sent.fields.get("toUserId"));
        assertEquals("Ann @Bob thanks", rows(fragment).get(0));
    }

    @Test
    public void aLevelWithNoCommentsShowsTheEmptyViewWithRetry() throws Exception {
        CommentFragment fragment = show("c-empty", 6);

        // With no rows, the empty view is visible and attached with its retry button, and the
        // loading view is gone.
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
        assertTrue(fragment.emptyView.isAttachedToWindow());
        assertEquals(View.VISIBLE, fragment.emptyView.findViewById(R.id.empty_retry_btn).getVisibility());
        assertTrue(rows(fragment).isEmpty());
        assertEquals(View.GONE, fragment.loadingView.getVisibility());
    }

    /**
     * Page numbers asked for c-pages, in request order, over everything the server received.
     */
    private List<String> pagesAsked() {
        List<String> pages = new ArrayList<>();
        for (GameServer.Received r : server.received("review/lists")) {
            if ("c-pages".equals(r.fields.get("objectId"))) {
                pages.add(r.fields.get("page"));
            }
        }
        return pages;
    }

    @Test
    public void loadsMorePagesUntilOneIsEmptyAndAPullRefreshesFromPageOne() throws Exception {
        // 21 reviews are one more than the first page's 20 rows, so a second page is needed.
        for (int i = 1; i <= 21; i++) {
            seedReview("c-pages", "P", "comment " + i);
        }
        CommentFragment fragment = show("c-pages", 8);
        assertEquals(20, rows(fragment).size());
        assertTrue(rows(fragment).get(0).endsWith("comment 21"));

        // page 2 brings the last comment; the empty page 3 removes the load-more row
        waitFor(() -> rows(fragment).size() == 21 && fragment.recyclerView.getChildCount() == 1 + 21);
        assertEquals("P comment 1", rows(fragment).get(20));
        // Each page is asked once, 1 then 2 then 3, and the empty page 3 stops further requests.
        assertEquals(Arrays.asList("1", "2", "3"), pagesAsked());

        seedReview("c-pages", "P", "comment 22");
        long time = SystemClock.uptimeMillis();
        // A down, a drag of 190 px and an up on the refresh layout act as a pull, which must start
        // refreshing.
        fragment.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        fragment.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 10, 200, 0));
        fragment.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, 200, 0));
        assertTrue(fragment.refreshLayout.isRefreshing());
        waitFor(() -> !fragment.refreshLayout.isRefreshing());

        // The fourth request, from the refresh, asks for page 1 again, so the newly seeded comment
        // is on top and the tag is cleared afterwards.
        assertEquals("1", pagesAsked().get(3));
        assertTrue(rows(fragment).get(0).endsWith("comment 22"));
        assertNull(fragment.refreshLayout.getTag());
    }
}
