package com.belbera.sim.game.cash.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.format.DateUtils;

import com.belbera.sim.game.cash.proto.CashMessages;

import gameserver.GameServer;

import lib.net.cache.CacheStore;
import lib.net.cache.CachedResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        Context context = RuntimeEnvironment.getApplication();
        CashMessages.StringMessage live = (CashMessages.StringMessage) new CachedMessageRequest(context).execute("ver", "3");

        GameServer.Received request = server.received("Y29uZmlnL2dpcHM=").get(0);
        assertEquals("3", request.fields.get("ver"));
        assertTrue(request.headers.get("WC1Qb3dlci1CeQ==").matches("[A-Za-z0-9+/=]+")); // one device header
        assertEquals(1, new JSONObject(live.getText()).getInt("isSendAdLoadLog"));

        server.stop();
        CashMessages.StringMessage cached = (CashMessages.StringMessage) new CachedMessageRequest(context).execute("ver", "3");
        assertEquals(live.getText(), cached.getText());
        assertNull(new CachedMessageRequest(context).execute("ver", "4"));
    }

    @Test
    public void cachedMessageLastsForItsLifetimeOnly() throws Exception {
        CashMessages.StringMessage message = new CashMessages.StringMessage().setText("{\"a\":1}");
        CacheStore.put("temp", DateUtils.MINUTE_IN_MILLIS, message, "live", "");
        CacheStore.put("temp", 0, message, "over", "");

        assertEquals("{\"a\":1}", new CachedResponse("live").getAs(CashMessages.StringMessage.class).getText());
        assertNull(new CachedResponse("over").getAs(CashMessages.StringMessage.class));
    }
}
