/*
 * Marker interface with no methods; AnalyticsHub.setSink accepts instances.
 */
package com.yz.analytics.listener;

public interface EventSink {
}
