/*
 * getConfigString fetches a config message for a key and version from the local GameServer. Once
 * the server is stopped, it answers the same key and version from its cache. A version never
 * fetched gives an empty string. The test finds the recorded request by its encoded path key and
 * checks the ver field and a device header.
 */
package com.belbera.sim.game.cash.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belbera.sim.game.cash.UnityPlayerActivity;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CachedMessageRequestTest {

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
    public void configMessageComesFromItsCacheOnceTheServerIsGone() throws Exception {
        String live = UnityPlayerActivity.getConfigString("ver", "3");

        GameServer.Received request = server.received("Y29uZmlnL2dpcHM=").get(0);
        assertEquals("3", request.fields.get("ver"));
        assertTrue(request.headers.get("WC1Qb3dlci1CeQ==").matches("[A-Za-z0-9+/=]+")); // one device header
        assertEquals(1, new JSONObject(live).getInt("isSendAdLoadLog"));

        server.stop();
        assertEquals(live, UnityPlayerActivity.getConfigString("ver", "3"));
        // Version 4 was never fetched while the server ran, so nothing is cached for it and the
        // result is empty.
        assertEquals("", UnityPlayerActivity.getConfigString("ver", "4"));
    }
}
