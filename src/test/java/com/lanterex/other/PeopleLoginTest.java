/*
 * Signs in through PeopleLoginActivity against the test server and calls RegisterActivity's
 * password helpers directly. The sign-in test runs the wrong and the right password on one
 * activity, so the second attempt relies on the button being enabled again after the first answer.
 * The registration test passes views it creates itself to checkPassword and changePasswordMode, so
 * the registration screen's own fields are not used.
 */
package com.lanterex.other;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.activity.TestServer;
import com.lanterex.activity.ui.PeopleLoginActivity;
import com.lanterex.activity.ui.RegisterActivity;
import com.lanterex.manager.usercenter.UserCenterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in with phone and password: the button waits for both fields; a wrong password shows
 * the server's reason and keeps the screen; the right one saves the member and answers RESULT_OK.
 * Registration's password rules and its show/hide switch.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleLoginTest {

    @Test
    public void wrongThenRightPassword() {
        TestServer.start();
        PeopleLoginActivity login = Robolectric.buildActivity(PeopleLoginActivity.class).setup().get();
        EditText name = login.findViewById(R.id.username);
        EditText password = login.findViewById(R.id.password);
        Button button = login.findViewById(R.id.login);
        TextView tips = login.findViewById(R.id.people_login_layout_tips);

        name.setText("13800000001");
        // With only the phone filled in, the button stays disabled; typing a password is what
        // enables it.
        assertFalse(button.isEnabled());
        password.setText("wrong-pass");
        assertTrue(button.isEnabled());
        button.performClick();
        // The wait relies on the button being enabled again once the failure answer has arrived.
        TestServer.await(() -> button.isEnabled());
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertTrue(tips.getText().length() > 0);
        // A wrong password leaves the screen open with the server's reason in the visible tips.
        assertFalse(login.isFinishing());

        password.setText("reader123");
        button.performClick();
        TestServer.await(login::isFinishing);
        // The right password finishes the screen with RESULT_OK and saves member id "1".
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("1", UserCenterManager.getUserId(login));
    }

    @Test
    public void registrationPasswordRulesAndShowHide() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView tips = new TextView(register);
        // The cases run empty, five characters, seventeen characters and one with a space, and
        // each writes its own message into tips; "abc123" has six letters and digits, passes, and
        // hides the tips.
        assertFalse(register.checkPassword(tips, ""));
        assertEquals("请填写密码!", tips.getText().toString());
        assertFalse(register.checkPassword(tips, "abc12"));
        assertEquals("密码至少为6位数字或字母", tips.getText().toString());
        assertFalse(register.checkPassword(tips, "abcdefghij1234567"));
        assertEquals("密码为6-16位数字和字母!", tips.getText().toString());
        assertFalse(register.checkPassword(tips, "abc 123"));
        assertEquals("密码只能包括数字或字母", tips.getText().toString());
        assertTrue(register.checkPassword(tips, "abc123"));
        assertEquals(View.INVISIBLE, tips.getVisibility());

        EditText password = new EditText(register);
        password.setText("abc123");
        TextView mode = new TextView(register);
        // isHiden is set before each call because changePasswordMode reads it: when true the text
        // is masked and the label reads "显示", when false the text is shown and the label reads
        // "隐藏".
        register.isHiden = true;
        register.changePasswordMode(mode, password, true);
        assertEquals("显示", mode.getText().toString());
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        register.isHiden = false;
        register.changePasswordMode(mode, password, true);
        assertEquals("隐藏", mode.getText().toString());
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        // After the switch the cursor sits at the end of the six-character text.
        assertEquals(6, password.getSelectionStart());
    }
}
