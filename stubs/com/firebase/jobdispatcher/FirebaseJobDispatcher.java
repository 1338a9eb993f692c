/*
 * Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher.FirebaseJobDispatcher): builds
 * jobs and hands them to its driver.
 */
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** Schedules the job; 0 when the driver accepted it. */
    public int schedule(Job job) {
        return driver.schedule(job);
    }
}
