/*
 * Stand-in for the support library's NotificationCompat (android.support.v4.app.NotificationCompat).
 * Its Builder does the real work over android.app.Notification.Builder.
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

        /**
         * Notification.Builder(context, channelId) and setChannelId exist only from API 26; the
         * library's Builder takes a channel on every level, while this one calls the platform
         * directly.
         */
        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setTicker(CharSequence tickerText) {
            builder.setTicker(tickerText);
            return this;
        }

        public Builder setChannelId(String channelId) {
            builder.setChannelId(channelId);
            return this;
        }

        public Builder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Builder setDefaults(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        public Builder setContent(RemoteViews views) {
            builder.setCustomContentView(views);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
