package com.pelnelix.ventures.tools;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

/**
 * App-level checks.
 */
public class TMApp {
    /**
     * Whether a user is signed in; if not and startLogin, the login screen opens.
     */
    public static boolean isLogin(Context context, boolean startLogin) {
        TMUser user = TMSharedPUtil.getTMUser(context);
        // A saved user without a token counts as logged out, and so does a token without a user.
        boolean login = user != null && !TextUtils.isEmpty(TMSharedPUtil.getTMToken(context));
        if (!login && startLogin) {
            Intent intent = new Intent(context.getPackageName() + ".usercenter.login");
            // The package pins the implicit login action to this app's own activity.
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        }
        return login;
    }
}
