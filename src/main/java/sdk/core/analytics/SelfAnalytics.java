/*
 * Collects analytics records handed in through submit by the EventRecorder, adds the app id and
 * the current user groups to each, and posts them as forms in arrival order on one background
 * thread. Until start() runs, submit keeps non-real-time records in a pending list; start sends
 * that list in order and from then on every record is posted directly. setUserGroups, start and
 * submit share the object's lock, so a record's groups and its choice of being held or posted are
 * taken together. A failed send is printed and dropped, with no retry.
 */
package sdk.core.analytics;

import android.content.Context;
import android.util.Log;

import com.yz.net.FormConverter;
import com.yz.net.HttpRequestBuilder;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's own analytics. Each record is posted as a form to serverUrl + "analytics/record" on
 * one sender thread, with the user groups set when it was recorded. Records made before start()
 * wait for it, except real-time events, which go at once.
 */
public class SelfAnalytics {

    private final Context mContext;
    private final String mAppId;
    private final String mServerUrl;
    /**
     * The recorder holds this instance so that its records come back through submit.
     */
    private final EventRecorder mRecorder = new EventRecorder(this);
    /**
     * A single thread runs posts one at a time in the order they were queued, so records reach the
     * server in submission order.
     */
    private final ExecutorService mSender = Executors.newSingleThreadExecutor();
    /**
     * Guarded by the object's lock; only filled while mStarted is false.
     */
    private final List<Map<String, String>> mPending = new ArrayList<>();
    private JSONArray mUserGroups;
    private boolean mLogEnabled = true;
    private boolean mStarted;

    private SelfAnalytics(Context context, String appId, String serverUrl) {
        mContext = context.getApplicationContext();
        mAppId = appId;
        mServerUrl = serverUrl;
    }

    /**
     * options is not read.
     */
    public static SelfAnalytics create(Context context, String appId, String serverUrl, Object options) {
        return new SelfAnalytics(context, appId, serverUrl);
    }

    public EventRecorder getRecorder() {
        return mRecorder;
    }

    public void setLogEnabled(boolean enabled) {
        mLogEnabled = enabled;
    }

    /**
     * null sends no groups.
     */
    public synchronized void setUserGroups(JSONArray userGroups) {
        mUserGroups = userGroups;
    }

    public synchronized void start() {
        mStarted = true;
        for (Map<String, String> record : mPending) {
            post(record);
        }
        mPending.clear();
    }

    /**
     * The caller's map is changed in place and then held or handed to the sender thread, so it
     * must not be reused afterwards. Example: with groups set to a two-element JSONArray, the
     * record gets a "groups" field holding that array's JSON text.
     */
    synchronized void submit(Map<String, String> record, boolean realTime) {
        record.put("appid", mAppId);
        if (mUserGroups != null) {
            record.put("groups", mUserGroups.toString());
        }
        if (mLogEnabled) {
            Log.d("SelfAnalytics", record.toString());
        }
        // A real-time record skips the pending list, so it can reach the server before records
        // that were queued earlier and are still waiting for start.
        if (mStarted || realTime) {
            post(record);
        } else {
            mPending.add(record);
        }
    }

    private void post(final Map<String, String> record) {
        mSender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequestBuilder http = HttpRequestBuilder.create(mContext, mServerUrl);
                    http.contentType("application/x-www-form-urlencoded");
                    http.setConverter(new FormConverter());
                    http.path("analytics/record");
                    // Each map entry becomes one form field, so the "appid" and "groups" keys
                    // added in submit travel alongside the caller's own fields.
                    for (Map.Entry<String, String> field : record.entrySet()) {
                        http.param(field.getKey(), field.getValue());
                    }
                    http.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
