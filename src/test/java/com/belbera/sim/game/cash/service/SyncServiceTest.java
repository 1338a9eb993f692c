/*
 * Exercises the periodic sync, all observed on the local GameServer. Job 8888 must already be
 * pending. One onStartJob run sends the online log, then the primary stat, then retries the
 * referrer stored under INSTALL_REFERRER, and records a basic reach event. sendOnlineLogIfDue
 * throttles the log through ONLINE_LOG_LAST_TIME in the cash preferences, and each log it sends is
 * followed by a primary stat request.
 */
package com.belbera.sim.game.cash.service;

import static com.belbera.sim.game.cash.analytics.AnalyticsHelperTest.awaitRecord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.belbera.sim.game.cash.analytics.StatReporter;
import com.yz.base.codec.ShiftCipher;
import com.yz.common.online.OnlineLogger;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    private GameServer server;
    private Context app;

    @Before
    public void setUp() {
        server = GameServer.start();
        server.received.clear();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void scheduledJobSendsOnlineLogThenActiveStatRetriesReferrerAndSendsReach() throws Exception {
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Nothing in the test schedules it, so it must have been scheduled while the application
        // was created.
        assertNotNull(scheduler.getPendingJob(8888));
        // A referrer left under INSTALL_REFERRER is what the job resends on REFERRER_PATH.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("INSTALL_REFERRER", "utm_source=retry").apply();

        // Called directly with null parameters; every check awaits its request, so none relies on
        // the work finishing before onStartJob returns.
        Robolectric.setupService(SyncServiceJbS.class).onStartJob(null);

        GameServer.Received log = server.await("log/online", 10000);
        assertEquals(OnlineLogger.getUserId(app), log.fields.get("ud"));
        assertEquals("2.3.2", log.fields.get("cv"));
        assertNotNull(log.headers.get("WC1Qb3dlci1CeQ=="));
        GameServer.Received active = server.await(StatReporter.PRIMARY_STAT_PATH, 10000);
        // Order is part of the contract: the log request is recorded before the active stat.
        assertTrue(server.received.indexOf(log) < server.received.indexOf(active));
        // agf is Base64 text; decoded and passed through ShiftCipher.shift with -7, it must parse
        // as JSON whose v equals the cv sent with the log.
        String signature = ShiftCipher.shift(new String(Base64.decode(active.fields.get("agf"), Base64.DEFAULT)), -7);
        assertEquals("2.3.2", new JSONObject(signature).getString("v"));
        assertEquals("utm_source=retry", server.await(StatReporter.REFERRER_PATH, 10000).fields.get("refer"));
        awaitRecord(server, "basic", "reach");
    }

    @Test
    public void onlineLogGoesAtMostOncePerTenMinutes() throws Exception {
        SharedPreferences cash = app.getSharedPreferences("cash", 0);
        // With no stored time the first call sends and records the current time.
        SyncService.sendOnlineLogIfDue(app);
        assertTrue(cash.getLong("ONLINE_LOG_LAST_TIME", 0) > 0);
        // Nine minutes ago is inside the window, so the next call sends nothing and leaves the
        // stored time as written.
        long nineMinutesAgo = System.currentTimeMillis() - 9 * 60 * 1000L;
        cash.edit().putLong("ONLINE_LOG_LAST_TIME", nineMinutesAgo).apply();
        SyncService.sendOnlineLogIfDue(app);
        assertEquals(nineMinutesAgo, cash.getLong("ONLINE_LOG_LAST_TIME", 0));

        // Eleven minutes ago is past the window, so a second log goes out.
        cash.edit().putLong("ONLINE_LOG_LAST_TIME", System.currentTimeMillis() - 11 * 60 * 1000L).apply();
        SyncService.sendOnlineLogIfDue(app);
        // Polls up to 100 times 100 ms, about 10 s, for the second primary stat, which arrives
        // after its log; exactly 2 of each then also proves the nine-minute call sent nothing.
        for (int i = 0; i < 100 && server.received(StatReporter.PRIMARY_STAT_PATH).size() < 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(2, server.received("log/online").size());
        assertEquals(2, server.received(StatReporter.PRIMARY_STAT_PATH).size());
    }
}
