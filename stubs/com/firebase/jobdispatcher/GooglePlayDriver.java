/*
 * Stand-in for Firebase JobDispatcher's GooglePlayDriver (com.firebase.jobdispatcher
 * .GooglePlayDriver). Google Play services are not here: the job is run by starting its service
 * with the action com.firebase.jobdispatcher.ACTION_EXECUTE and the job's extras as the intent's.
 */
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public class GooglePlayDriver implements Driver {

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    @Override
    public int schedule(Job job) {
        Intent intent = new Intent("com.firebase.jobdispatcher.ACTION_EXECUTE").setClass(context, job.service);
        if (job.extras != null) {
            intent.putExtras(job.extras);
        }
        context.startService(intent);
        // This is always 0 here; the real driver returns a nonzero code when scheduling fails.
        return 0;
    }
}
