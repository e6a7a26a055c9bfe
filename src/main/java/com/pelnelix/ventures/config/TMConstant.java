package com.pelnelix.ventures.config;

/**
 * App-wide constants and run-time values.
 */
public class TMConstant {
    /**
     * How long (ms) the app may stay in the background before coming back reopens the splash;
     * reload_time of the base config in minutes × 60000, 0 turns it off.
     */
    public static long APP_REFRESH_TIME = 0;
}
