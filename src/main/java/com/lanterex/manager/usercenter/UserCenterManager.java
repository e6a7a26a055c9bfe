package com.lanterex.manager.usercenter;

import android.content.Context;

import com.lanterex.http.HttpParseUtils;
import com.lanterex.manager.usercenter.entry.UserCenterResponse;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

/**
 * The signed-in member of the old news part. It is the app's one member (TMSharedPUtil's user and
 * token), so a sign-in here counts for the whole app and the old layer's requests go out as that
 * member.
 */
public class UserCenterManager {

    /**
     * The signed-in member's id, or null when nobody is signed in.
     */
    public static String getUserId(Context context) {
        TMUser user = TMSharedPUtil.getTMUser(context);
        // For example, member_id 42 gives "42".
        return user == null ? null : String.valueOf(user.getMember_id());
    }

    /**
     * Keeps the member a sign-in answered (response) as the signed-in member, with its token.
     * loginType is how it signed in ("0": with the app's own account and password).
     */
    public static void saveUser(Context context, UserCenterResponse response, String loginType) {
        // Fields are copied by name through a JSON tree. Only fields that TMUser names the same
        // way carry over.
        TMUser user = HttpParseUtils.getGsonInstance().fromJson(
                HttpParseUtils.getGsonInstance().toJsonTree(response), TMUser.class);
        TMSharedPUtil.saveTMUser(context, user);
        // The token is stored apart from the user, so it has to be saved here as well.
        TMSharedPUtil.saveTMToken(context, response.getToken());
    }
}
