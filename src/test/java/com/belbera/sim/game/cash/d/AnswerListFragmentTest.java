/*
 * Exercises AnswerListFragment against the local GameServer. Answers are seeded through the same
 * API client the app uses, the activity opens the list for a level, and the rows are read back
 * from the RecyclerView. Rows are checked for nick, star images and view counts, and like and
 * dislike clicks are checked both on screen and by counting the counters the server receives. Each
 * test uses its own level name, so answers seeded by other tests never appear. show builds the
 * activity that tearDown destroys, so each test calls show exactly once.
 */
package com.belbera.sim.game.cash.d;

import static com.belbera.sim.game.cash.d.CommentFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.sim.game.cash.UnityPlayerActivity;
import com.belbera.sim.game.cash.api.ApiClient;
import com.belbera.sim.game.cash.util.Utility;
import com.tomato.ykdy.wmqg.nearme.gamecenter.R;

import gameserver.GameServer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnswerListFragmentTest {

    private GameServer server;
    private ActivityController<UnityPlayerActivity> controller;

    @Before
    public void setUp() {
        server = GameServer.start();
    }

    /** Uploads an answer of the level by the player "Zed", as the game would; returns its id. */
    private static String seedAnswer(String level, int star) throws Exception {
        // Logs in a new user with the nick, and the returned user id goes into the upload, so the
        // answer shows under that nick.
        int user = ApiClient.getApiService().login(RequestBody.create(MediaType.parse("text/json"),
                "{\"userNick\":\"Zed\"}")).execute().body().getData().getUserId();
        // Uploads a one-byte video as the answer file, with the level as a text part and the given
        // star count; the other numbers are passed as they stand.
        String body = ApiClient.getUploadService().saveAnswers(
                MultipartBody.Part.createFormData("file", "a.mp4", RequestBody.create(MediaType.parse("video/mp4"), new byte[]{1})),
                1, user, RequestBody.create(MediaType.parse("text/plain"), level), 1, 0, star).execute().body().string();
        // Picks the answerId digits out of the raw JSON body by regex; if the body had no such
        // field, replaceAll would return it unchanged.
        return body.replaceAll(".*\"answerId\":(\\d+).*", "$1");
    }

    @After
    public void tearDown() {
        // Destroying the activity takes the fragment with it, before the next test builds its own.
        controller.pause().stop().destroy();
    }

    /** The answer rows shown, top first. */
    private List<View> show(String level) throws InterruptedException {
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        activity.showAnswers(level);
        shadowOf(Looper.getMainLooper()).idle();
        final AnswerListFragment fragment = (AnswerListFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        // Waits, running the main looper, until the refresh layout's tag is null, which the test
        // takes as the load being done.
        waitFor(() -> fragment.refreshLayout.getTag() == null);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < fragment.recyclerView.getChildCount(); i++) {
            // Only children with a like button count as answer rows; other children of the list
            // are skipped.
            if (fragment.recyclerView.getChildAt(i).findViewById(R.id.like_btn) != null) {
                rows.add(fragment.recyclerView.getChildAt(i));
            }
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int star(View row, int id) {
        // Reads the resource id the star drawable was created from, so filled and empty stars can
        // be told apart.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The counters of this type the server received for the answer. */
    private int counted(String answerId, String type) {
        // Counts matching uploads over everything received, so a click that sent twice would count
        // two.
        int count = 0;
        for (GameServer.Received r : server.received("counter/upload")) {
            if (answerId.equals(r.fields.get("id")) && type.equals(r.fields.get("type"))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void listsTheAnswersWithCountsAndStarsAndALikeIsSentOnce() throws Exception {
        String viewed = seedAnswer("a-list", 3);
        // This counter on the first answer is what its row later shows as a view count of 1.
        ApiClient.getApiService().uploadCounter(viewed, 3).execute();
        String newest = seedAnswer("a-list", 1);

        List<View> rows = show("a-list");

        // Rows are newest first: the answer seeded last, with one star and no counted views, is on
        // top with its view container gone.
        assertEquals(2, rows.size());
        View screen = controller.get().getFragmentManager().findFragmentById(android.R.id.content).getView();
        assertEquals(Color.WHITE, ((ColorDrawable) screen.getBackground()).getColor()); // its grey text reads on it
        View top = rows.get(0);
        assertEquals("Zed", text(top, R.id.user_name));
        assertEquals(View.GONE, top.findViewById(R.id.view_container).getVisibility());
        // Star one filled and star two empty trace the top answer's one star, and star three
        // filled on the second row traces its three.
        assertEquals(R.drawable.ratingbar_full_filled, star(top, R.id.star1));
        assertEquals(R.drawable.ratingbar_full_empty, star(top, R.id.star2));
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.view_container).getVisibility());
        assertEquals(Utility.formatViews("1"), text(rows.get(1), R.id.view_num));
        assertEquals(R.drawable.ratingbar_full_filled, star(rows.get(1), R.id.star3));

        // Two clicks on like count once: the count stays "1", the button stays selected and only
        // one type "1" counter reaches the server.
        top.findViewById(R.id.like_btn).performClick();
        top.findViewById(R.id.like_btn).performClick();

        assertEquals("1", text(top, R.id.like_count));
        assertTrue(top.findViewById(R.id.like_btn).isSelected());
        // After the first counter arrives, a 300 ms pause gives any second one time to land before
        // the exact count is checked.
        waitFor(() -> counted(newest, "1") == 1);
        Thread.sleep(300);
        assertEquals(1, counted(newest, "1"));
    }

    @Test
    public void likeAndUnlikeExcludeEachOther() throws Exception {
        String first = seedAnswer("a-vote", 2);
        String second = seedAnswer("a-vote", 2);
        List<View> rows = show("a-vote");

        // Row 0 is the answer seeded second, since rows are newest first. Each row keeps its first
        // vote: row 0 stays liked and row 1 stays disliked. The server gets type "1" for the
        // second answer and type "2" for the first, and never the reverse.
        rows.get(0).findViewById(R.id.like_btn).performClick();
        rows.get(0).findViewById(R.id.unlike_btn).performClick();
        rows.get(1).findViewById(R.id.unlike_btn).performClick();
        rows.get(1).findViewById(R.id.like_btn).performClick();

        assertEquals("1", text(rows.get(0), R.id.like_count));
        assertEquals("0", text(rows.get(0), R.id.unlike_count));
        assertEquals("0", text(rows.get(1), R.id.like_count));
        assertEquals("1", text(rows.get(1), R.id.unlike_count));
        waitFor(() -> counted(second, "1") + counted(first, "2") == 2);
        Thread.sleep(300);
        assertEquals(0, counted(second, "2") + counted(first, "1"));
    }
}
