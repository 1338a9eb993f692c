/*
 * Wraps the SelfAnalytics recorder in a process-wide singleton and attaches the current A/B test
 * groups to each custom event. Three static maps hold the test data. checkRealTime and
 * updateUserGroup derive mRealTimeReport and mUserGroupJson from those maps, both at class load
 * and on each later call, so callers must rerun them after filling the maps. The static senders do
 * nothing until getInstance has created the instance, and init must be called to start the
 * underlying analytics.
 */
package com.belbera.sim.game.cash.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.belbera.sim.game.cash.util.AppConfig;

import sdk.core.analytics.EventRecorder;
import sdk.core.analytics.SelfAnalytics;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsHelper {

	public static final HashMap<String, AbTestGroup> GROUP_MAP = new HashMap();
	public static final HashMap<String, Integer> REAL_TIME_MAP = new HashMap();
	private static final HashMap<String, List<Integer>> AB_TEST_MAP = new HashMap();

	/**
	 * This is computed at class load while the maps are still empty, so it starts as false.
	 */
	public static boolean mRealTimeReport = checkRealTime();

	public static boolean checkRealTime() {
		if (AB_TEST_MAP.size() > 0) {
			Set<Map.Entry<String, List<Integer>>> abSet = AB_TEST_MAP.entrySet();
			Map.Entry<String, List<Integer>> mapentry;
			Iterator<Map.Entry<String, List<Integer>>> iterator = abSet.iterator();
			while (iterator.hasNext()) {
				mapentry = iterator.next();
				if (mapentry != null) {
					List<Integer> list = mapentry.getValue();
					// The check passes when some test's list holds 232 and any value in
					// REAL_TIME_MAP is 1; the two checks are not tied to the same test id.
					if (list != null && list.size() > 0 && list.contains(232) && REAL_TIME_MAP.containsValue(1)) {
						mRealTimeReport = true;
						return mRealTimeReport;
					}
				}
			}
		}
		mRealTimeReport = false;
		return false;
	}

	/**
	 * Starts as null for the same reason, so until updateUserGroup is rerun, events carry null
	 * user groups.
	 */
	public static JSONArray mUserGroupJson = updateUserGroup();

	public static JSONArray updateUserGroup() {
		if (GROUP_MAP.size() > 0) {
			JSONArray array = new JSONArray();
			Set<Map.Entry<String, AbTestGroup>> mSet = GROUP_MAP.entrySet();
			Iterator<java.util.Map.Entry<String, AbTestGroup>> iterator = mSet.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, AbTestGroup> mapentry = iterator.next();
				JSONObject json = new JSONObject();
				AbTestGroup group = mapentry.getValue();

				// Tests whose group is null are skipped; if a put throws, the object is still
				// added with the fields set before it.
				if (group != null) {
					try {
						json.put("testid", mapentry.getKey());
						json.put("group", group.group);
						json.put("realtime", group.realtime);
					} catch (JSONException ex) {
						// ignore
					}
					array.put(json);
				}

			}

			// An empty result is stored as null rather than as an empty array.
			if (array != null && array.length() > 0) {
				mUserGroupJson = array;
				return mUserGroupJson;
			}
		}
		mUserGroupJson = null;
		return null;
	}

	public static AnalyticsHelper getInstance(Context context) {
		// The lock is on SelfAnalytics.class, not on this class; only the first context ever
		// passed is used.
		synchronized (SelfAnalytics.class) {
			if (sInstance == null) {
				sInstance = new AnalyticsHelper(context);
				// mContext holds the application context, not the caller's context, so no activity
				// is kept alive by the singleton.
				sInstance.mContext = context.getApplicationContext();
			}
		}
		return sInstance;
	}

	/**
	 * the Instance
	 */
	private static AnalyticsHelper sInstance;
	/**
	 * context
	 */
	private Context mContext;

	private SelfAnalytics mSelfAnalytics;
	private EventRecorder mRecorder;

	private AnalyticsHelper(Context context) {
		// getInstance calls this constructor before touching the context, so a null context shows
		// up as this exception.
		if (context == null) {
			throw new IllegalArgumentException("context cannot be null");
		}
		mSelfAnalytics = SelfAnalytics.create(context, "YOUR_APP_ID", AppConfig.SERVER_URL,
				null);
		mRecorder = mSelfAnalytics.getRecorder();
		mSelfAnalytics.setLogEnabled(false);
	}

	public void sendEvent(String category, String action, String label) {
		if (mRecorder != null) {
			// User groups are read from the static field on every event, so a rerun of
			// updateUserGroup applies from the next event on.
			mSelfAnalytics.setUserGroups(mUserGroupJson);
			mRecorder.recordEvent(category, action, label);
		}
	}

	/**
	 * Does nothing until getInstance has run once.
	 */
	public static void sendEvents(String category, String action, String label) {
		if (sInstance != null) {
			sInstance.sendEvent(category, action, label);
		}
	}

	public static void sendRealTimeEvents(String category, String action, String label) {
		if (sInstance != null) {
			// Same as sendEvents, but passes the realtime flag on to the recorder.
			sInstance.sendEvent(category, action, label, true);
		}
	}

	private void sendEvent(String category, String action, String label, boolean isRealTime) {
		if (mRecorder != null) {
			mSelfAnalytics.setUserGroups(mUserGroupJson);
			mRecorder.recordEvent(category, action, label, isRealTime);
		}
	}

	public void sendView(String viewName) {
		if (mRecorder != null) {
			mRecorder.recordView(viewName);
		}
	}

	public void sendBasicAnalytics(String type) {
		if (mRecorder != null) {
			mRecorder.recordBasic(type);
		}
	}

	public void init() {
		if (mSelfAnalytics != null) {
			mSelfAnalytics.start();
		}
	}

	public void sendReachAnalytics() {
		sendBasicAnalytics("reach");
		// The timestamp is static and starts at 0 in each process, so the first login after a
		// start always sends "reach".
		send_reach_analytics_lasttime = System.currentTimeMillis();
	}

	public void sendLoginAnalytics() {
		if (mustSendActiveAnalytic()) {
			sendReachAnalytics();
		}
		sendBasicAnalytics("login");
	}

	public static long send_reach_analytics_lasttime = 0;

	private static boolean mustSendActiveAnalytic() {
		long now = System.currentTimeMillis();
		long keepTime = now - send_reach_analytics_lasttime;
		// Example: if the last reach was at 23:55 and login happens at 00:02 the next day, only 7
		// minutes have passed, but the day differs, so reach is sent again.
		if (keepTime > 10 * 60 * 1000 || !isSameDay(now, send_reach_analytics_lasttime))
			return true;
		return false;
	}

	public static boolean isSameDay(long timeA, long timeB) {
		try {
			// Days are compared in the device's default time zone.
			Calendar calDateA = Calendar.getInstance();
			calDateA.setTime(new Date(timeA));

			Calendar calDateB = Calendar.getInstance();
			calDateB.setTime(new Date(timeB));

			return calDateA.get(Calendar.YEAR) == calDateB.get(Calendar.YEAR)
					&& calDateA.get(Calendar.DAY_OF_YEAR) == calDateB.get(Calendar.DAY_OF_YEAR);
		} catch (Exception ex) {

		}

		return false;
	}

	public static void sendNotificationShowAnalytics(Context context, String label, String type) {
		try {
			if (context == null) {
				return;
			}
			// This also creates the singleton if it does not exist yet; any exception is
			// swallowed.
			getInstance(context).sendEvent("notification_show", label, type);
		} catch (Exception e) {

		}
	}

	/**
	 * Returns the group only when the test id is in AB_TEST_MAP with a list holding 232 and also
	 * has a non-null entry in GROUP_MAP; in every other case it returns null.
	 */
	public static String getTestUserGroup(String testId) {
		if(TextUtils.isEmpty(testId)) return null;
		if (AB_TEST_MAP.size() > 0) {
			if (AB_TEST_MAP.containsKey(testId)) {
				List<Integer> testIds = AB_TEST_MAP.get(testId);
				if (testIds != null && testIds.size() > 0) {
					if (testIds.contains(232)) {
						if (GROUP_MAP.containsKey(testId)) {
							AbTestGroup abTestGroup = GROUP_MAP.get(testId);
							if (abTestGroup != null) {
								return abTestGroup.group;
							}
						}
					}
				}
			}
		}
		return null;
	}
}
