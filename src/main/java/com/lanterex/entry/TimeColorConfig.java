package com.lanterex.entry;

/**
 * The colours (resource ids) of the time of an audio row while it plays and while it is stopped,
 * by day and by night.
 */
public class TimeColorConfig {
    /**
     * Resource ids, not colour values: resolve them before setting a text colour.
     */
    public int startColor;
    public int startColorNight;
    public int stopColor;
    public int stopColorNight;
}
