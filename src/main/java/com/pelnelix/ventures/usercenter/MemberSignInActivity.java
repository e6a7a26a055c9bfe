/*
 * Daily sign-in screen for a logged-in member. Without a login, onCreate closes the screen; with
 * one, it fetches today's status for the saved member code. The status fetch and the sign-in call
 * both store the reply's data in the shared MemberPointSign object and then redraw from it with
 * showSignState. A successful sign-in also posts events announcing that points and member data
 * changed.
 */
package com.pelnelix.ventures.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.event.MemberPointChangeEvent;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.MemberPointSign;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;

import org.greenrobot.eventbus.EventBus;

/**
 * The daily sign-in: shows whether the member has signed in today and for how many days in a
 * row, and signs in (the server adds the sign-in points).
 */
public class MemberSignInActivity extends UCBaseActivity {
    private TextView tvSignState;
    private Button btnSignIn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_sign_in);
        setPageTitle("签到");
        tvSignState = findViewById(R.id.tv_sign_state);
        btnSignIn = findViewById(R.id.btn_sign_in);
        btnSignIn.setOnClickListener(this);
        // Without a login the screen closes at once, so requestSignState never runs for a missing
        // user.
        if (checkLogin(true)) {
            requestSignState();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_sign_in) {
            signIn();
        }
    }

    private void requestSignState() {
        TMUser user = TMSharedPUtil.getTMUser(this);
        // Each request carries a new TMEncryptBean header value: the current time in seconds and a
        // fresh nonce.
        TMLoginedUserAjaxModelImpl.getInstance(this, new TMEncryptBean().getEncryptHeader()).getMemberPointSign(user.getMember_code(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                JsonObject obj = GsonUtil.gson.fromJson(response, JsonObject.class);
                // Only a 200 reply with data updates the view; any other reply leaves the screen
                // unchanged and shows no toast.
                if (obj != null && obj.has("code") && obj.get("code").getAsInt() == 200 && obj.has("data")) {
                    MemberPointSign.getMemberPointSign().setMessage(obj.getAsJsonObject("data"));
                    showSignState();
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                showToast("网络错误");
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
            }
        });
    }

    private void signIn() {
        showLoadingDialog();
        JsonObject params = new JsonObject();
        // The member code is read again from storage at click time, not kept from onCreate.
        params.addProperty("member_code", TMSharedPUtil.getTMUser(this).getMember_code());
        TMLoginedUserAjaxModelImpl.getInstance(this, new TMEncryptBean().getEncryptHeader()).memberPointSign(params.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                hideLoadingDialog();
                JsonObject obj = GsonUtil.gson.fromJson(response, JsonObject.class);
                // A reply without a code is shown as a network error.
                if (obj == null || !obj.has("code")) {
                    showToast("网络错误");
                    return;
                }
                if (obj.has("msg") && !obj.get("msg").isJsonNull()) {
                    showToast(obj.get("msg").getAsString());
                }
                // Unlike the status fetch, data must also be a JSON object here; otherwise only
                // the message is shown.
                if (obj.get("code").getAsInt() == 200 && obj.has("data") && obj.get("data").isJsonObject()) {
                    MemberPointSign.getMemberPointSign().setMessage(obj.getAsJsonObject("data"));
                    showSignState();
                    // These two events tell subscribers on the default EventBus that the member's
                    // points and details changed.
                    EventBus.getDefault().post(new MemberPointChangeEvent());
                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                hideLoadingDialog();
                showToast("网络错误");
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                hideLoadingDialog();
            }
        });
    }

    private void showSignState() {
        MemberPointSign sign = MemberPointSign.getMemberPointSign();
        // Once signed in, the button is disabled so the same day can't be signed again from here;
        // for example, signNum 3 shows a three-day streak.
        if (sign.isTodayIsSign()) {
            tvSignState.setText("今天已签到，已连续签到" + sign.getSignNum() + "天");
            btnSignIn.setEnabled(false);
            btnSignIn.setText("已签到");
        } else {
            tvSignState.setText("今天还没签到哦");
            btnSignIn.setEnabled(true);
            btnSignIn.setText("签到");
        }
    }
}
