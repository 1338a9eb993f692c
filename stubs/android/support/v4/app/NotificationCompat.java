/*
 * Stand-in for the support library's NotificationCompat (android.support.v4.app.NotificationCompat,
 * also referenced as the obfuscated v4 "x" and v7 "o" and as the v7 NotificationCompat). Its Builder
 * does the real work over android.app.Notification.Builder; the short names are the obfuscated ones
 * the notifiers call.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        /** setSmallIcon */
        public Builder a(int icon) {
            return setSmallIcon(icon);
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** setLargeIcon */
        public Builder a(Bitmap icon) {
            return setLargeIcon(icon);
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        /** setAutoCancel */
        public Builder a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** setContentTitle */
        public Builder a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** setContentText */
        public Builder b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** setTicker */
        public Builder c(CharSequence tickerText) {
            builder.setTicker(tickerText);
            return this;
        }

        /** setChannelId */
        public Builder a(String channelId) {
            builder.setChannelId(channelId);
            return this;
        }

        /** setPriority */
        public Builder b(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /** setDefaults */
        public Builder c(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        /** setContent */
        public Builder a(RemoteViews views) {
            builder.setCustomContentView(views);
            return this;
        }

        /** setContentIntent */
        public Builder a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** build */
        public Notification a() {
            return builder.build();
        }
    }
}
