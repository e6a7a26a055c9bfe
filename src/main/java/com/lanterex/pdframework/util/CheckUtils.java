package com.lanterex.pdframework.util;

import java.util.Collection;

/**
 * Empty checks for strings and lists.
 */
public class CheckUtils {

    /**
     * True for null, "" and a string of blanks only.
     */
    public static boolean isEmptyStr(String str) {
        // trim removes every character up to ' ', so tabs and newlines also count as blank.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNoEmptyStr(String str) {
        return !isEmptyStr(str);
    }

    public static boolean isEmptyList(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNoEmptyList(Collection<?> list) {
        return !isEmptyList(list);
    }
}
