/*
 * Plain holder for one A/B test's group name and realtime flag, stored by test id in
 * AnalyticsHelper.GROUP_MAP.
 */
package com.belbera.sim.game.cash.analytics;

public class AbTestGroup {

	public String group;

	public int realtime;

}
