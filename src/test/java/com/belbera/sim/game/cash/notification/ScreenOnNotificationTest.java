/*
 * Each test seeds the player prefs with a time and progress state, sends a screen-on broadcast and
 * advances the main looper so the delayed checks run. It then reads back notification 10001 with
 * its channel, layout, title, the code in its content intent and the prefs the check updated.
 * setUp fixes the Robolectric clock and the prefs so that, unless a test changes them, nothing is
 * due. later moves the looper clock past the thirty-minute gap between notifications.
 * UnityPlayerActivity's fields are static, so setUp resets mIsRunning, and tests read mRewardType
 * and mVideoLikeRecommendLevel after a check.
 */
package com.belbera.sim.game.cash.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belbera.sim.game.cash.MyApplication;
import com.belbera.sim.game.cash.UnityPlayerActivity;
import com.tomato.ykdy.wmqg.nearme.gamecenter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Turning the screen on runs the registered triggers; their events reach MyApplication's checks,
 * which post at most one notification.
 */
@RunWith(RobolectricTestRunner.class)
// Instrumented, the app reads Robolectric's clock, which the tests set.
@Config(instrumentedPackages = {"com.belbera.sim.game.cash", "com.yz.trigger"})
public class ScreenOnNotificationTest {
    // Gaps are written in minutes from this, such as 29 and 31 on either side of the thirty-minute
    // limit.
    private static final long MINUTE = 60 * 1000L;

    private Application app;
    private SharedPreferences prefs;
    private long now;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Static and shared across tests; a true value left by one test would hold back every
        // notification in the next.
        UnityPlayerActivity.mIsRunning = false;
        Calendar calendar = Calendar.getInstance();
        // Clearing first zeroes the seconds and milliseconds, so now is an exact minute in the
        // default time zone.
        calendar.clear();
        calendar.set(2026, Calendar.JUNE, 15, 12, 0);
        now = calendar.getTimeInMillis();
        // The tests' own System.currentTimeMillis is the machine's: times are set from now.
        SystemClock.setCurrentTimeMillis(now);
        // Played and quit today: nothing is due yet.
        prefs = MyApplication.instance.getPlayerPrefs();
        // The last play was three hours ago and the quit is at now; commit writes synchronously,
        // so the checks read these values.
        prefs.edit().putLong("last_play_time", now - 180 * MINUTE).putLong("last_quit_time", now).commit();
    }

    /** Each test has a new application, which must leave the process-wide default bus with it. */
    @After
    public void tearDown() {
        EventBus.getDefault().unregister(app);
    }

    /** Turns the screen on and runs the delayed checks; the notification posted, or null. */
    private Notification screenOn() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first means a null result proves this screen-on posted nothing, rather than
        // returning an earlier notification.
        manager.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Four seconds cover the delay before the checks; the hint test traces it, storing a show
        // time of now + 3500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return shadowOf(manager).getNotification(10001);
    }

    private void later(int minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    private String customTitle(Notification notification) {
        // Applies the custom RemoteViews into a throwaway FrameLayout to read the title as it
        // would be shown.
        return ((TextView) notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.title))
                .getText().toString();
    }

    private static int codeOf(Notification notification) {
        // Reads the code from the intent saved in the content PendingIntent; 0 means the extra was
        // absent.
        return shadowOf(notification.contentIntent).getSavedIntent()
                .getIntExtra(UnityPlayerActivity.EXTRA_NOTIFICATION_CODE, 0);
    }

    @Test
    public void hintVideoForTheNextLevel() {
        // Level 5 passed with one failure on the current level makes the hint about level 6, which
        // is also stored as last_hint_notify_level.
        prefs.edit().putInt("max_passed_level", 5).putInt("cur_level_failure_times", 1).commit();

        Notification notification = screenOn();

        assertEquals("hint", notification.getChannelId());
        assertEquals(R.layout.notify_hint, notification.contentView.getLayoutId());
        assertEquals(app.getString(R.string.nt_hint_video_title, 6), customTitle(notification));
        assertEquals(1002, codeOf(notification));
        assertEquals(6, prefs.getInt("last_hint_notify_level", 0));
        assertEquals(1, prefs.getInt("notify_count", 0));
        // The show time is the broadcast time plus the 3500 ms the looper had run when the check
        // fired.
        assertEquals(now + 3500, prefs.getLong("last_notify_show_time", 0));
    }

    @Test
    public void hintOnlyFromLevelThreeAndOncePerLevel() {
        // Max passed level 2 gives no hint, and 3 is the first that does, for level 4.
        prefs.edit().putInt("max_passed_level", 2).putInt("cur_level_failure_times", 1).commit();
        assertNull(screenOn());

        prefs.edit().putInt("max_passed_level", 3).commit();
        assertEquals(app.getString(R.string.nt_hint_video_title, 4), customTitle(screenOn()));

        // 31 minutes clear the gap, yet level 4 is not hinted again; once level 4 is passed, the
        // hint for 5 comes.
        later(31);
        assertNull(screenOn());

        prefs.edit().putInt("max_passed_level", 4).commit();
        assertEquals(app.getString(R.string.nt_hint_video_title, 5), customTitle(screenOn()));
    }

    @Test
    public void notificationsOffGameRunningAndThirtyMinuteGapHoldBack() {
        // Each hold alone blocks the hint: notifications off, the game running, or a last show 29
        // minutes ago. Two more minutes make that gap 31, and the hint appears.
        prefs.edit().putInt("max_passed_level", 5).putInt("cur_level_failure_times", 1)
                .putBoolean("is_notification_on", false).commit();
        assertNull(screenOn());

        prefs.edit().putBoolean("is_notification_on", true).commit();
        UnityPlayerActivity.mIsRunning = true;
        assertNull(screenOn());

        UnityPlayerActivity.mIsRunning = false;
        prefs.edit().putLong("last_notify_show_time", now - 29 * MINUTE).commit();
        assertNull(screenOn());

        later(2);
        assertEquals("hint", screenOn().getChannelId());
    }

    @Test
    public void stickmanReminderBelowLevel51() {
        // With no last play time, max level 51 gets nothing and 50 gets the stickman reminder.
        prefs.edit().remove("last_play_time").putInt("max_passed_level", 51).commit();
        assertNull(screenOn());

        prefs.edit().putInt("max_passed_level", 50).commit();
        Notification notification = screenOn();

        assertEquals("stickman", notification.getChannelId());
        assertEquals(app.getString(R.string.nt_stickman_title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.nt_stickman_summary), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1011, codeOf(notification));
        assertEquals(1, prefs.getInt("notify_count", 0));
    }

    @Test
    public void dailyRewardOnANewDay() {
        // A last play a full day before now lets the daily reward check fire.
        prefs.edit().putLong("last_play_time", now - 24 * 60 * MINUTE).commit();

        Notification notification = screenOn();

        int type = UnityPlayerActivity.mRewardType;
        // With default prefs the type is 4 or 5, so the test reads it back and checks the layout,
        // title and stored type against it.
        assertTrue(type == 4 || type == 5);
        assertEquals("reward", notification.getChannelId());
        assertEquals(RewardNotifier.getLayoutForReward(type), notification.contentView.getLayoutId());
        assertEquals(RewardNotifier.getRewardTitle(app, type), customTitle(notification));
        assertEquals(1010, codeOf(notification));
        assertEquals(type, prefs.getInt("last_reward_type", 0));
        assertEquals(1, prefs.getInt("show_reward_notification_count", 0));
    }

    @Test
    public void rewardTypeRotation() {
        // A coin spender low on coins is offered coins first; later offers change type each time.
        prefs.edit().putLong("last_play_time", now - 24 * 60 * MINUTE)
                .putBoolean("is_cost_coin", true).putInt("last_coin_volume", 100).commit();
        assertEquals(app.getString(R.string.nt_reward_coin_title), customTitle(screenOn()));
        assertEquals(1, UnityPlayerActivity.mRewardType);

        later(31);
        screenOn();
        int second = UnityPlayerActivity.mRewardType;
        assertTrue(second == 4 || second == 5);

        later(31);
        // By now 62 minutes have passed since the quit stored in setUp, past the hour after which
        // the welcome-back test gets a notification. Setting the quit to the current clock keeps
        // the third offer a reward.
        prefs.edit().putLong("last_quit_time", now + 62 * MINUTE).commit();
        screenOn();
        int third = UnityPlayerActivity.mRewardType;
        assertTrue(Arrays.asList(1, 4, 5).contains(third));
        // The third type may be 1, 4 or 5 but must differ from the second.
        assertNotEquals(second, third);
    }

    @Test
    public void videoLikeOncePerDay() {
        // The stored JSON counts 2 replies and 3 likes, with the last like on level 9; a show one
        // hour ago blocks the notification, and one a day ago allows it.
        prefs.edit().putString("video_comment_notify_content",
                        "{\"replyCnt\":2,\"lastReplyLevel\":7,\"likeCnt\":3,\"lastLikeLevel\":9}")
                .putLong("last_show_video_comment_notify_time", now - 60 * MINUTE).commit();
        assertNull(screenOn());

        prefs.edit().putLong("last_show_video_comment_notify_time", now - 24 * 60 * MINUTE).commit();
        Notification notification = screenOn();

        assertEquals("video", notification.getChannelId());
        assertEquals(app.getString(R.string.nt_video_comment_title), notification.extras.getString(Notification.EXTRA_TITLE));
        // The summary takes likeCnt then replyCnt as strings: "3", then "2".
        assertEquals(app.getString(R.string.nt_video_comment_summary, "3", "2"),
                notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1008, codeOf(notification));
        assertEquals(9, UnityPlayerActivity.mVideoLikeRecommendLevel);
        // After showing, the stored content is emptied and the show time moved past now.
        assertEquals("", prefs.getString("video_comment_notify_content", null));
        assertTrue(prefs.getLong("last_show_video_comment_notify_time", 0) > now);
    }

    @Test
    public void welcomeBackAnHourAfterQuitting() {
        // 59 minutes after quitting is too soon; two minutes later, at 61, it fires with the
        // stored name in the title.
        prefs.edit().putLong("last_quit_time", now - 59 * MINUTE)
                .putString("next_welcome_back_max_fans", "Alice").commit();
        assertNull(screenOn());

        later(2);
        Notification notification = screenOn();

        assertEquals("welcomback", notification.getChannelId());
        assertEquals(R.layout.notify_welcome_back, notification.contentView.getLayoutId());
        assertEquals(app.getString(R.string.nt_welcome_back, "Alice"), customTitle(notification));
        assertEquals(1015, codeOf(notification));
    }
}
