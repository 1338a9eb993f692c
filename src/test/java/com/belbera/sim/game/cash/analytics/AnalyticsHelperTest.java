/*
 * Checks AnalyticsHelper against the local GameServer. Events, real-time events and views must
 * become analytics/record requests carrying the A/B test groups, and updateUserGroup must turn
 * GROUP_MAP into the groups JSON. Login analytics must send a reach record only when the last one
 * is old. GROUP_MAP, mUserGroupJson and send_reach_analytics_lasttime are static, so each test
 * sets what it needs, and tearDown empties the map and rebuilds the JSON for the next test.
 * Records arrive asynchronously, so assertions poll what the server has received.
 */
package com.belbera.sim.game.cash.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsHelperTest {

    private GameServer server;
    private Context app;

    @Before
    public void setUp() {
        server = GameServer.start();
        // Drops requests left from earlier tests, since awaitRecord and basics search everything
        // received on the path.
        server.received.clear();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        AnalyticsHelper.GROUP_MAP.clear();
        // Rebuilding from an empty map sets the shared group JSON back to null, as the second test
        // shows.
        AnalyticsHelper.updateUserGroup();
        server.stop();
    }

    /** Waits up to 10 s for an analytics record whose field has this value. */
    public static GameServer.Received awaitRecord(GameServer server, String field, String value)
            throws InterruptedException {
        // Polls 100 times with 100 ms sleeps, about 10 s in all. Each pass rescans every record,
        // so a match is found whatever order records arrive in, and a failure lists everything
        // received.
        for (int i = 0; i < 100; i++) {
            for (GameServer.Received r : server.received("analytics/record")) {
                if (value.equals(r.fields.get(field))) {
                    return r;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no record with " + field + "=" + value + " in " + server.received);
    }

    @Test
    public void eventsAndViewsReachTheServerWithTheUserGroups() throws Exception {
        AbTestGroup group = new AbTestGroup();
        group.group = "B";
        // The group's own realtime of 1 is sent inside the groups JSON, separate from the record's
        // realtime field, which is "0" for this event.
        group.realtime = 1;
        AnalyticsHelper.GROUP_MAP.put("t7", group);
        AnalyticsHelper.updateUserGroup();

        AnalyticsHelper.sendEvents("shop", "open", "coins");
        AnalyticsHelper.sendRealTimeEvents("pay", "sku_1", "order_1");
        AnalyticsHelper.getInstance(app).sendView("levels");

        GameServer.Received event = awaitRecord(server, "category", "shop");
        assertEquals("open", event.fields.get("action"));
        assertEquals("coins", event.fields.get("label"));
        // sendEvents marks its record realtime "0" and sendRealTimeEvents marks its record "1", as
        // the pay record below checks.
        assertEquals("0", event.fields.get("realtime"));
        JSONObject sent = new JSONArray(event.fields.get("groups")).getJSONObject(0);
        assertEquals("t7", sent.getString("testid"));
        assertEquals("B", sent.getString("group"));
        assertEquals(1, sent.getInt("realtime"));
        assertEquals("1", awaitRecord(server, "category", "pay").fields.get("realtime"));
        assertEquals("view", awaitRecord(server, "view", "levels").fields.get("kind"));
    }

    @Test
    public void userGroupJsonSkipsNullGroupsAndIsNullWhenEmpty() throws Exception {
        AbTestGroup group = new AbTestGroup();
        group.group = "A";
        // A null value is skipped, so only t1 is serialized; its realtime is the int field's
        // default 0, since it is never set.
        AnalyticsHelper.GROUP_MAP.put("none", null);
        AnalyticsHelper.GROUP_MAP.put("t1", group);
        assertEquals("[{\"testid\":\"t1\",\"group\":\"A\",\"realtime\":0}]",
                AnalyticsHelper.updateUserGroup().toString());
        AnalyticsHelper.GROUP_MAP.remove("t1");
        // With only the null entry left, the result is null rather than an empty array, and the
        // shared field is null too.
        assertNull(AnalyticsHelper.updateUserGroup());
        assertNull(AnalyticsHelper.mUserGroupJson);
    }

    @Test
    public void loginSendsReachFirstOnlyWhenTheLastReachIsOld() throws Exception {
        // A last reach time of 0 makes the reach look old, so the first login is preceded by
        // reach; the expected list shows the second login sends no reach.
        AnalyticsHelper.send_reach_analytics_lasttime = 0;
        AnalyticsHelper helper = AnalyticsHelper.getInstance(app);
        helper.sendLoginAnalytics();
        helper.sendLoginAnalytics();
        // Waits up to about 10 s for three basic records, then compares the whole ordered list, so
        // an extra or reordered record still fails.
        for (int i = 0; i < 100 && basics().size() < 3; i++) {
            Thread.sleep(100);
        }
        assertEquals(Arrays.asList("reach", "login", "login"), basics());
    }

    /**
     * Values of the basic field over all analytics records, in arrival order; records without that
     * field are skipped.
     */
    private List<String> basics() {
        List<String> basics = new ArrayList<>();
        for (GameServer.Received r : server.received("analytics/record")) {
            if (r.fields.get("basic") != null) {
                basics.add(r.fields.get("basic"));
            }
        }
        return basics;
    }
}
