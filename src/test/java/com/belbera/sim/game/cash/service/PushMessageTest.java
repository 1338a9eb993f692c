/*
 * Drives a push end to end. push() sets the clock and wraps CONTENT in an object field of the
 * message extra. It runs the messaging service, replays the intent that service started into
 * MyJobService, and reads notification 10001. The tests pin the video-comment rule: the
 * notification is posted only inside the allowed hours, at least twelve hours after the last one
 * and on a later calendar day. Outside the hours the content is stored for later; inside them but
 * too soon, it is dropped. user_id 7 is written before each test.
 */
package com.belbera.sim.game.cash.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.belbera.sim.game.cash.MyApplication;
import com.belbera.sim.game.cash.UnityPlayerActivity;
import com.tomato.ykdy.wmqg.nearme.gamecenter.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * A push message goes from MyFirebaseMessagingService through the scheduled job to MyJobService,
 * which posts the video-comment notification or keeps the content for later.
 */
@RunWith(RobolectricTestRunner.class)
// Instrumented, the app reads Robolectric's clock, which the tests set.
@Config(instrumentedPackages = {"com.belbera.sim.game.cash", "com.yz.trigger"})
public class PushMessageTest {
    // The notification text takes likeCnt 3 and replyCnt 2 in that order, and lastLikeLevel 9 ends
    // up in UnityPlayerActivity.mVideoLikeRecommendLevel.
    private static final String CONTENT = "{\"replyCnt\":2,\"lastReplyLevel\":7,\"likeCnt\":3,\"lastLikeLevel\":9}";

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = MyApplication.instance.getPlayerPrefs();
        prefs.edit().putInt("user_id", 7).commit();
    }

    // clear() zeroes seconds and milliseconds, so two calls with equal arguments give equal
    // instants, which the stored-time assertion relies on; at(-1, 23) is 11 hours before at(0,
    // 10).
    private static long at(int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2026, Calendar.JUNE, 15 + day, hour, 0);
        return calendar.getTimeInMillis();
    }

    /** Delivers the push at the given time; the notification posted, or null. */
    private Notification push(long time) throws Exception {
        // The job compares this time with last_show_video_comment_notify_time and with the allowed
        // hours, so it must be set before either service runs.
        SystemClock.setCurrentTimeMillis(time);
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("message", new JSONObject().put("object", CONTENT).toString());
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        // The messaging service posts nothing itself; the intent it queued must name MyJobService
        // and is run by hand, since Robolectric does not run started services on its own.
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(MyJobService.class.getName(), job.getComponent().getClassName());
        Robolectric.buildService(MyJobService.class, job).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by the id the job posts under; null means no notification was posted.
        return shadowOf(manager).getNotification(10001);
    }

    @Test
    public void videoCommentInsideTheAllowedHours() throws Exception {
        Notification notification = push(at(0, 12));

        assertEquals("video", notification.getChannelId());
        assertEquals(app.getString(R.string.nt_video_comment_summary, "3", "2"),
                notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(9, UnityPlayerActivity.mVideoLikeRecommendLevel);
        // The exact push time is stored; the next push measures its twelve hours and new day from
        // this value.
        assertEquals(at(0, 12), prefs.getLong("last_show_video_comment_notify_time", 0));
    }

    @Test
    public void outsideTheAllowedHoursTheContentIsKept() throws Exception {
        assertNull(push(at(0, 18)));
        // Outside the hours nothing is posted, but the raw content is kept verbatim for a later
        // show.
        assertEquals(CONTENT, prefs.getString("video_comment_notify_content", null));
    }

    @Test
    public void videoCommentNeedsTwelveHoursAndAnotherDay() throws Exception {
        // Another day, but only 11 hours later.
        prefs.edit().putLong("last_show_video_comment_notify_time", at(-1, 23)).commit();
        assertNull(push(at(0, 10)));
        // 13 hours later, but the same day.
        prefs.edit().putLong("last_show_video_comment_notify_time", at(0, 4)).commit();
        assertNull(push(at(0, 17)));
        // Inside the hours but too soon, the content is dropped.
        assertEquals("", prefs.getString("video_comment_notify_content", ""));
    }
}
