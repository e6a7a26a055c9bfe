/*
 * Covers login by password and by SMS code on the screen the login action opens. The login screen
 * is reached from About's feedback entry, whose implicit action resolves to LoginV2Activity. Each
 * flow first fails with a wrong secret, leaving no stored user, then succeeds and finishes the
 * screen. A successful password login stores the member, token, points and login type. Once the
 * screen is destroyed, registered login listeners hear of the login, and a fresh login screen
 * offers the last account with its mobile masked.
 */
package com.pelnelix.ventures.usercenter;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;
import com.pelnelix.ventures.usercenter.view.PcAboutActivity;
import com.pelnelix.ventures.widget.TMTitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1: login by password and by SMS code on the screen the login action opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        Uc.start();
    }

    /**
     * A screen that needs a member (feedback, from About) sends the login action; it resolves to
     * LoginV2Activity.
     */
    private org.robolectric.android.controller.ActivityController<LoginV2Activity> loginScreen;

    /**
     * Keeps the controller in loginScreen so the password test can later drive the screen through
     * pause, stop and destroy.
     */
    private LoginV2Activity openLogin() {
        PcAboutActivity about = Robolectric.buildActivity(PcAboutActivity.class).setup().get();
        Uc.tap(about.findViewById(R.id.rl_feedback));
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals("com.lanterex.activity.usercenter.login", intent.getAction());
        // The action is resolved through the package manager rather than by class name, so the
        // manifest's intent filter is what is tested.
        ResolveInfo target = Uc.app().getPackageManager().resolveActivity(intent, 0);
        assertEquals(LoginV2Activity.class.getName(), target.activityInfo.name);
        loginScreen = Robolectric.buildActivity(LoginV2Activity.class, intent).setup();
        LoginV2Activity login = loginScreen.get();
        Uc.awaitText("获取验证码");
        return login;
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordThenStoresTheMember() {
        LoginV2Activity login = openLogin();
        // The title bar's right text switches the form to password login, where ll_password
        // becomes visible.
        Uc.tap(login.<TMTitleBar>findViewById(R.id.title_bar).getRightTextView());
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_password).getVisibility());

        Uc.type(login.findViewById(R.id.et_mobile), Uc.READER);
        Uc.type(login.findViewById(R.id.et_password), "wrong-one");
        Uc.tap(login.findViewById(R.id.btn_login));
        // Without the agreement ticked, login is blocked with a dialog, and that dialog must be
        // dismissed before the next try.
        Uc.awaitText("请先阅读并勾选同意");
        Uc.latestDialog().dismiss();

        Uc.tap(login.findViewById(R.id.rb_agree_agreement));
        Uc.tapAgain(login.findViewById(R.id.btn_login));
        Uc.awaitText("密码错误");
        // A wrong password stores no user.
        assertNull(TMSharedPUtil.getTMUser(login));

        Uc.type(login.findViewById(R.id.et_password), Uc.READER_PASSWORD);
        Uc.tapAgain(login.findViewById(R.id.btn_login));
        Uc.await(login::isFinishing);

        TMUser user = TMSharedPUtil.getTMUser(login);
        assertEquals("M0001", user.getMember_code());
        assertFalse(TMSharedPUtil.getTMToken(login).isEmpty());
        // Besides the stored user and token, the member's points and the login type are kept after
        // login.
        assertEquals(10, MemberInfo.getInstance().getPoint());
        assertEquals(TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD,
                TMSharedP.getInt(login, TMUCConstant.SpKey.SP_NAME, TMUCConstant.SpKey.SP_KEY_LOGIN_TYPE));
        // the open web pages hear of the login when the screen is gone
        boolean[] heard = new boolean[1];
        // A one-element array lets the anonymous listener set a flag, because captured locals must
        // be effectively final.
        com.pelnelix.ventures.tools.TMLoginManager.OnLoginListener page = new com.pelnelix.ventures.tools.TMLoginManager.OnLoginListener() {
            @Override
            public void onLogin() {
                heard[0] = true;
            }

            @Override
            public void onLogout() {
            }
        };
        com.pelnelix.ventures.tools.TMLoginManager.registerLoginChangeListener(page);
        // The listener was registered only after the screen finished. If heard is true, the login
        // was announced during pause, stop or destroy.
        loginScreen.pause().stop().destroy();
        // Unregistered before the assert, so the listener does not stay registered if the assert
        // fails.
        com.pelnelix.ventures.tools.TMLoginManager.unregisterLoginChangeListener(page);
        assertTrue(heard[0]);

        // the next login offers the account that logged in last
        LoginV2Activity again = Robolectric.buildActivity(LoginV2Activity.class).setup().get();
        // A fresh login screen, with no intent extras, shows the avatar row for the last account,
        // its mobile masked to "138****0001".
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_avatar).getVisibility());
        assertTrue(((TextView) again.findViewById(R.id.tv_login_mobile)).getText().toString().startsWith("138****0001"));
    }

    @Test
    public void codeLoginRefusesAWrongCodeThenStoresTheMember() {
        LoginV2Activity login = openLogin();
        Uc.type(login.findViewById(R.id.et_mobile), "13800000002");
        // An eleven-digit mobile is enough to enable the get-code button.
        assertTrue(login.findViewById(R.id.btn_validate_code).isEnabled());
        Uc.tap(login.findViewById(R.id.btn_validate_code));
        Uc.await(() -> !StubServer.sentCode("13800000002").isEmpty());
        // After a code is sent, the button stays disabled for a while, so the test waits for that
        // state.
        Uc.await(() -> !login.findViewById(R.id.btn_validate_code).isEnabled());

        Uc.tap(login.findViewById(R.id.rb_agree_agreement));
        // As in the password test, the wrong code is chosen so it can never equal the code the
        // server actually sent.
        Uc.type(login.findViewById(R.id.et_validate_code), "000000".equals(StubServer.sentCode("13800000002")) ? "111111" : "000000");
        Uc.tap(login.findViewById(R.id.btn_login));
        Uc.awaitText("验证码错误");
        assertNull(TMSharedPUtil.getTMUser(login));

        Uc.type(login.findViewById(R.id.et_validate_code), StubServer.sentCode("13800000002"));
        Uc.tapAgain(login.findViewById(R.id.btn_login));
        Uc.await(login::isFinishing);
        assertEquals("M0002", TMSharedPUtil.getTMUser(login).getMember_code());
        assertNotNull(TMSharedPUtil.getTMToken(login));
    }
}
