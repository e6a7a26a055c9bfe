/*
 * Runs forgot-password from the password-login screen. A code is sent to the reader's mobile. A
 * wrong code shows an error and starts nothing. The right code finishes the screen and starts
 * ForgetPassWordActivity with the mobile, where the new password is set. The old password then
 * fails to log in and the new one works. A second test opens the set-password screen directly and
 * is refused, leaving the old password in place.
 */
package com.pelnelix.ventures.usercenter;

import android.content.Intent;

import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.view.ForgetPasswordNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3: forgot password from the password login: a code to the mobile, checked; the new
 * password; then a login with it.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    @Before
    public void setUp() {
        Uc.start();
    }

    @Test
    public void codeThenNewPasswordThenLoginWithIt() {
        Intent passwordLogin = new Intent(Uc.app(), LoginV2Activity.class)
                .putExtra("currentLoginType", TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD);
        LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class, passwordLogin).setup().get();
        Uc.tap(login.findViewById(R.id.tv_forget_password));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPasswordNewActivity.class.getName(), next.getComponent().getClassName());

        ForgetPasswordNewActivity forget = Robolectric.buildActivity(ForgetPasswordNewActivity.class, next).setup().get();
        Uc.type(forget.findViewById(R.id.et_mobile), Uc.READER);
        Uc.tap(forget.findViewById(R.id.btn_validate_code));
        Uc.await(() -> !StubServer.sentCode(Uc.READER).isEmpty());
        String code = StubServer.sentCode(Uc.READER);
        // The wrong code is picked so it can never equal the sent one: "654321" if the sent code
        // is "123456", otherwise "123456".
        Uc.type(forget.findViewById(R.id.et_validate_code), code.equals("123456") ? "654321" : "123456");
        Uc.tap(forget.findViewById(R.id.next_btn));
        Uc.awaitText("验证码错误");
        // A refused code starts no next screen.
        assertNull(shadowOf(forget).getNextStartedActivity());

        Uc.type(forget.findViewById(R.id.et_validate_code), code);
        Uc.tap(forget.findViewById(R.id.next_btn));
        Uc.await(forget::isFinishing);
        Intent setPassword = shadowOf(forget).getNextStartedActivity();
        // The set-password screen learns which account to change only from this "mobile" extra.
        assertEquals(Uc.READER, setPassword.getStringExtra("mobile"));

        ForgetPassWordActivity reset = Robolectric.buildActivity(ForgetPassWordActivity.class, setPassword).setup().get();
        Uc.type(reset.findViewById(R.id.et_password), "newpass456");
        Uc.tap(reset.findViewById(R.id.next_btn));
        Uc.await(reset::isFinishing);

        // After the reset, the old password no longer logs in and the new one does.
        assertNull(Uc.login(Uc.READER, Uc.READER_PASSWORD));
        assertNotNull(Uc.login(Uc.READER, "newpass456"));
    }

    @Test
    public void aNewPasswordWithoutACheckedCodeIsRefused() {
        // Starting here skips the code check entirely. The server refuses the change and the old
        // password still logs in.
        Intent intent = new Intent(Uc.app(), ForgetPassWordActivity.class).putExtra("mobile", Uc.READER);
        ForgetPassWordActivity reset = Robolectric.buildActivity(ForgetPassWordActivity.class, intent).setup().get();
        Uc.type(reset.findViewById(R.id.et_password), "newpass456");
        Uc.tap(reset.findViewById(R.id.next_btn));
        Uc.awaitText("请先验证手机号");
        assertNotNull(Uc.login(Uc.READER, Uc.READER_PASSWORD));
    }
}
