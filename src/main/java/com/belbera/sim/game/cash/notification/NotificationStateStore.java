/*
 * Records under the "cash" preferences whether notification ntfId is showing, with one key per id.
 * Only a true state stamps show_notification_time_<id> with the current time, so clearing the
 * state leaves the last show time in place.
 */
package com.belbera.sim.game.cash.notification;

import android.content.Context;
import android.content.SharedPreferences;

public class NotificationStateStore {

    public static void saveShowingState(Context context, int ntfId, boolean isShowing) {
        SharedPreferences.Editor editor = context.getSharedPreferences("cash",
                Context.MODE_PRIVATE).edit();
        String keyIsShowing = "is_showing_notification_" + ntfId;
        String keyShowTime = "show_notification_time_" + ntfId;
        editor.putBoolean(keyIsShowing, isShowing);
        if (isShowing) {
            editor.putLong(keyShowTime, System.currentTimeMillis());
        }
        editor.apply();
    }
}
