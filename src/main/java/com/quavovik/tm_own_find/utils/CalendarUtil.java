package com.quavovik.tm_own_find.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the weather card shows them.
 */
public class CalendarUtil {
    /**
     * Indexed 0 to 6, Sunday first, to match DAY_OF_WEEK 1 to 7.
     */
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    public static String formatDateTimeWithDate(Date date, String pattern) {
        // A fresh formatter each call, since SimpleDateFormat keeps state and is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * The day of the week: type 1 "周一", any other type "星期一".
     */
    public static String getWeek(Date date, int type) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Uses the default time zone. For example, Monday is 2, so index 1 gives "一".
        String day = WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        return (type == 1 ? "周" : "星期") + day;
    }
}
