package com.pelnelix.ventures.config;

/**
 * The server address every request starts from. It comes from the system property
 * {@code tm.server.url} (README: "The server setting"), so that no run calls the address the
 * code names; the base config's domain may replace it later.
 */
public class TMServerConfig {
    /**
     * Read once when the class loads; setting the property later changes nothing, but assigning
     * BASE_URL does.
     */
    public static String BASE_URL = System.getProperty("tm.server.url", "http://127.0.0.1:8765");
}
