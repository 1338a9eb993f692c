/*
 * Stand-in for Firebase Cloud Messaging's service (com.google.firebase.messaging
 * .FirebaseMessagingService): a Service that turns each intent it is started with (the
 * MESSAGING_EVENT a push brings) into a RemoteMessage of the intent's extras for onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
