/*
 * Receives Firebase Cloud Messaging data messages and hands their payload to MyJobService as a
 * scheduled job instead of acting on it here. onMessageReceived copies only the notify, message
 * and config keys into a Bundle and schedules a FirebaseJobDispatcher job carrying that Bundle as
 * extras.
 */
package com.belbera.sim.game.cash.service;

import android.os.Bundle;

import com.firebase.jobdispatcher.Driver;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getData() != null) {
            Map<String, String> data = remoteMessage.getData();
            Bundle bundle = new Bundle();
            // Keys other than these three are dropped. If none of them is present, an empty Bundle
            // is still scheduled.
            if (data.containsKey("notify")) {
                bundle.putString("notify", data.get("notify"));
            }
            if (data.containsKey("message")) {
                bundle.putString("message", data.get("message"));
            }
            if (data.containsKey("config")) {
                bundle.putString("config", data.get("config"));
            }
            scheduleMessageJob(bundle);
        }
    }

    private void scheduleMessageJob(Bundle bundle) {
        Driver driver = new GooglePlayDriver(this);
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(driver);
        // No trigger or constraints are set, so the dispatcher's defaults decide when MyJobService
        // runs. Every job uses the same tag.
        Job job = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("message-job-tag")
                .setExtras(bundle)
                .build();
        dispatcher.schedule(job);
    }

}
