/*
 * Holds the single server URL from which Constants builds its base URLs.
 */
package com.belbera.sim.game.cash.util;

/**
 * The one server setting: every base URL is derived from SERVER_URL, read from the system property
 * cash.server, so that a run or a test points the app at a server on this machine.
 */
public class AppConfig {

    /**
     * When the property is unset, the local default is used; the trailing slash lets paths be
     * appended directly.
     */
    public static final String SERVER_URL = System.getProperty("cash.server", "http://localhost:8080/");
}
