/*
 * Handles the Play Store INSTALL_REFERRER broadcast once per process. A static flag is set before
 * the referrer is read, so a later broadcast in the same process is ignored even when the first
 * carried no referrer. A non-empty referrer is saved under INSTALL_REFERRER_BACKUP in the default
 * preferences. It is also reported to StatReporter from a background thread after a 3-second
 * sleep, and InstallReporter runs on a separate executor.
 */
package com.belbera.sim.game.cash.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.belbera.sim.game.cash.analytics.StatReporter;
import com.yz.base.ptoes.InstallReporter;

import java.util.concurrent.Executors;

public class RfReceiver extends BroadcastReceiver {

    public static boolean referrerHandled = false;
    private Handler handler;
    {
        // new Handler() binds to the Looper of the thread that constructs the receiver, and throws
        // if that thread has none.
        handler = new Handler();
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            if (!referrerHandled) {
                referrerHandled = true;
                final String referrer = intent.getStringExtra("referrer");
                if (!TextUtils.isEmpty(referrer)) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // If the sleep is interrupted, the trace is printed and the report
                                // still runs, only earlier.
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            StatReporter.reportInstallReferrer(context, referrer);
                        }
                    }.start();
                    // apply() writes the backup asynchronously on the receiving thread, before the
                    // 3-second delay ends and the referrer report runs.
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("INSTALL_REFERRER_BACKUP", referrer).apply();
                    reportInstall(context);
                }
            }
        }
    }

    /**
     * Each call creates a new cached thread pool and runs InstallReporter.report on it, so
     * onReceive does not wait for the report.
     */
    private void reportInstall(final Context context) {
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                InstallReporter.report(context);
            }
        });
    }

}
