/*
 * Supplies the host that createWithParams starts requests on, taken from the app config.
 */
package com.yz.request;

import com.belbera.sim.game.cash.util.AppConfig;

public class ServerConfig {

    /**
     * The hosts a request can name; there is one, the app's server.
     */
    public enum HostType {
        BASE_IF
    }

    public static String getHost() {
        return AppConfig.SERVER_URL;
    }
}
