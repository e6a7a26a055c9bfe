package com.quavovik.tm_new_time.util;

import com.pelnelix.ventures.config.TMServerConfig;

/**
 * Addresses of the module's web pages on the app's server.
 */
public class UrlUtil {
    /**
     * The burst (baoliao) page.
     */
    public static String URL_BAOLIAO = TMServerConfig.BASE_URL + "/application/baoliao/index.html";
}
