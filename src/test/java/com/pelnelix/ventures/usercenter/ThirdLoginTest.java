/*
 * Walks a WeChat sign-in through the login screen. A tap before the agreement is ticked only shows
 * a prompt. After ticking, the test fills the platform's store and calls the listener's onComplete
 * itself, which drives the server's third-party login. It then checks the first-login reward, the
 * closing screen, the stored user and token, and that the new member row holds the openid.
 */
package com.pelnelix.ventures.usercenter;

import android.view.View;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Job 2: a WeChat sign-in (its answer handed to the ShareSDK stand-in's listener, as the SDK
 * would) reaches the server's third-party login, which opens an account; the member is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    @Before
    public void setUp() {
        Uc.start();
    }

    @Test
    public void weChatSignInOpensAnAccountOnTheServerAndStoresIt() {
        LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class).setup().get();
        Uc.awaitText("获取验证码");
        View weChat = login.findViewById(R.id.iv_wx_third_login);
        assertEquals(View.VISIBLE, weChat.getVisibility());
        Platform platform = ShareSDK.getPlatform(login, Wechat.NAME);

        // not before the agreements are accepted
        platform.setPlatformActionListener(null);
        // The listener was cleared just above, so its staying null after this tap shows that no
        // authorisation started.
        Uc.tap(weChat);
        Uc.awaitText("请先阅读并勾选同意");
        Uc.latestDialog().dismiss();
        assertNull(platform.getPlatformActionListener());

        Uc.tap(login.findViewById(R.id.rb_agree_agreement));
        // tapAgain sleeps 1.1 s first, because taps on one view within a second count once.
        Uc.tapAgain(weChat);
        platform.getDb().put("userID", "wx-openid-7");
        platform.getDb().put("nickname", "微信读者");
        platform.getDb().put("gender", "f");
        // The listener set by the second tap receives the filled platform as if the SDK had
        // finished fetching the user info.
        platform.getPlatformActionListener().onComplete(platform, Platform.ACTION_USER_INFOR, new HashMap<>());

        // a new member is rewarded for the first login, then the screen closes
        Uc.awaitText("恭喜获得50积分");
        Uc.latestDialog().dismiss();
        // After the reward dialog is dismissed, the login screen finishes on its own.
        Uc.await(login::isFinishing);

        TMUser user = TMSharedPUtil.getTMUser(login);
        assertEquals("微信读者", user.getMember_nickname());
        assertFalse(TMSharedPUtil.getTMToken(login).isEmpty());
        Map<String, Object> member = null;
        for (Map<String, Object> m : Uc.table("members")) {
            // Matched on the stored user's member_code; if several rows matched, the last one
            // would be kept.
            if (user.getMember_code().equals(m.get("member_code"))) {
                member = m;
            }
        }
        assertNotNull(member);
        // The openid sits two maps deep: other_info, then wx.
        assertEquals("wx-openid-7", ((Map<?, ?>) ((Map<?, ?>) member.get("other_info")).get("wx")).get("openid"));
    }
}
