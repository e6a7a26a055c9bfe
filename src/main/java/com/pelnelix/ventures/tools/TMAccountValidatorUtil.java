package com.pelnelix.ventures.tools;

import android.text.TextUtils;

/**
 * Checks of what the user types for an account.
 */
public class TMAccountValidatorUtil {
    /**
     * For example, 13812345678 matches; 12812345678 and 1381234567 don't.
     */
    private static final String REGEX_MOBILE = "^1[3-9]\\d{9}$";

    /**
     * A mainland mobile number: 11 digits starting 13 to 19.
     */
    public static boolean isMobile(String mobile) {
        return !TextUtils.isEmpty(mobile) && mobile.matches(REGEX_MOBILE);
    }
}
