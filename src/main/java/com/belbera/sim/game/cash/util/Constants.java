/*
 * Base URLs for API calls, uploads and downloads, all taken from AppConfig.SERVER_URL.
 */
package com.belbera.sim.game.cash.util;

public class Constants {

    /**
     * API calls and uploads use the server URL unchanged, trailing slash included;
     * DOWNLOAD_BASE_URL appends "download/" to it.
     */
    public static final String API_BASE_URL = AppConfig.SERVER_URL;

    public static final String UPLOAD_BASE_URL = AppConfig.SERVER_URL;

    /** Uploaded files are served back under this path. */
    public static final String DOWNLOAD_BASE_URL = AppConfig.SERVER_URL + "download/";
}
