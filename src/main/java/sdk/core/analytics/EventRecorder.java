/*
 * Builds each record as an ordered string map that starts with kind and time, then fills in the
 * fields for that kind, turning null into "". Each record is submitted to SelfAnalytics. Only
 * events can be real-time; views and basic records always go with false.
 */
package sdk.core.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns events, views and basic records ("reach", "login") into records for SelfAnalytics.
 */
public class EventRecorder {

    private final SelfAnalytics mAnalytics;

    /**
     * Package-private, so only code in sdk.core.analytics creates recorders.
     */
    EventRecorder(SelfAnalytics analytics) {
        mAnalytics = analytics;
    }

    public void recordEvent(String category, String action, String label) {
        recordEvent(category, action, label, false);
    }

    public void recordEvent(String category, String action, String label, boolean isRealTime) {
        Map<String, String> record = newRecord("event");
        record.put("category", text(category));
        record.put("action", text(action));
        record.put("label", text(label));
        // Example: recordEvent("level", "win", null, true) gives kind=event, time, category=level,
        // action=win, label="" and realtime=1.
        record.put("realtime", isRealTime ? "1" : "0");
        mAnalytics.submit(record, isRealTime);
    }

    public void recordView(String viewName) {
        Map<String, String> record = newRecord("view");
        record.put("view", text(viewName));
        mAnalytics.submit(record, false);
    }

    public void recordBasic(String type) {
        Map<String, String> record = newRecord("basic");
        record.put("basic", text(type));
        mAnalytics.submit(record, false);
    }

    private static Map<String, String> newRecord(String kind) {
        Map<String, String> record = new LinkedHashMap<>();
        record.put("kind", kind);
        record.put("time", String.valueOf(System.currentTimeMillis()));
        return record;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
