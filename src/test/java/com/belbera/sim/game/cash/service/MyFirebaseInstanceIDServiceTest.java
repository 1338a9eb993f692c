/*
 * Starting MyFirebaseInstanceIDService uploads the current instance token to user/upload/token,
 * together with the user_id stored through PreferenceUtil. The test stores the id before building
 * the service. It then awaits the request for up to 10 seconds, instead of assuming it arrived by
 * the time startCommand returns.
 */
package com.belbera.sim.game.cash.service;

import static org.junit.Assert.assertEquals;

import com.belbera.sim.game.cash.util.PreferenceUtil;
import com.google.firebase.iid.FirebaseInstanceId;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIDServiceTest {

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
    public void refreshedTokenIsUploadedForTheUser() throws Exception {
        // Stored as an int, but the request field carries it as the string 42.
        PreferenceUtil.putInt(RuntimeEnvironment.getApplication(), "user_id", 42);
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);

        GameServer.Received request = server.await("user/upload/token", 10000);
        assertEquals("42", request.fields.get("userId"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), request.fields.get("token"));
    }
}
