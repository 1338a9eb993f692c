/*
 * Posts a welcome-back notification whose custom layout greets the player by name, and then
 * records the show. On Android 8 and above it first registers the "welcomback" channel and builds
 * with that channel id, while older releases use the channel-less builder. Both paths fill the
 * same RemoteViews layout, open the game activity on tap and post under id 10001. That id is
 * shared with VideoCommentNotifier, so the two replace each other. After posting, show updates the
 * general last-shown time, increments the notification count and sends analytics events.
 */
package com.belbera.sim.game.cash.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.belbera.sim.game.cash.UnityPlayerActivity;
import com.belbera.sim.game.cash.analytics.AnalyticsHelper;
import com.belbera.sim.game.cash.analytics.FirebaseAnalyticsHelper;
import com.belbera.sim.game.cash.util.PreferenceUtil;
import com.tomato.ykdy.wmqg.nearme.gamecenter.R;

/**
 * Shows the welcome back notification.
 */
public class WelcomeBackNotifier {

    /**
     * Unlike VideoCommentNotifier, this writes only last_notify_show_time. The video-specific
     * timestamp that MyJobService throttles on is left untouched.
     */
    public static void show(Context context, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showWithChannel(context, name);
        } else {
            showLegacy(context, name);
        }
        PreferenceUtil.putLong(context, "last_notify_show_time", System.currentTimeMillis());
        UserNotificationManager.recordNotifyCount(context);
        AnalyticsHelper.getInstance(context).sendEvent("notify_welcome_back", "show", "");
        FirebaseAnalyticsHelper.getInstance(context);
        FirebaseAnalyticsHelper.sendNotifyEvent("notify_show", "notify_welcome_back", null);
    }

    /**
     * The layout is set with setContent, so the greeting text comes only from the RemoteViews. No
     * content title or text is set on the builder.
     */
    private static void showLegacy(Context context, String name) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_sbar_notify);
        builder.setAutoCancel(true);
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notify_welcome_back);
        // This view id resolves through the com.pelmeria.natcorder R class.
        // notify_welcome_back must contain a TextView with that id, or the greeting is never set.
        contentView.setTextViewText(com.pelmeria.natcorder.R.id.title, context.getString(R.string.nt_welcome_back, name));
        // setContent replaces the standard template with this custom view, so the small icon and
        // the tap intent are the only other visible settings.
        builder.setContent(contentView);
        // The request code is 0 here as in VideoCommentNotifier, and only the value passed to
        // createIntentFromNtf (1015 here, 1008 there) differs between the two intents.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, UnityPlayerActivity.createIntentFromNtf(context, 1015), PendingIntent.FLAG_UPDATE_CURRENT));
        final Notification notification = builder.build();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_MAX;
        }
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 10001 is shared with the video comment notification, so posting this one replaces
        // that one if it is still showing.
        notificationManager.notify(10001, notification);
    }

    private static void showWithChannel(Context context, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is given to the builder below, so it must match the id of the channel
            // created here.
            String id = "welcomback";
            String channelName = "Welcomback Notification";
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            NotificationChannel notificationChannel = new NotificationChannel(id, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("You have got fans");
            // Creating the channel on each show is harmless, because re-creating an existing id
            // does not reset the user's choices for it.
            notificationManager.createNotificationChannel(notificationChannel);

            android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context, id);
            builder.setSmallIcon(R.drawable.ic_sbar_notify);
            builder.setAutoCancel(true);
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notify_welcome_back);
            contentView.setTextViewText(com.pelmeria.natcorder.R.id.title, context.getString(R.string.nt_welcome_back, name));
            builder.setContent(contentView);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, UnityPlayerActivity.createIntentFromNtf(context, 1015), PendingIntent.FLAG_UPDATE_CURRENT));
            final Notification notification = builder.build();
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // This check always passes inside the Android 8 branch. On these releases the
                // channel importance, not this priority, controls how the notification is
                // presented.
                notification.priority = Notification.PRIORITY_MAX;
            }
            notificationManager.notify(10001, notification);
        }
    }
}
