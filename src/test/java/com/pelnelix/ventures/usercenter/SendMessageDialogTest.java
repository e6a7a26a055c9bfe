package com.pelnelix.ventures.usercenter;

import android.app.Dialog;
import android.widget.TextView;

import com.pelnelix.ventures.usercenter.widget.dialog.DialogSendMSg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 8 (and job 1 with the picture code): when the server's config asks for a picture code, the
 * login's "get code" opens the send-message dialog; its picture loads from the server, a wrong
 * code is refused, the right one sends the SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class SendMessageDialogTest {

    /**
     * The config appVerify = "1" is what makes the login's "get code" ask for a picture code.
     */
    @Before
    public void setUp() {
        Uc.start();
        Map<String, Object> appVerify = new LinkedHashMap<>();
        appVerify.put("key", "appVerify");
        appVerify.put("value", "1");
        Uc.table("configs").add(appVerify);
    }

    /** The picture code the server drew for the dialog's current picture. */
    private static String pictureCode(Dialog dialog) {
        // The dialog's private round_verify keys its current picture, and the server records the
        // drawn code under that key. Read anew on each call, it follows a new picture.
        String round = ReflectionHelpers.getField(dialog, "round_verify");
        Uc.await(() -> !StubServer.sentCode(round).isEmpty());
        return StubServer.sentCode(round);
    }

    @Test
    public void pictureCodeThenTheSmsCode() {
        LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class).setup().get();
        Uc.awaitText("获取验证码");
        Uc.type(login.findViewById(R.id.et_mobile), "13800000002");
        Uc.tap(login.findViewById(R.id.btn_validate_code));
        Uc.await(() -> Uc.latestDialog() instanceof DialogSendMSg);
        Dialog dialog = Uc.latestDialog();
        assertTrue(dialog.isShowing());

        String first = pictureCode(dialog);
        // Picks a code sure to differ: "AAAA" becomes "BBBB", anything else becomes "AAAA".
        Uc.type(dialog.findViewById(R.id.et_verify), first.equals("AAAA") ? "BBBB" : "AAAA");
        Uc.tap(dialog.findViewById(R.id.code_submit_btn));
        Uc.awaitText("图形验证码错误");
        assertEquals("发送短信失败", ((TextView) dialog.findViewById(R.id.tvErrorMsg)).getText().toString());
        // The refused picture code must send no SMS code.
        assertTrue(StubServer.sentCode("13800000002").isEmpty());

        // a new picture after the refusal
        Uc.type(dialog.findViewById(R.id.et_verify), pictureCode(dialog));
        Uc.tap(dialog.findViewById(R.id.code_submit_btn));
        Uc.await(() -> !dialog.isShowing());
        assertFalse(StubServer.sentCode("13800000002").isEmpty());
        // The login's code button turns disabled once the SMS code is sent.
        Uc.await(() -> !login.findViewById(R.id.btn_validate_code).isEnabled());
    }
}
