/*
 * Null-guarded wrapper around AppEventsLogger.logEvent: a missing logger or event name is silently
 * skipped instead of throwing.
 */
package com.belbera.sim.game.cash.util;

import com.facebook.appevents.AppEventsLogger;

public class AppEventsUtil {

    /**
     * Log the input event if both the logger and the event are not null
     * @param logger Logger instance
     * @param event Event name
     */
    public static void logEvent(AppEventsLogger logger, String event) {
        if (logger != null && event != null) {
            logger.logEvent(event);
        }
    }
}
