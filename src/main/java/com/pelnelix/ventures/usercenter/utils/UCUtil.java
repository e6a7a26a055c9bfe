package com.pelnelix.ventures.usercenter.utils;

import android.content.Context;

import com.pelnelix.ventures.tools.TMApp;

/**
 * The user centre's checks.
 */
public class UCUtil {
    /**
     * Whether a member is signed in (stored user and token); opens nothing.
     */
    public static boolean isLogin(Context context) {
        // Checked anew on each call; nothing is kept here.
        return TMApp.isLogin(context, false);
    }
}
