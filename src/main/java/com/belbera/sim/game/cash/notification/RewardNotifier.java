/*
 * Posts the daily-reward notification for a numeric reward type and records it for later
 * scheduling. show takes the channel path on Android 8.0+ and the legacy path below that. Both
 * paths build a RemoteViews from getLayoutForReward, and a tap launches createIntentFromNtf with
 * code 1010. Afterwards show saves the type as last_reward_type, which
 * UserNotificationManager.getRewardType passes to RewardNotificationHelper.nextType to pick the
 * next reward. It also stamps last_notify_show_time for the shared 30-minute gap, bumps both
 * counters and logs the type name to both analytics services.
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
import com.belbera.sim.game.cash.notification.reward.RewardNotificationHelper;
import com.belbera.sim.game.cash.util.PreferenceUtil;
import com.tomato.ykdy.wmqg.nearme.gamecenter.R;

public class RewardNotifier {

    /**
     * Types 1 to 5 map to the coin, scratcher, ball, spin and chest resources in the helpers
     * below. Any other value falls back to the plain reward layout, the coin icon and an empty
     * title.
     */
    public static void show(Context context, int notificationType) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifyWithChannel(context, notificationType);
        } else {
            notifyLegacy(context, notificationType);
        }

        PreferenceUtil.putInt(context, "last_reward_type", notificationType);
        PreferenceUtil.putLong(context, "last_notify_show_time", System.currentTimeMillis());
        UserNotificationManager.recordNotifyCount(context);
        RewardNotificationHelper.incrementShowCount(context);

        AnalyticsHelper.getInstance(context).sendEvent("notify_daily_reward",
                "show", RewardNotificationHelper.typeName(notificationType));
        FirebaseAnalyticsHelper.getInstance(context);
        FirebaseAnalyticsHelper.sendNotifyEvent("notify_show", "notify_daily_reward",
                RewardNotificationHelper.typeName(notificationType));
    }

    private static void notifyLegacy(Context context, int notificationType) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_sbar_notify);
        builder.setAutoCancel(true);

        String packageName = context.getPackageName();
        RemoteViews contentView = new RemoteViews(packageName, getLayoutForReward(notificationType));
        // Only types 1, 2 and 3 get their title and notify_bg image filled in. Types 4 and 5 show
        // their spin and chest layouts with whatever text and image those layouts define.
        if (notificationType == 3
                || notificationType == 1
                || notificationType == 2) {
            contentView.setTextViewText(com.pelmeria.natcorder.R.id.title, getRewardTitle(context, notificationType));
            contentView.setImageViewResource(R.id.notify_bg, getRewardIcon(notificationType));
        }
        builder.setContent(contentView);

        Intent intent = UnityPlayerActivity.createIntentFromNtf(context, 1010);
        // Every notifier uses request code 0. If their intents differ only in extras,
        // FLAG_UPDATE_CURRENT makes them share one pending intent that holds the newest extras.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_MAX;
        }

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Shares id 10001 with the other notifiers, so this post replaces any hint or stickman
        // notification still on screen.
        nm.notify(10001, notification);
    }


    private static void notifyWithChannel(Context context, int notificationType) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = context.getSystemService(NotificationManager.class);
            NotificationChannel channel = new NotificationChannel("reward",
                    "Hello Stars Reward Notification",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("You have got reward");
            // An existing "reward" channel keeps its user-set importance; this call can change
            // only its name and description.
            nm.createNotificationChannel(channel);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "reward");
            builder.setSmallIcon(R.drawable.ic_sbar_notify);
            builder.setAutoCancel(true);

            String packageName = context.getPackageName();
            RemoteViews contentView = new RemoteViews(packageName, getLayoutForReward(notificationType));
            if (notificationType == 3
                    || notificationType == 1
                    || notificationType == 2) {
                contentView.setTextViewText(com.pelmeria.natcorder.R.id.title, getRewardTitle(context, notificationType));
                contentView.setImageViewResource(R.id.notify_bg, getRewardIcon(notificationType));
            }
            builder.setContent(contentView);

            Intent intent = UnityPlayerActivity.createIntentFromNtf(context, 1010);
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pi);

            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification.priority = Notification.PRIORITY_MAX;
            }
            nm.notify(10001, notification);
        }
    }

    /**
     * Only types 3, 4 and 5 have their own layouts. Type 1 or 2 returns notify_reward, so coin and
     * scratcher share one layout that the notifiers then fill with title and image.
     */
    public static int getLayoutForReward(int type) {
        int layoutId = R.layout.notify_reward;
        switch (type) {
            case 5:
                layoutId = R.layout.notify_reward_chest;
                break;

            case 3:
                layoutId = R.layout.notify_reward_ball;
                break;

            case 4:
                layoutId = R.layout.notify_reward_spin;
                break;
        }
        return layoutId;
    }

    /**
     * Returns "" for any type outside 1 to 5. The notifiers call this only for types 1, 2 and 3,
     * but the method is public.
     */
    public static String getRewardTitle(Context context, int type) {
        String title = "";
        switch (type) {
            case 1:
                title = context.getString(R.string.nt_reward_coin_title);
                break;

            case 5:
                title = context.getString(R.string.nt_reward_chest_title);
                break;

            case 3:
                title = context.getString(R.string.nt_reward_ball_title);
                break;

            case 4:
                title = context.getString(R.string.nt_reward_spin_title);
                break;

            case 2:
                title = context.getString(R.string.nt_reward_scratcher_title);
                break;
        }
        return title;
    }

    /**
     * Starts from the coin drawable, so type 1 and every unmapped type use it; type 2, for
     * example, returns the scratcher card icon.
     */
    public static int getRewardIcon(int type) {
        int layoutId = R.drawable.ic_notify_coin;
        switch (type) {
            case 5:
                layoutId = R.drawable.ic_notify_chest;
                break;

            case 3:
                layoutId = R.drawable.ic_notify_ball;
                break;

            case 4:
                layoutId = R.drawable.ic_notify_spin;
                break;

            case 2:
                layoutId = R.drawable.ic_notify_scratcher_card;
                break;
        }
        return layoutId;
    }
}
