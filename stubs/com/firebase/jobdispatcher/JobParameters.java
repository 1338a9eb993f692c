/*
 * Stand-in for Firebase JobDispatcher's JobParameters (com.firebase.jobdispatcher.JobParameters):
 * what a running job is told, here its extras.
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {

    Bundle getExtras();
}
