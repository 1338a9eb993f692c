/*
 * Posts the level-hint notification, then records it so the checks in UserNotificationManager can
 * see it. show takes the channel path on Android 8.0+ and the legacy path below that. Both paths
 * inflate the notify_hint layout with the level in its title, and a tap launches the intent from
 * UnityPlayerActivity.createIntentFromNtf with code 1002. After posting, show stores the level
 * under last_hint_notify_level, which shouldShowHintVideoNotification compares against so a level
 * is not hinted twice. It also refreshes last_notify_show_time, which starts the 30-minute gap
 * that all three notifiers share.
 */
package com.belbera.sim.game.cash.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.belbera.sim.game.cash.UnityPlayerActivity;
import com.belbera.sim.game.cash.analytics.AnalyticsHelper;
import com.belbera.sim.game.cash.analytics.FirebaseAnalyticsHelper;
import com.belbera.sim.game.cash.util.PreferenceUtil;
import com.tomato.ykdy.wmqg.nearme.gamecenter.R;

public class HintVideoNotifier {

    /**
     * The preference writes and the analytics run after the post on either path. recordNotifyCount
     * must follow the last_notify_show_time write, because it reads that value to decide whether
     * today's count continues.
     */
    public static void show(Context context, int curLevel) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifyWithChannel(context, curLevel);
        } else {
            notifyLegacy(context, curLevel);
        }

        PreferenceUtil.putInt(context, "last_hint_notify_level", curLevel);
        PreferenceUtil.putLong(context, "last_notify_show_time", System.currentTimeMillis());
        UserNotificationManager.recordNotifyCount(context);

        AnalyticsHelper.getInstance(context).sendEvent("notify_hint_video_new", "show", "");
        FirebaseAnalyticsHelper.getInstance(context);
        FirebaseAnalyticsHelper.sendNotifyEvent("notify_show", "notify_hint_video_new", null);
    }

    private static void notifyLegacy(Context context, int curLevel) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_sbar_notify);
        builder.setAutoCancel(true);

        String packageName = context.getPackageName();
        RemoteViews contentView = new RemoteViews(packageName, R.layout.notify_hint);
        // getString with an argument formats curLevel into the string's placeholder, so level 7
        // puts 7 into the title.
        contentView.setTextViewText(com.pelmeria.natcorder.R.id.title,
                context.getString(R.string.nt_hint_video_title, curLevel));
        builder.setContent(contentView);

        Intent intent = UnityPlayerActivity.createIntentFromNtf(context, 1002);
        // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching pending intent is
        // reused and gets this intent's extras, so a tap carries the newest values.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_MAX;
        }

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 10001 is shared with RewardNotifier and StickmanNotifier, so this post replaces
        // whichever of their notifications is still shown.
        nm.notify(10001, notification);
    }

    private static void notifyWithChannel(Context context, int curLevel) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = context.getSystemService(NotificationManager.class);
            NotificationChannel channel = new NotificationChannel("hint",
                    "Hello Stars Hint Notification",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("You have got a best solution");
            // If a channel with this id already exists, it keeps the importance the user set, so
            // changing IMPORTANCE_DEFAULT here does not affect a channel already created on the
            // device.
            nm.createNotificationChannel(channel);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "hint");
            builder.setSmallIcon(R.drawable.ic_sbar_notify);
            builder.setAutoCancel(true);

            String packageName = context.getPackageName();
            RemoteViews contentView = new RemoteViews(packageName, R.layout.notify_hint);
            contentView.setTextViewText(com.pelmeria.natcorder.R.id.title,
                    context.getString(R.string.nt_hint_video_title, curLevel));
            builder.setContent(contentView);

            Intent intent = UnityPlayerActivity.createIntentFromNtf(context, 1002);
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pi);

            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            // From Android 8.0 the system ranks this notification by the channel's importance, not
            // by this field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification.priority = Notification.PRIORITY_MAX;
            }
            nm.notify(10001, notification);
        }
    }
}
