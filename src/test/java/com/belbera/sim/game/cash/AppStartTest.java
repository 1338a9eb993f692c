/*
 * Robolectric test that starts the app the way the manifest defines it, against a GameServer
 * started before and stopped after the test. It checks that the launcher activity shows a
 * UnityPlayer and that the login report and a "basic=login" analytics record each reach the server
 * exactly once, even after a second launch. It also checks that a job with id 8888 is pending. The
 * helpers count and poll the server's received list.
 */
package com.belbera.sim.game.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android does: the manifest's application, then its launcher activity. Run on its
 * own (README) it prints what the app did.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Server path of the login report, compared exactly as written with the paths the server
     * records.
     */
    private static final String LOGIN_STAT_PATH = "c3RhdC9sb2dpbg==";

    private GameServer server;

    @Before
    public void setUp() {
        server = GameServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherShowsTheGameAndReportsTheLoginOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        print("application created: " + app.getClass().getName());

        // The intent comes from the package manager, so the test follows whichever launcher
        // activity the manifest declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup();
        UnityPlayerActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertSame(activity, UnityPlayerActivity.sPlayerActivity);
        assertTrue(UnityPlayerActivity.mIsRunning);
        print("launcher activity resumed: " + launch.getComponent().getClassName()
                + ", showing " + content.getChildAt(0).getClass().getName());

        // A second launcher start in the same process reports nothing more.
        Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup();
        // Blocks for up to 10000 ms until a request on the login path arrives, and fails if none
        // does.
        assertNotNull(server.await(LOGIN_STAT_PATH, 10000));
        assertTrue(awaitRecord("basic=login"));
        // The half-second pause gives a duplicate send time to arrive before the counts below;
        // without it, a late second report could go unseen.
        Thread.sleep(500);
        assertEquals(1, server.received(LOGIN_STAT_PATH).size());
        assertEquals(1, countRecords("basic=login"));
        print("login report sent: " + server.received(LOGIN_STAT_PATH).get(0));
        print("login analytics sent: " + countRecords("basic=login"));

        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // A null result here means no job with id 8888 was scheduled during startup.
        JobInfo job = scheduler.getPendingJob(8888);
        assertNotNull(job);
        print("sync job scheduled: " + job.getService().getClassName() + " #" + job.getId());
        for (GameServer.Received r : server.received) {
            print("server received: " + r);
        }
    }

    /**
     * Polls every 100 ms for at most 100 rounds, about 10 s, and returns whether a match was found
     * on the last check.
     */
    private boolean awaitRecord(String field) throws InterruptedException {
        for (int i = 0; i < 100 && countRecords(field) == 0; i++) {
            Thread.sleep(100);
        }
        return countRecords(field) != 0;
    }

    /**
     * field has the form "key=value". Example: "basic=login" counts the received requests whose
     * "basic" form field equals "login". A request without that key gives null, which never equals
     * pair[1].
     */
    private int countRecords(String field) {
        String[] pair = field.split("=");
        int count = 0;
        for (GameServer.Received r : server.received) {
            if (pair[1].equals(r.fields.get(pair[0]))) {
                count++;
            }
        }
        return count;
    }

    private static void print(String line) {
        System.out.println("[app] " + line);
    }
}
