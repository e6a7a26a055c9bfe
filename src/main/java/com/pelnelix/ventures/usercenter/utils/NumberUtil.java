package com.pelnelix.ventures.usercenter.utils;

import java.util.Locale;

/**
 * Counts as the screens show them.
 */
public class NumberUtil {
    /**
     * Below 10000 the number itself; from 10000 in units of ten thousand with one decimal, e.g.
     * 12345 gives "1.2万".
     */
    public static String formatNumber(long number) {
        if (number < 10000) {
            return String.valueOf(number);
        }
        // Locale.ROOT keeps "." as the decimal point. %.1f rounds, so 19999 gives "2.0万".
        return String.format(Locale.ROOT, "%.1f万", number / 10000.0);
    }
}
