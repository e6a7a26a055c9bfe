/*
 * A screen that binds a mobile number to the account. onClick routes the two buttons, and both
 * paths first check the number through mobile(). sendCode asks TMModelManager for a login-type
 * code. bind sends the mobile and the code through the signed-in model, and a response code of 200
 * sets RESULT_OK and finishes the screen.
 */
package com.pelnelix.ventures.usercenter.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.callback.TMValidateCodeCallback;
import com.pelnelix.ventures.bean.TMValidateCode;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMAccountValidatorUtil;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;

/**
 * Binds a mobile to the account just signed in without one: a code is sent to the mobile, and the
 * mobile is bound with it; the screen answers RESULT_OK when it is bound. Extras: "data" (the
 * third-party login's request, when the account came from there) and "appBindMobile".
 */
public class BindMobileNewActivity extends UCBaseActivity {
    /**
     * Found in onCreate and read again on every click, so the values always reflect the current
     * input.
     */
    private EditText etMobile;
    private EditText etCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
        setPageTitle("绑定手机");
        etMobile = findViewById(R.id.et_mobile);
        etCode = findViewById(R.id.et_validate_code);
        TextView btnCode = findViewById(R.id.btn_validate_code);
        // The activity itself is the click listener; onClick tells the buttons apart by their view
        // ids.
        btnCode.setOnClickListener(this);
        findViewById(R.id.btn_bind).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_validate_code) {
            sendCode();
        } else if (view.getId() == R.id.btn_bind) {
            bind();
        }
    }

    /**
     * Returns the trimmed number, or null after a toast. An empty field gets the "is null" text;
     * anything else that fails isMobile, such as "138", gets the "not correct" text.
     */
    private String mobile() {
        String mobile = etMobile.getText().toString().trim();
        if (!TMAccountValidatorUtil.isMobile(mobile)) {
            showToast(getString(TextUtils.isEmpty(mobile) ? R.string.common_mobile_is_null : R.string.common_mobile_not_incorrect));
            return null;
        }
        return mobile;
    }

    private void sendCode() {
        String mobile = mobile();
        if (mobile == null) {
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("mobile", mobile);
        // Tags the code request with the login code type.
        params.addProperty("state", TMUCConstant.ValidateCodeType.TYPE_LOGIN);
        TMModelManager.getInstance(this).getValidateCode(params.toString(), new TMValidateCodeCallback<TMValidateCode>() {
            @Override
            public void onNext(Object tag, int code, String msg, TMValidateCode validateCode) {
                // Any code other than 200 shows the server's own message instead.
                showToast(code == 200 ? "验证码已发送" : msg);
            }

            @Override
            public void onError(Object tag, Throwable e) {
                showToast(getString(R.string.common_send_validate_code_fail));
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
            }
        });
    }

    private void bind() {
        String mobile = mobile();
        if (mobile == null) {
            return;
        }
        String code = etCode.getText().toString().trim();
        // Only emptiness is checked here; whether the code matches is left to the server.
        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.common_validate_code_is_null));
            return;
        }
        // Every callback below hides this dialog, so it cannot stay open after the request ends.
        showLoadingDialog();
        JsonObject params = new JsonObject();
        params.addProperty("mobile", mobile);
        params.addProperty("code", code);
        TMLoginedUserAjaxModelImpl.getInstance(this).bindMobile(params.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                hideLoadingDialog();
                JsonObject obj = GsonUtil.gson.fromJson(response, JsonObject.class);
                // A reply that does not parse to an object, or that has no "code" field, is
                // treated as a network error.
                if (obj == null || !obj.has("code")) {
                    showToast("网络错误");
                    return;
                }
                // The message is shown whether or not the bind succeeded.
                if (obj.has("msg") && !obj.get("msg").isJsonNull()) {
                    showToast(obj.get("msg").getAsString());
                }
                // Any other code keeps the screen open, so the user can correct the input and try
                // again.
                if (obj.get("code").getAsInt() == 200) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                hideLoadingDialog();
                showToast("网络错误");
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                // Cancellation only closes the dialog, with no toast.
                hideLoadingDialog();
            }
        });
    }
}
