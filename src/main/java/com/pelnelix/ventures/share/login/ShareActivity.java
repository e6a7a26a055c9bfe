/*
 * Sends one share through OnekeyShare and then closes itself straight away. A caller sets the
 * static listener first, then starts the activity with its extras. onCreate picks the platform by
 * type and fills the share fields by share_type. It wraps the listener in a ShareSDK callback,
 * shows the share and finishes. The outcome reaches the listener through that callback and may
 * arrive after the activity is gone.
 */
package com.pelnelix.ventures.share.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelnelix.ventures.share.bean.TMBaseShare;
import com.pelnelix.ventures.share.bean.TMLinkShare;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.QQ;
import cn.sharesdk.framework.QZone;
import cn.sharesdk.framework.WeChat;
import cn.sharesdk.framework.WechatMoments;
import cn.sharesdk.framework.Weibo;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * Sends one share to a platform through ShareSDK and reports the outcome to the listener set
 * before it starts. Extras: "type" (LoginConstant 11-15), "share_type" (1 link, 2 text,
 * 3 picture) and "share_param" (the TMBaseShare).
 */
public class ShareActivity extends Activity {
    /**
     * Static, so it outlives the activity and holds whichever listener was set last. LoginActivity
     * reads it as well.
     */
    static LoginUtil.LoginListener loginListener;

    public static void setLoginListener(LoginUtil.LoginListener listener) {
        loginListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int type = getIntent().getIntExtra("type", 0);
        // Copied now, so a later setLoginListener can't redirect the outcome of this share.
        final LoginUtil.LoginListener listener = loginListener;
        TMBaseShare share = getIntent().getParcelableExtra("share_param");
        OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(platformName(type));
        oks.setSilent(true);
        // A missing or unknown share_type reads as 0, matches no case, and leaves only the
        // platform set.
        switch (getIntent().getIntExtra("share_type", 0)) {
            case LoginConstant.SHARE_LINK:
                // Requires that share_param is a TMLinkShare whenever share_type is link; any
                // other class throws ClassCastException here.
                TMLinkShare link = (TMLinkShare) share;
                oks.setTitle(link.getTitle());
                // The link's url serves as both the title link and the share url.
                oks.setTitleUrl(link.getUrl());
                oks.setText(link.getDescription());
                oks.setUrl(link.getUrl());
                String picture = link.getSharePicture(this);
                // The image is set only when the link yields a non-empty picture.
                if (!TextUtils.isEmpty(picture)) {
                    oks.setImageUrl(picture);
                }
                break;
            case LoginConstant.SHARE_TEXT:
                oks.setText(share.getContent());
                break;
            case LoginConstant.SHARE_PIC:
                // For picture shares the content is a local file path, not a URL.
                oks.setImagePath(share.getContent());
                break;
        }
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                if (listener != null) {
                    listener.onComplete(type, res);
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                if (listener != null) {
                    // A null throwable gives an empty message.
                    listener.onError(type, t == null ? "" : t.getMessage());
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                if (listener != null) {
                    listener.onCancel(type);
                }
            }
        });
        oks.show(this);
        // Finishing does not cancel the share; the callback holds only type and listener, not this
        // activity.
        finish();
    }

    /**
     * Maps the share codes 11-15 to ShareSDK platform names; any other type gives null.
     */
    private static String platformName(int type) {
        switch (type) {
            case LoginConstant.WX_SESSION_SHARE:
                return WeChat.NAME;
            case LoginConstant.WX_TIME_SHARE:
                return WechatMoments.NAME;
            case LoginConstant.QQ_SESSION_SHARE:
                return QQ.NAME;
            case LoginConstant.QQ_ZONE_SHARE:
                return QZone.NAME;
            case LoginConstant.WB_SHARE:
                return Weibo.NAME;
        }
        return null;
    }
}
