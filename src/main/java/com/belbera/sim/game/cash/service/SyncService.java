/*
 * Runs periodic background sync from an IntentService, and the same syncAll is also called by
 * SyncServiceJbS. Each sync sends an online log when more than 10 minutes have passed since the
 * last one, reports the install referrer with a null value, and sends reach analytics. The
 * last-send time is kept in the "cash" preferences.
 */
package com.belbera.sim.game.cash.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belbera.sim.game.cash.analytics.AnalyticsHelper;
import com.belbera.sim.game.cash.analytics.StatReporter;
import com.yz.common.online.OnlineLogger;

public class SyncService extends IntentService {

    public SyncService() {
        super("SyncService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService calls this on its worker thread, one intent at a time.
        syncAll(this);
    }

    public static void syncAll(Context context) {
        sendOnlineLogIfDue(context);
        AnalyticsHelper.getInstance(context.getApplicationContext()).sendReachAnalytics();
    }

    public static void sendOnlineLogIfDue(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences("cash", Context.MODE_PRIVATE);
        long lastTime = prefs.getLong("ONLINE_LOG_LAST_TIME", 0);
        // Ten minutes is 600,000 ms. A missing timestamp reads as 0, so the first call is always
        // due.
        if (System.currentTimeMillis() - lastTime > 10 * 60 * 1000L) {
            // The timestamp is saved before sending, so a send that never completes still blocks
            // another attempt for 10 minutes.
            prefs.edit().putLong("ONLINE_LOG_LAST_TIME", System.currentTimeMillis()).apply();
            OnlineLogger.send(context, new OnlineLogger.OnlineLogCallback() {

                @Override
                public void onComplete() {
                    // The primary stat is reported only after OnlineLogger signals completion.
                    StatReporter.reportPrimaryStat(context);
                }

            });
        }
        // This runs on every call, whether or not the online log was due.
        StatReporter.reportInstallReferrer(context, null);
    }

}
