/*
 * Verifies a mobile number before a password reset. One button asks the shared model manager to
 * send a forgot-password code; the other checks the typed code and, on success, hands the mobile
 * to ForgetPassWordActivity and closes this screen. Both paths first run mobile(), which toasts
 * and returns null for an empty or malformed number, so a null result ends the click. After a code
 * is sent, the send button is disabled and a TMCountDown ticker relabels it on each tick until 60
 * ticks have passed. onDestroy cancels that ticker.
 */
package com.pelnelix.ventures.usercenter.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.TMResponse;
import com.pelnelix.ventures.api.callback.RxResultCallback;
import com.pelnelix.ventures.api.callback.TMValidateCodeCallback;
import com.pelnelix.ventures.bean.TMValidateCode;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.tools.TMAccountValidatorUtil;
import com.pelnelix.ventures.tools.TMCountDown;
import com.pelnelix.ventures.usercenter.ForgetPassWordActivity;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;

/**
 * Forgot password, first step: a code is sent to the mobile and checked; then the new password
 * is set for that mobile (ForgetPassWordActivity, extra "mobile").
 */
public class ForgetPasswordNewActivity extends UCBaseActivity {
    private EditText etMobile;
    private EditText etValidateCode;
    private TextView btnValidateCode;
    /**
     * Shared instance from getInstance, used for both the send request and the check request.
     */
    private TMModelManager tmModelManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_new);
        setPageTitle("忘记密码");
        tmModelManager = TMModelManager.getInstance(this);
        etMobile = findViewById(R.id.et_mobile);
        etValidateCode = findViewById(R.id.et_validate_code);
        btnValidateCode = findViewById(R.id.btn_validate_code);
        btnValidateCode.setOnClickListener(this);
        findViewById(R.id.next_btn).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticker so that it no longer updates this screen's button once the screen is
        // destroyed.
        TMCountDown.cancel();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_validate_code) {
            sendCode();
        } else if (view.getId() == R.id.next_btn) {
            checkCode();
        }
    }

    /**
     * Returns the trimmed mobile or null. On null the user has already seen a toast that tells
     * empty apart from invalid, so callers only return.
     */
    private String mobile() {
        String mobile = etMobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            showToast(getString(R.string.common_mobile_is_null));
            return null;
        }
        if (!TMAccountValidatorUtil.isMobile(mobile)) {
            showToast(getString(R.string.common_mobile_not_incorrect));
            return null;
        }
        return mobile;
    }

    private void sendCode() {
        String mobile = mobile();
        if (mobile == null) {
            return;
        }
        showLoadingDialog();
        JsonObject params = new JsonObject();
        params.addProperty("mobile", mobile);
        // state carries the forgot-password code type from TMUCConstant.
        params.addProperty("state", TMUCConstant.ValidateCodeType.TYPE_FORGET_PASSWORD);
        tmModelManager.getValidateCode(params.toString(), new TMValidateCodeCallback<TMValidateCode>() {
            @Override
            public void onNext(Object tag, int code, String msg, TMValidateCode validateCode) {
                hideLoadingDialog();
                // On any code other than 200, the server's msg is shown and the button stays
                // enabled, so the user can ask again.
                if (code != 200) {
                    showToast(msg);
                    return;
                }
                // The button is disabled first, so repeated taps cannot start another send while
                // the countdown runs.
                btnValidateCode.setEnabled(false);
                TMCountDown.interval(1, tick -> {
                    // left is 60 minus the ticks elapsed. For example, tick 15 gives 45, shown
                    // through the count-down string resource, and tick 60 gives 0, which ends the
                    // countdown.
                    long left = 60 - tick;
                    // At zero or below, the ticker is cancelled and the button gets back its label
                    // and its enabled state, ready for another send.
                    if (left <= 0) {
                        TMCountDown.cancel();
                        btnValidateCode.setEnabled(true);
                        btnValidateCode.setText("获取验证码");
                    } else {
                        btnValidateCode.setText(getString(R.string.common_validate_code_count_down, left));
                    }
                });
            }

            @Override
            public void onError(Object tag, Throwable e) {
                hideLoadingDialog();
                showToast(getString(R.string.common_send_validate_code_fail));
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                hideLoadingDialog();
            }
        });
    }

    private void checkCode() {
        // Declared final so the callback can put the checked mobile into the next screen's intent.
        final String mobile = mobile();
        if (mobile == null) {
            return;
        }
        String code = etValidateCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.common_validate_code_is_null));
            return;
        }
        showLoadingDialog();
        JsonObject params = new JsonObject();
        params.addProperty("mobile", mobile);
        params.addProperty("code", code);
        // Only mobile and code are sent; the code type is not part of the check.
        tmModelManager.checkCode(params.toString(), new RxResultCallback<TMResponse>() {
            @Override
            public void onNext(Object tag, int resultCode, String msg, TMResponse response) {
                hideLoadingDialog();
                if (resultCode != 200) {
                    showToast(msg);
                    return;
                }
                // The mobile that passed the check travels as the extra "mobile". finish removes
                // this step, so pressing back on the next screen does not return here.
                Intent intent = new Intent(ForgetPasswordNewActivity.this, ForgetPassWordActivity.class);
                intent.putExtra("mobile", mobile);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(Object tag, Throwable e) {
                hideLoadingDialog();
                // Failure of the request itself, unlike a non-200 reply, which toasts the server's
                // msg.
                showToast("网络错误");
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                hideLoadingDialog();
            }
        });
    }
}
