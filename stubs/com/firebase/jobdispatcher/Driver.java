/*
 * Stand-in for Firebase JobDispatcher's Driver (com.firebase.jobdispatcher.Driver): what gets a job
 * run.
 */
package com.firebase.jobdispatcher;

public interface Driver {

    /** Hands the job over to be run; 0 when it was accepted. */
    int schedule(Job job);
}
