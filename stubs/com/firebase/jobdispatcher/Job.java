/*
 * Stand-in for Firebase JobDispatcher's Job (com.firebase.jobdispatcher.Job) and its Builder: the
 * service that runs the job, its tag and its extras.
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

public final class Job {

    final Class<? extends JobService> service;
    final String tag;
    final Bundle extras;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        extras = builder.extras;
    }

    public static final class Builder {

        private Class<? extends JobService> service;
        private String tag;
        private Bundle extras;

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Nothing is checked here; JobDispatcher's build throws a ValidationException when the
         * service or tag is missing.
         */
        public Job build() {
            return new Job(this);
        }
    }
}
