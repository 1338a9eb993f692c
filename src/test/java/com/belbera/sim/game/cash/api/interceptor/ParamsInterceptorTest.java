/*
 * Checks that requests sent through the app's API client carry the device header. Its value
 * decodes to JSON with the user id, model, version name and code, and the install referrer. device
 * sends one counter, waits for it on counter/upload, and decodes the header with Base64 and then
 * ShiftCipher.shift by -15. The second call shows the header is built per request, so a referrer
 * saved between requests shows up at once.
 */
package com.belbera.sim.game.cash.api.interceptor;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.belbera.sim.game.cash.api.RequestHelper;
import com.yz.base.codec.ShiftCipher;
import com.yz.common.online.OnlineLogger;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParamsInterceptorTest {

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
    public void everyRequestOfTheAppClientCarriesTheCurrentDeviceHeader() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        JSONObject first = device("1");
        assertEquals(OnlineLogger.getUserId(app), first.getString("ud"));
        assertEquals(Build.MODEL, first.getString("de"));
        assertEquals("2.3.2", first.getString("cv"));
        assertEquals(232, first.getInt("iv"));
        // With no INSTALL_REFERRER_BACKUP saved, rs is present as an empty string.
        assertEquals("", first.getString("rs"));

        // apply updates the in-memory preferences immediately, so the very next request can
        // already read the saved value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("INSTALL_REFERRER_BACKUP", "utm_source=ad").apply();
        assertEquals("utm_source=ad", device("2").getString("rs"));
    }

    /** Sends a counter through the app's API client and returns the device JSON its header carried. */
    private JSONObject device(String id) throws Exception {
        // Clearing first keeps await from returning a counter sent by an earlier call.
        server.received.clear();
        RequestHelper.sendCounter(id, 3);
        String header = server.await("counter/upload", 10000).headers.get("WC1Qb3dlci1CeQ==");
        return new JSONObject(ShiftCipher.shift(new String(Base64.decode(header, Base64.DEFAULT)), -15));
    }
}
