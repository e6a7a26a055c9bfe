/*
 * Formats millisecond times as yyyy-MM-dd HH:mm:ss text and tells whether such text falls on the
 * current calendar day, both in the device's default time zone.
 */
package com.pelnelix.ventures.activity.popup.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the popup show counts.
 */
public class CalendarUtil {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String formatMilliSecondToDateTime(long millis) {
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date(millis));
    }

    /**
     * Whether the date-time (as formatMilliSecondToDateTime gives it) falls on today.
     */
    public static boolean isToday(String dateTime) {
        try {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
            Date date = new SimpleDateFormat(PATTERN, Locale.CHINA).parse(dateTime);
            // Only the yyyy-MM-dd parts are compared, so any time of day today matches; text that
            // does not parse counts as not today.
            return day.format(date).equals(day.format(new Date()));
        } catch (ParseException e) {
            return false;
        }
    }
}
