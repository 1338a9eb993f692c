/*
 * Uses the platform JobScheduler to run SyncService.syncAll. schedule registers a job with id 8888
 * that may start after 1 second and must start within 60 seconds. onStartJob runs the sync and
 * reports the work finished.
 */
package com.belbera.sim.game.cash.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

public class SyncServiceJbS extends JobService {

    public static void schedule(Context context) {
        ComponentName serviceName = new ComponentName(context, SyncServiceJbS.class);
        // Scheduling again with id 8888 replaces any pending job with that id instead of adding a
        // second one.
        JobInfo.Builder builder = new JobInfo.Builder(8888, serviceName);
        builder.setMinimumLatency(1 * 1000);
        builder.setOverrideDeadline(60 * 1000);
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(
                Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(builder.build());
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        SyncService.syncAll(this);
        // The platform calls onStartJob on the main thread. Returning false marks the job finished
        // once syncAll returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }

}
