/*
 * Stand-in for Firebase JobDispatcher's JobService (com.firebase.jobdispatcher.JobService): a
 * Service that runs a job for each intent it is started with, the intent's extras being the job's.
 * onStartJob returns true while the job still runs.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Bundle extras = intent == null ? null : intent.getExtras();
        if (intent == null || !onStartJob(new JobParameters() {
            @Override
            public Bundle getExtras() {
                return extras;
            }
        })) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
