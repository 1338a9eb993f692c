/*
 * Supplies the base URL that request builders put in front of their paths, taken from the app
 * config.
 */
package com.yz.net;

import com.belbera.sim.game.cash.util.AppConfig;

public class ServerConfig {

    /**
     * The server interfaces a request can name; there is one, on the app's server.
     */
    public enum UrlType {
        BASE_IF
    }

    public static String getBaseUrl() {
        return AppConfig.SERVER_URL;
    }
}
