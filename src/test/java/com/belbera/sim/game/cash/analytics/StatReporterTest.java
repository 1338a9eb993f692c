/*
 * Checks that reportInstallReferrer keeps the referrer in default shared preferences under
 * INSTALL_REFERRER while its POST fails. A later call with null must resend the stored value as
 * refer and remove the key once the server answers with a 2xx. The first server is started and
 * stopped at once, so the first post has nowhere to go. Both halves poll preferences because the
 * report runs in the background.
 */
package com.belbera.sim.game.cash.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatReporterTest {

    private GameServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void referrerIsKeptAfterAFailedPostAndClearedAfterA2xx() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        server = GameServer.start();
        server.stop();
        StatReporter.reportInstallReferrer(RuntimeEnvironment.getApplication(), "utm_source=kept");
        // Polls up to about 10 s for the key to be written after the failed post.
        for (int i = 0; i < 100 && !prefs.contains("INSTALL_REFERRER"); i++) {
            Thread.sleep(100);
        }
        assertEquals("utm_source=kept", prefs.getString("INSTALL_REFERRER", null));

        server = GameServer.start();
        server.received.clear();
        // Passing null makes the reporter use the stored referrer, which the restarted server must
        // receive as refer.
        StatReporter.reportInstallReferrer(RuntimeEnvironment.getApplication(), null);
        assertEquals("utm_source=kept", server.await(StatReporter.REFERRER_PATH, 10000).fields.get("refer"));
        for (int i = 0; i < 100 && prefs.contains("INSTALL_REFERRER"); i++) {
            Thread.sleep(100);
        }
        assertFalse(prefs.contains("INSTALL_REFERRER"));
    }
}
