/*
 * Turns a Gregorian day, given as decimal strings, into its lunar month and day through ICU's
 * ChineseCalendar, then builds the Chinese text from lookup tables. If a string is not a number,
 * Integer.parseInt throws NumberFormatException.
 */
package com.quavovik.tm_own_find.utils;

import android.icu.util.ChineseCalendar;

import java.util.GregorianCalendar;

/**
 * The Chinese lunar date of a day, by the platform's Chinese calendar.
 */
public class LunarUtil {
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] TENS = {"初", "十", "廿", "三"};
    private static final String[] UNITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /**
     * The lunar date of year-month-day (month 1 to 12), e.g. "农历正月初一"; a leap month reads
     * "闰".
     */
    public static String getLunarDiscover(String year, String month, String day) {
        // GregorianCalendar counts months from 0, hence the minus one.
        ChineseCalendar lunar = new ChineseCalendar(new GregorianCalendar(Integer.parseInt(year),
                Integer.parseInt(month) - 1, Integer.parseInt(day)).getTime());
        // ChineseCalendar's MONTH is also counted from 0, so index 0 selects "正".
        int lunarMonth = lunar.get(ChineseCalendar.MONTH);
        int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        String leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "";
        String dayText;
        if (lunarDay == 10) {
            dayText = "初十";
        } else if (lunarDay == 20) {
            dayText = "二十";
        } else if (lunarDay == 30) {
            dayText = "三十";
        } else {
            // Day 21 gives TENS[2] plus UNITS[1], which is "廿一", and day 5 gives "初五"; days 10 and
            // 20 are handled above because this formula would turn them into "十十" and "廿十".
            dayText = TENS[lunarDay / 10] + UNITS[lunarDay % 10];
        }
        return "农历" + leap + MONTHS[lunarMonth] + "月" + dayText;
    }
}
