package com.pelnelix.ventures.share.login;

import android.app.Activity;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Third-party sign-in (QQ, WeChat, Weibo through ShareSDK, by the LoginConstant codes) and share
 * results. A sign-in hands the account on as a map: type (Integer), uid, openid, member_name,
 * head_pic (String) and sex (Integer: 1 male, 2 female, 0 unknown).
 */
public class LoginUtil {

    /**
     * The outcome of a share or sign-in; type is the LoginConstant code it was started with.
     */
    public interface LoginListener {
        void onComplete(int type, HashMap<String, Object> userInfo);

        void onError(int type, String msg);

        void onCancel(int type);
    }

    /**
     * Signs in on the platform of the type; reAuthorize forgets the account signed in before, so
     * the user chooses again.
     */
    public static void Login(final int type, Activity activity, final LoginListener listener, boolean reAuthorize) {
        String name;
        switch (type) {
            case LoginConstant.QQ_LOGIN:
                name = QQ.NAME;
                break;
            case LoginConstant.WX_LOGIN:
                name = Wechat.NAME;
                break;
            case LoginConstant.WB_LOGIN:
                name = SinaWeibo.NAME;
                break;
            default:
                // Reported before touching ShareSDK. The listener must not be null, since it is
                // called without a check.
                listener.onError(type, "不支持的登录方式");
                return;
        }
        Platform platform = ShareSDK.getPlatform(activity, name);
        if (reAuthorize) {
            // Clears the stored authorization, so the user must authorize and pick an account
            // again.
            platform.removeAccount(true);
        }
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                PlatformDb db = platform.getDb();
                HashMap<String, Object> map = new HashMap<>();
                map.put("type", type);
                map.put("uid", db.getUserId());
                // uid and openid both carry the platform user id.
                map.put("openid", db.getUserId());
                map.put("member_name", db.getUserName());
                map.put("head_pic", db.getUserIcon());
                String gender = db.getUserGender();
                // "m" gives 1, "f" gives 2, and anything else, null included, gives 0.
                map.put("sex", "m".equals(gender) ? 1 : "f".equals(gender) ? 2 : 0);
                listener.onComplete(type, map);
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                // A null throwable gives "". A null message becomes the text "null".
                listener.onError(type, t == null ? "" : String.valueOf(t.getMessage()));
            }

            @Override
            public void onCancel(Platform platform, int action) {
                listener.onCancel(type);
            }
        });
        // With null, ShareSDK asks for the signed-in user's own info, authorizing first when
        // needed. The outcome arrives at the listener set above.
        platform.showUser(null);
    }
}
