/*
 * Sends the login statistics once per process: the first activity created as its task's root
 * reports a secondary stat and a login analytics event, and the static flag keeps later activities
 * and recreations from sending them again.
 */
package com.belbera.sim.game.cash;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belbera.sim.game.cash.analytics.AnalyticsHelper;
import com.belbera.sim.game.cash.analytics.StatReporter;

public abstract class BaseLoginActivity extends AppCompatActivity {
    private static boolean isSentLogin = false;

    /**
     * Initializes this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sendLoginLog();
    }

    private void sendLoginLog() {
        if (isTaskRoot() && !isSentLogin) {
            isSentLogin = true;
            StatReporter.reportSecondaryStat(this);
            AnalyticsHelper.getInstance(this).sendLoginAnalytics();
        }
    }
}
