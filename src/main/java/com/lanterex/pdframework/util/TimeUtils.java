package com.lanterex.pdframework.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the lists and players show them.
 */
public class TimeUtils {

    /**
     * Milliseconds played as "mm:ss" ("h:mm:ss" from an hour on).
     */
    public static String toTime(int time) {
        // Negative times count as 0. 3725000 ms is 3725 s, giving "1:02:05"; 65000 ms gives
        // "01:05".
        int seconds = Math.max(time, 0) / 1000;
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        int secs = seconds % 60;
        if (hours > 0) {
            // A fixed locale keeps the digits ASCII whatever the device language.
            return String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, secs);
    }

    /**
     * A time as a comment shows it: "刚刚" within a minute, "n分钟前" within an hour, "n小时前"
     * the same day, else the date and time.
     */
    public static String formatCommentTime(long time) {
        long diff = System.currentTimeMillis() - time;
        // A time in the future gives a negative diff and so also shows "刚刚".
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000L) {
            // 150000 ms gives "2分钟前".
            return diff / (60 * 1000L) + "分钟前";
        }
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
        // Compares calendar days in the device time zone; one hour or more earlier on a previous
        // day falls through to the full date.
        if (day.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()))) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
