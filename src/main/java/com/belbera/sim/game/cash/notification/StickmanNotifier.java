/*
 * Posts the stickman reminder notification and records it for scheduling. show takes the channel
 * path on Android 8.0+ and the legacy path below that. Unlike the other notifiers, both paths use
 * the standard title and text from nt_stickman_title and nt_stickman_summary instead of a custom
 * layout, and a tap launches createIntentFromNtf with code 1011. After posting, show refreshes
 * only last_notify_show_time and the daily count before logging, and stores no per-type state.
 */
package com.belbera.sim.game.cash.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.belbera.sim.game.cash.UnityPlayerActivity;
import com.belbera.sim.game.cash.analytics.AnalyticsHelper;
import com.belbera.sim.game.cash.analytics.FirebaseAnalyticsHelper;
import com.belbera.sim.game.cash.util.PreferenceUtil;
import com.tomato.ykdy.wmqg.nearme.gamecenter.R;

public class StickmanNotifier {

    public static void show(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifyWithChannel(context);
        } else {
            notifyLegacy(context);
        }

        PreferenceUtil.putLong(context, "last_notify_show_time", System.currentTimeMillis());
        UserNotificationManager.recordNotifyCount(context);

        AnalyticsHelper.getInstance(context).sendEvent("notify_stickman", "show", "");
        FirebaseAnalyticsHelper.getInstance(context);
        FirebaseAnalyticsHelper.sendNotifyEvent("notify_show", "notify_stickman", null);
    }

    private static void notifyLegacy(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_sbar_notify);

        // The legacy path decodes ic_notify_stickman as the large icon. The channel path sets
        // none, so this image appears only below Android 8.0.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notify_stickman);
        builder.setLargeIcon(bmp);

        builder.setAutoCancel(true);
        builder.setContentTitle(context.getString(R.string.nt_stickman_title));
        builder.setContentText(context.getString(R.string.nt_stickman_summary));

        Intent intent = UnityPlayerActivity.createIntentFromNtf(context, 1011);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_MAX;
        }

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 10001 is shared with the hint and reward notifiers, so each post replaces the
        // others'.
        nm.notify(10001, notification);
    }


    private static void notifyWithChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String title = context.getString(R.string.nt_stickman_title);
            String msg = context.getString(R.string.nt_stickman_summary);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            builder.setTicker(title);
            builder.setContentTitle(title);
            builder.setContentText(msg);

            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel's visible name and description are both the localized title. If the
            // channel already exists, it keeps the importance the user left it at.
            NotificationChannel channel = new NotificationChannel("stickman", title, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(title);
            notificationManager.createNotificationChannel(channel);
            // The builder was created without a channel, so setting the id here is what makes the
            // post appear on Android 8.0+, where a notification with no channel is dropped.
            builder.setChannelId("stickman");

            // 2 is NotificationCompat.PRIORITY_MAX; on Android 8.0+ the channel's
            // IMPORTANCE_DEFAULT decides ranking instead.
            builder.setPriority(2);
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.ic_sbar_notify);

            Intent intent = UnityPlayerActivity.createIntentFromNtf(context, 1011);
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pi);

            // -1 is DEFAULT_ALL, which requests the default sound, vibration and lights.
            builder.setDefaults(-1);

            Notification notification = builder.build();
            notification.priority = Notification.PRIORITY_MAX;
            notificationManager.notify(10001, notification);
        }
    }
}
