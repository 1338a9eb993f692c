/*
 * Checks that an ad impression logged through AdLogUtils reaches the local GameServer as a POST to
 * log/foobar. The request must carry the appid header, a non-empty device header, and a JSON body
 * whose data array holds the placement and a slot id built from the two numbers.
 */
package com.belbera.sim.game.cash.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.TextUtils;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdLogUtilsTest {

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
    public void impressionLogIsPostedWithTheDeviceHeader() throws Exception {
        AdLogUtils.onImpression("fb", 2, 5);

        // await blocks for up to 10000 ms, so the check holds however late the upload runs after
        // onImpression returns.
        GameServer.Received request = server.await("log/foobar", 10000);
        assertEquals("POST", request.method);
        assertEquals("YOUR_APP_ID", request.headers.get("appid"));
        assertFalse(TextUtils.isEmpty(request.headers.get("WC1Qb3dlci1CeQ==")));
        JSONObject entry = new JSONObject(request.body).getJSONArray("data").getJSONObject(0);
        assertEquals("fb", entry.getString("placement"));
        // The two int arguments are joined with a dash: 2 and 5 give "2-5".
        assertEquals("2-5", entry.getString("slotId"));
    }
}
