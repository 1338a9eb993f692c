/*
 * Robolectric tests of level data fetching. LevelBridge.requestLevelData and LevelConfigService
 * ask the local GameServer at LEVEL_PATH, store the answer where LevelBridge.getLevelData reads
 * it, and tell Unity with an OnReUpdate message. The second test seeds the JSON cache, the stored
 * version id and the update time. It shows that the stored version is sent only while the update
 * time is under a year old, and that the cache answers when the server has nothing new.
 */
package com.belbera.sim.game.cash.adbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.belbera.sim.game.cash.service.LevelConfigService;
import com.belbera.sim.game.cash.util.JsonCacheStore;
import com.belbera.sim.game.cash.util.PreferenceUtil;
import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelBridgeTest {

    private static final String LEVEL_PATH = "bGV2L2xldmNvbnQ=";

    private GameServer server;

    @Before
    public void setUp() {
        server = GameServer.start();
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void requestedLevelDataIsStoredAndUnityIsTold() throws Exception {
        // The server's level config now carries vid "7", which the stored data must show at the
        // end.
        server.levelConfig.addProperty("vid", "7");
        LevelBridge.requestLevelData("");

        GameServer.Received request = server.await(LEVEL_PATH, 10000);
        // With nothing stored yet, the request sends vid "0"; maxl must be "194".
        assertEquals("0", request.fields.get("vid"));
        assertEquals("194", request.fields.get("maxl"));
        assertTrue(request.headers.get("WC1Qb3dlci1CeQ==").matches("[A-Za-z0-9+/=]+")); // one device header
        // Polls for up to 200 rounds of 50 ms, about 10 s, running the main looper so the message
        // posted to Unity is delivered.
        for (int i = 0; i < 200 && !unityToldOfReUpdate(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(unityToldOfReUpdate());
        assertEquals("7", new JSONObject(LevelBridge.getLevelData("")).getString("vid"));
    }

    @Test
    public void storedVersionIsSentUntilAYearOldAndTheCacheAnswersWhenNothingIsNew() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JsonCacheStore.getInstance(context).put("LEVEL_CACHE_KEY", new JSONObject("{\"vid\":\"1\",\"levels\":[3]}"));
        PreferenceUtil.putString(context, "lvl_version_id", "1");
        PreferenceUtil.putLong(context, PreferenceUtil.LEVEL_UPDATE_TIME,
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(364));
        // The update time is 364 days old, so stored vid "1" is sent and the cached levels [3]
        // come back.
        JSONObject upToDate = (JSONObject) new LevelConfigService(context).execute();
        assertEquals(3, upToDate.getJSONArray("levels").getInt(0));

        PreferenceUtil.putLong(context, PreferenceUtil.LEVEL_UPDATE_TIME,
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(366));
        // At 366 days the stored version is no longer sent (vid "0"). The server's answer replaces
        // the cache and has an empty levels array.
        JSONObject fetched = (JSONObject) new LevelConfigService(context).execute();
        assertEquals(0, fetched.getJSONArray("levels").length()); // the same shape as the cache gives

        List<GameServer.Received> sent = server.received(LEVEL_PATH);
        // get(0) is the 364-day request and get(1) the 366-day one.
        assertEquals("1", sent.get(0).fields.get("vid"));
        assertEquals("0", sent.get(1).fields.get("vid"));
        assertEquals(0, new JSONObject(LevelBridge.getLevelData("")).getJSONArray("levels").length());
    }

    private static boolean unityToldOfReUpdate() {
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                if ("OnReUpdate".equals(message[1])) {
                    return true;
                }
            }
        }
        return false;
    }
}
