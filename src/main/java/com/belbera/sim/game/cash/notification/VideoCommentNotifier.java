/*
 * Posts a notification telling the player how many likes and comments their video received, then
 * records that it was shown. show picks the builder path by SDK level: from Android 8 the
 * notification goes on the "video" channel, and below that the legacy builder is used. Both paths
 * pick the same summary string and post under id 10001. show then clears the pending content that
 * MyJobService saves outside allowed hours. It also stores the timestamps that MyJobService's
 * 12-hour throttle reads, counts the notification and sends two analytics events.
 */
package com.belbera.sim.game.cash.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.belbera.sim.game.cash.UnityPlayerActivity;
import com.belbera.sim.game.cash.analytics.AnalyticsHelper;
import com.belbera.sim.game.cash.analytics.FirebaseAnalyticsHelper;
import com.belbera.sim.game.cash.util.PreferenceUtil;
import com.tomato.ykdy.wmqg.nearme.gamecenter.R;

public class VideoCommentNotifier {

    /**
     * The bookkeeping after the branch runs on every call, even when both counts are zero and the
     * notification has only a title.
     */
    public static void show(Context context, int likeCount, int commentCount) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showWithChannel(context, likeCount, commentCount);
        } else {
            showLegacy(context, likeCount, commentCount);
        }

        // Clears content that MyJobService keeps when a message arrives outside its allowed hours,
        // so content that is already shown is not kept as pending.
        PreferenceUtil.putString(context, "video_comment_notify_content", "");

        PreferenceUtil.putLong(context, "last_notify_show_time", System.currentTimeMillis());
        // MyJobService reads this timestamp to skip a new video notification until more than 12
        // hours have passed and the calendar day has changed.
        PreferenceUtil.putLong(context, "last_show_video_comment_notify_time", System.currentTimeMillis());
        UserNotificationManager.recordNotifyCount(context);
        AnalyticsHelper.getInstance(context).sendEvent("notify_video_comment", "show", "");
        FirebaseAnalyticsHelper.getInstance(context);
        FirebaseAnalyticsHelper.sendNotifyEvent("notify_show", "notify_video_comment", null);
    }

    private static void showLegacy(Context context, int likeCount, int commentCount) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_sbar_notify);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notify_unlock_chapter));
        builder.setAutoCancel(true);
        builder.setContentTitle(context.getString(R.string.nt_video_comment_title));
        // Exactly one summary is chosen from the signs of the counts: likes 3 and comments 0 use
        // the like-only string with the int 3, and likes 3 and comments 2 pass both as strings "3"
        // and "2". When both are zero or either is negative, no text is set.
        if (likeCount > 0 && commentCount == 0) {
            builder.setContentText(context.getString(R.string.nt_video_like_summary, likeCount));
        } else if (likeCount == 0 && commentCount > 0) {
            builder.setContentText(context.getString(R.string.nt_comment_summary, commentCount));
        } else if (likeCount > 0 && commentCount > 0) {
            builder.setContentText(context.getString(R.string.nt_video_comment_summary, String.valueOf(likeCount), String.valueOf(commentCount)));
        }
        // The request code is 0 with FLAG_UPDATE_CURRENT, so a matching PendingIntent that already
        // exists keeps its identity and gets this intent's extras.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, UnityPlayerActivity.createIntentFromNtf(context, 1008), PendingIntent.FLAG_UPDATE_CURRENT));
        final Notification notification = builder.build();
        // The flag is OR'd onto the built notification so that flags the builder already set, such
        // as auto-cancel, are kept.
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_MAX;
        }
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // WelcomeBackNotifier posts under the same id 10001, so whichever of the two is posted
        // later replaces the other in the shade.
        notificationManager.notify(10001, notification);
    }

    private static void showWithChannel(Context context, int likeCount, int commentCount) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = context.getString(R.string.nt_video_comment_title);
            String summary = "";
            if (likeCount > 0 && commentCount == 0) {
                summary = context.getString(R.string.nt_video_like_summary, likeCount);
            } else if (likeCount == 0 && commentCount > 0) {
                summary = context.getString(R.string.nt_comment_summary, commentCount);
            } else if (likeCount > 0 && commentCount > 0) {
                summary = context.getString(R.string.nt_video_comment_summary, String.valueOf(likeCount), String.valueOf(commentCount));
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setTicker(channelName);
            builder.setContentTitle(channelName);
            // The summary stays empty when both counts are zero or a count is negative, and then
            // the notification shows only the title.
            if (!TextUtils.isEmpty(summary)) {
                builder.setContentText(summary);
            }

            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel name and description reuse the localized title. Creating a channel whose
            // id already exists does not reset the user's settings for that channel.
            NotificationChannel notificationChannel = new NotificationChannel("video", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(channelName);

            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(notificationChannel.getId());
            builder.setPriority(Notification.PRIORITY_MAX);

            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.ic_sbar_notify);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, UnityPlayerActivity.createIntentFromNtf(context, 1008), PendingIntent.FLAG_UPDATE_CURRENT));
            // -1 has every bit set, which matches Notification.DEFAULT_ALL for sound, vibration
            // and lights.
            builder.setDefaults(-1);
            final Notification notification = builder.build();
            // From Android 8 the channel's importance, not this priority, decides how intrusive
            // the notification is.
            notification.priority = Notification.PRIORITY_MAX;
            notificationManager.notify(10001, notification);
        }
    }

}
