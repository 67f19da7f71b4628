package com.beltetix.base;

/**
 * App settings.
 */
public class AppConfig {

    /**
     * Marks an image URL of the app's own server (its images live under /img/); WgImageView adds
     * the size suffix to those.
     */
    public static String appTag = "/img/";

    /**
     * The ring server's API address, read in App.onCreate from R.string.ring_server_url. Tests and
     * users may point it elsewhere.
     */
    public static String SERVER_URL;
}
