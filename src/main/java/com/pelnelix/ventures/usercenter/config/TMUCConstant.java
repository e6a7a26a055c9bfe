package com.pelnelix.ventures.usercenter.config;

import com.pelnelix.ventures.config.TMServerConfig;

/**
 * The user centre's keys and codes: preference names, login modes (also sent as "state"), bundle
 * keys and the outer pages of the member's follows and fans.
 */
public class TMUCConstant {
    /**
     * The channel the member signs up through.
     */
    public static final String CHANNEL_SOURCE = "android";

    public static class SpKey {
        /**
         * The preference file that holds all the keys below.
         */
        public static final String SP_NAME = "tm_user_center";
        public static final String SP_KEY_LOGIN_TYPE = "login_type";
        /**
         * The last mobile and avatar that logged in, for the history login.
         */
        public static final String SP_KEY_MOBILE = "login_mobile";
        public static final String SP_KEY_AVATAR = "login_avatar";
    }

    public static class LoginType {
        /**
         * Also sent as "state", so these numbers must match what the server expects.
         */
        public static final int TYPE_LOGIN_BY_VALIDATE_CODE = 1;
        public static final int TYPE_LOGIN_BY_PASSWORD = 2;
        /**
         * Code and password together.
         */
        public static final int TYPE_LOGIN_BY_DOUBLE = 3;
    }

    public static class ValidateCodeType {
        /**
         * Tells which flow a requested SMS code is for.
         */
        public static final int TYPE_LOGIN = 1;
        public static final int TYPE_FORGET_PASSWORD = 2;
    }

    public static class BundleParam {
        public static final String USER_CENTER_FUNCTION_LIST = "user_center_function_list";
        public static final String SHOW_BACK_BUTTON = "show_back_button";
    }

    /**
     * Web pages outside the app's screens; the member id is appended.
     */
    public static class OuterChain {
        /**
         * The member id is appended as it is, e.g. FOCUS + 123 ends in ?member_id=123.
         */
        public static final String FOCUS = TMServerConfig.BASE_URL + "/application/personal/html/focus.html?member_id=";
        public static final String FANS = TMServerConfig.BASE_URL + "/application/personal/html/fans.html?member_id=";
    }
}
