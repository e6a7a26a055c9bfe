package com.quavovik.tm_own_find.config;

/**
 * Constants the discover module shares with its host.
 */
public class TMUCConstant {
    public static class Config {
        /**
         * The bottom-navigation host: the home screen, whose pages the start config lists.
         */
        public static final String ACTIVITY_NAME_BOTTOM_NAV = "com.lanterex.activity.ui.HomeActivity";
    }
}
