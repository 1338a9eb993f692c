/*
 * Decides which re-engagement notification, if any, may be shown now, and keeps the counters that
 * the notifiers update. Each check reads timestamps and flags through PreferenceUtil, the static
 * UnityPlayerActivity.mIsRunning flag and level data from Utility. When isScreenOn is true, a
 * check first asks TriggerManager whether the matching trigger rule allows a screen-on event. Most
 * checks also need isIntervalSatifsfy, which requires 30 minutes since last_notify_show_time, the
 * stamp that each notifier's show writes.
 */
package com.belbera.sim.game.cash.notification;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belbera.sim.game.cash.MyApplication;
import com.belbera.sim.game.cash.UnityPlayerActivity;
import com.belbera.sim.game.cash.notification.reward.RewardNotificationHelper;
import com.belbera.sim.game.cash.screen.ScreenOnAdapter;
import com.belbera.sim.game.cash.util.PreferenceUtil;
import com.belbera.sim.game.cash.util.Utility;
import com.yz.trigger.TriggerEvent;
import com.yz.trigger.TriggerManager;
import com.yz.trigger.base.rules.HintVideoTrigger;
import com.yz.trigger.base.rules.PlayReminderTrigger;
import com.yz.trigger.base.rules.VideoLikeTrigger;
import com.yz.trigger.base.rules.WelcomeBackTrigger;

import java.util.Random;

public class UserNotificationManager {

    public static void Init() {
        MyApplication.instance.getPlayerPrefs();
    }

    /**
     * Passing the trigger only permits a show; it never forces true. The result also needs curle
     * and vid not both zero, the game not running, last_show_video_comment_notify_time on a
     * different day from now, and non-empty video_comment_notify_content.
     */
    public static boolean shouldShowVideoLikeNotification(Context context, int curle, int vid, boolean isScreenOn) {

        if (isScreenOn) {
            boolean shell = TriggerManager.getInstance(context)
                    .shouldTrigger(new VideoLikeTrigger(context),
                            new TriggerEvent(Intent.ACTION_SCREEN_ON));
            if (!shell) {
                return false;
            }
        }

        if (curle == 0 && vid == 0) {
            return false;
        }

        long timeInPrefs = PreferenceUtil.getLong(context, "last_show_video_comment_notify_time");
        String content = PreferenceUtil.getString(context, "video_comment_notify_content");
        boolean preCond = !UnityPlayerActivity.mIsRunning
                && !Utility.isSameDay(timeInPrefs, System.currentTimeMillis())
                && !TextUtils.isEmpty(content);

        return preCond;
    }

    public static boolean shouldShowHintVideoNotification(Context context, boolean isScreenOn) {

        if (isScreenOn) {
            boolean shell = TriggerManager.getInstance(context)
                    .shouldTrigger(new HintVideoTrigger(context),
                            new TriggerEvent(Intent.ACTION_SCREEN_ON));
            if (!shell) {
                return false;
            }
        }

        if (!isIntervalSatifsfy(context)) {
            return false;
        }

        // The level being played is one past the highest passed level. For example, max passed 14
        // gives 15, and if HintVideoNotifier already stored 15 under last_hint_notify_level, the
        // hint is not repeated.
        int curLevel = Utility.getMaxPassedLevel(context) + 1;
        int lastNotifyLevel = PreferenceUtil.getInt(context, "last_hint_notify_level", 0);
        if (curLevel == lastNotifyLevel) {
            return false;
        }

        long lastPlayTime = PreferenceUtil.getLong(context, "last_play_time");
        // 2 * 3600 * 1000 is 7,200,000 ms, so the player must have been away for over two hours
        // and have failed the current level at least once.
        if (!UnityPlayerActivity.mIsRunning
                && (System.currentTimeMillis() - lastPlayTime) > 2 * 3600 * 1000) {

            int times = Utility.getCurLevelFailureTimes(context);
            if (times >= 1) {
                return true;
            }
        }

        return false;
    }

    public static boolean shouldShowSuperBundleNotification(Context context, boolean isScreenOn) {
        return false;
    }

    public static boolean shouldShowWelcomeBackNotification(Context context) {

        boolean shell = TriggerManager.getInstance(context).shouldTrigger(new WelcomeBackTrigger(context),
                new TriggerEvent(Intent.ACTION_SCREEN_ON));
        if (shell) {
            long lastQuitTime = Utility.GetLastQuitTime();
            // 1 * 3600 * 1000 is one hour since the last quit. The trigger is consulted first,
            // whatever the screen state.
            if ((System.currentTimeMillis() - lastQuitTime) >= 1 * 3600 * 1000) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a reward type for RewardNotifier.show, or -1 when none is due. A type needs the
     * 30-minute gap, the game not running, and a last_play_time above 0 on a different day from
     * now. nextType then derives the type from last_reward_type.
     */
    public static int getRewardType(Context context, boolean isScreenOn) {
        if (isScreenOn) {
            boolean shell = TriggerManager.getInstance(context).shouldTrigger(new ScreenOnAdapter(context),
                    new TriggerEvent(Intent.ACTION_SCREEN_ON));
            if (!shell) {
                return -1;
            }
        }

        if (isIntervalSatifsfy(context)) {
            long lastPlayTime = PreferenceUtil.getLong(context, "last_play_time");
            if (!UnityPlayerActivity.mIsRunning
                    && lastPlayTime > 0
                    && !Utility.isSameDay(lastPlayTime, System.currentTimeMillis())) {
                int lastReward = PreferenceUtil.getInt(context, "last_reward_type", 0);
                int type = RewardNotificationHelper.getInstance(context).nextType(lastReward);
                return type;
            }
        }
        return -1;
    }

    public static boolean shouldShowChallengeNotification(Context context, boolean isScreenOn) {

        // These local checks run before the trigger query, so the trigger is consulted only for
        // players past level 60.
        if (!UnityPlayerActivity.mIsRunning
                && isIntervalSatifsfy(context)) {
            int maxpass = Utility.getMaxPassedLevel(context);
            if (maxpass > 60) {

                if (isScreenOn) {
                    boolean shell = TriggerManager.getInstance(context).shouldTrigger(new PlayReminderTrigger(context),
                            new TriggerEvent(Intent.ACTION_SCREEN_ON));
                    if (!shell) {
                        return false;
                    }
                }

                float showProb = PreferenceUtil.getFloat(context, "notif_challenge_probability", 1.0f);
                // nextFloat returns a value in [0, 1), so a stored chance of 1.0 never suppresses.
                // After reduceProbability has cut the chance to 0.7, about 30% of calls return
                // false here.
                if (showProb < new Random().nextFloat()) {
                    //probability for showing
                    return false;
                }

                boolean isCompleteAll = PreferenceUtil.getBoolean(context, "is_pass_all_challenge_level", false);
                if (isCompleteAll) {
                    return false;
                }

                boolean isOpen = PreferenceUtil.getBoolean(context, "is_open_challenge", false);
                if (isOpen) {
                    long lastTime = PreferenceUtil.getLong(context, "last_play_challenge_time");
                    // 172800000 ms is 48 hours since last_play_challenge_time.
                    if ((System.currentTimeMillis() - lastTime) >
                            172800000L) {
                        return true;
                    }
                } else {
                    // When the challenge is not yet open, a true is_show_challenge_notify is
                    // enough; otherwise the player must not have played today.
                    boolean yesterday = PreferenceUtil.getBoolean(context, "is_show_challenge_notify", false);
                    if (yesterday) {
                        return true;
                    } else {
                        long lastPlayTime = PreferenceUtil.getLong(context, "last_play_time");
                        if (!Utility.isSameDay(lastPlayTime, System.currentTimeMillis())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean shouldShowStickManNotify(Context context, boolean isScreenOn) {

        if (isScreenOn) {
            boolean shell = TriggerManager.getInstance(context).shouldTrigger(new PlayReminderTrigger(context),
                    new TriggerEvent(Intent.ACTION_SCREEN_ON));
            if (!shell) {
                return false;
            }
        }

        if (UnityPlayerActivity.mIsRunning
                || !isIntervalSatifsfy(context)) {
            return false;
        }

        int curLevel = Utility.getMaxPassedLevel(context);
        // Stickman reminders go only to players whose highest passed level is 50 or below.
        if (curLevel >= 51) {
            return false;
        }

        long lastPlayTime = PreferenceUtil.getLong(context, "last_play_time");
        return (!Utility.isSameDay(lastPlayTime, System.currentTimeMillis()));
    }

    /**
     * 30 * 60 * 1000 is 1,800,000 ms; the strict > means that exactly 30 minutes after the last
     * show still fails.
     */
    public static boolean isIntervalSatifsfy(Context context) {
        long lastShowTime = PreferenceUtil.getLong(context, "last_notify_show_time");
        return (System.currentTimeMillis() - lastShowTime) > 30 * 60 * 1000;
    }

    public static boolean isToNotifyLimitPerDay(Context context) {
        return false;
    }

    /**
     * Each show method writes last_notify_show_time just before calling this, so the same-day test
     * compares now with that new stamp. The count grows only while it is under 2 and otherwise
     * restarts at 1: 0 becomes 1, 1 becomes 2, and 2 becomes 1 again.
     */
    public static void recordNotifyCount(Context context) {
        int count = PreferenceUtil.getInt(context, "notify_count", 0);
        long timeMillis = PreferenceUtil.getLong(context, "last_notify_show_time");
        if (Utility.isSameDay(System.currentTimeMillis(), timeMillis) && count < 2) {
            count++;
        } else {
            count = 1;
        }

        PreferenceUtil.putInt(context, "notify_count", count);
    }

    public static boolean isNotificationOn(Context context) {
        return PreferenceUtil.getBoolean(context, "is_notification_on", true);
    }

    /**
     * Scales the stored chance by 0.7 with a floor of 0.1, using 1.0 as the fallback. Successive
     * calls give 0.7, 0.49, 0.343, 0.24, 0.168, 0.118, then 0.1 from the seventh call on.
     */
    public static void reduceProbability(Context context, String key) {
        float notifyReward = PreferenceUtil.getFloat(context, key, 1.0f);
        notifyReward *= 0.7f;
        notifyReward = notifyReward < 0.1f ? 0.1f : notifyReward;
        PreferenceUtil.putFloat(context, key, notifyReward);
    }

    /**
     * Puts the key back at the full chance of 1.0, undoing every earlier reduceProbability step.
     */
    public static void restoreProbability(Context context, String key) {
        PreferenceUtil.putFloat(context, key, 1.0f);
    }
}
