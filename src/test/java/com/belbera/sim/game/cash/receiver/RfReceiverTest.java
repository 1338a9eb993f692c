/*
 * Checks the install-referrer broadcast path. The receiver that the manifest registers for the
 * INSTALL_REFERRER action stores the referrer under INSTALL_REFERRER_BACKUP in the default shared
 * preferences. It then sends the referrer to the local GameServer, both with the install report
 * and on the referrer stat path. A second broadcast in the same process leaves the first backup in
 * place. setUp clears server.received, so requests left over from earlier tests can't satisfy the
 * awaits.
 */
package com.belbera.sim.game.cash.receiver;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import com.belbera.sim.game.cash.analytics.StatReporter;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RfReceiverTest {

    private GameServer server;

    @Before
    public void setUp() {
        server = GameServer.start();
        server.received.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void installReferrerIsBackedUpReportedAndSentWithTheInstallReportOncePerProcess() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The flag is static and outlives a single test, so it is reset here before the first
        // broadcast of this test.
        RfReceiver.referrerHandled = false;
        broadcast(app, "utm_source=play");
        assertEquals("utm_source=play", prefs.getString("INSTALL_REFERRER_BACKUP", null));

        GameServer.Received install = server.await("install/report", 10000);
        assertEquals("utm_source=play", install.fields.get("rs"));
        assertEquals("utm_source=play", server.await(StatReporter.REFERRER_PATH, 10000).fields.get("refer"));

        // Different referrer text, so an unchanged backup shows that the second delivery did not
        // overwrite the first.
        broadcast(app, "utm_source=other");
        assertEquals("utm_source=play", prefs.getString("INSTALL_REFERRER_BACKUP", null));
    }

    /** Delivers the broadcast as Android does to the receiver the manifest declares for it. */
    private static void broadcast(Context app, String referrer) throws Exception {
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer);
        // Resolving the receiver through the package manager, instead of naming RfReceiver, also
        // checks the manifest entry; get(0) throws if no receiver is declared for the action.
        ResolveInfo declared = app.getPackageManager().queryBroadcastReceivers(intent, 0).get(0);
        ((BroadcastReceiver) Class.forName(declared.activityInfo.name).newInstance()).onReceive(app, intent);
    }
}
