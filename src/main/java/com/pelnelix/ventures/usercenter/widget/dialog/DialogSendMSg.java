/*
 * Shows a centered dialog with a server-loaded image captcha and an input field, and on submit
 * requests an SMS verification code for the mobile number given at construction. The captcha load
 * and the send request share the round_verify token, so the code the user typed is sent together
 * with the token of the image it was read from. Every reload of the captcha also replaces the
 * token. Results go to the caller's MsgCallBack: success dismisses the dialog, while errors and
 * cancellation are forwarded and the dialog stays open.
 */
package com.pelnelix.ventures.usercenter.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.base.TMDialog;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tools.TMAccountValidatorUtil;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.tools.TMFunctionUtil;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.server.TMUserAjaxModel;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;
import com.pelnelix.ventures.widget.toast.TMToast;

public class DialogSendMSg extends TMDialog implements View.OnClickListener {

    private ImageView ivVerify;
    private EditText etVerify;
    private TextView  tvErrorMsg;

    private final Context              mContext;
    private       String               mMobile="";
    private       TMFunctionUtil.MsgCallBack mMsgCallBack;
    /**
     * Sent as a query parameter when the captcha is loaded and again in the send request. It is
     * reassigned on every getVerify, so the request carries the token of the most recently
     * requested image.
     */
    private       String               round_verify;

    /**
     * Only stores the target number and callback; the views do not exist until onCreate inflates
     * the layout.
     */
    public DialogSendMSg(Context context,String mobile,TMFunctionUtil.MsgCallBack msgCallBack) {
        super(context, R.style.TMHealthDialog);
        mContext = context;
        mMobile=mobile;
        mMsgCallBack=msgCallBack;

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_write_verify);
        initView();
    }


    private void initView() {
        LinearLayout llVerify = (LinearLayout) findViewById(R.id.ll_verify);
        etVerify = (EditText) findViewById(R.id.et_verify);
        tvErrorMsg=(TextView) findViewById(R.id.tvErrorMsg);
        ivVerify = (ImageView) findViewById(R.id.imageVerify);


        // Tapping the image requests a new captcha, which also replaces round_verify.
        ivVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerify();
            }
        });
        findViewById(R.id.code_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getValidateCode();
            }
        });

        // The first captcha is requested as soon as the views are bound, so round_verify is set
        // before the submit button can be pressed.
        getVerify();
    }

    @Override
    public void show() {
        super.show();
        // Attributes are applied after super.show(), so the dialog spans the screen width and
        // takes the height of its content.
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    private void getVerify() {
        // Android ID and current milliseconds are concatenated as strings, so each call yields a
        // different token and therefore a different image URL for Glide to load.
        round_verify = TMAndroid.getAndroidId(mContext) + System.currentTimeMillis();
        String url = TMServerConfig.BASE_URL + "/member/member/getVerify?" + "round_verify=" + round_verify;
        Glide.with(mContext).load(url).into(ivVerify);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 获取验证码
     */
    private void getValidateCode() {
        String mobile=mMobile;
        // An empty or malformed stored number only shows a toast, and no request is sent.
        if (TextUtils.isEmpty(mobile)) {
            TMToast.show(mContext.getString(R.string.common_mobile_is_null));
            return;
        } else if (!TMAccountValidatorUtil.isMobile(mobile)) {
            TMToast.show(mContext.getString(R.string.common_mobile_not_incorrect));
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("state", TMUCConstant.ValidateCodeType.TYPE_LOGIN);
        // 获取验证码

        TMUserAjaxModel model = TMUserAjaxModelImpl.getInstanceTemp(mContext);
        // The token and the typed captcha text are added without any local check; an empty entry
        // is still sent.
        jsonObject.addProperty("round_verify", round_verify);
        jsonObject.addProperty("verify", etVerify.getText().toString());
        model.sendMsgV2(jsonObject.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Log.d(TAG, "sendMsgV2: "+response);
                JsonObject object = new Gson().fromJson(response, JsonObject.class);
                // A body that parses to nothing or has no code field is reported as a send
                // failure.
                if (object == null || !object.has("code")) {
                    mMsgCallBack.onError("发送短信失败");

                    tvErrorMsg.setText("发送短信失败");
                    return;
                }
                int code = object.get("code").getAsInt();
                if (code != 200) {
                    // The callback receives the server's msg when it is present and non-empty, but
                    // the label in the dialog shows the fixed failure text either way. A fresh
                    // captcha and token are then loaded for the next attempt.
                    String message = object.has("msg") && !TextUtils.isEmpty(object.get("msg").getAsString()) ? object.get("msg").getAsString() : "发送短信失败";
                    tvErrorMsg.setText("发送短信失败");
                    mMsgCallBack.onError(message);
                    getVerify();
                } else {
                    mMsgCallBack.onSuccess();
                    dismiss();// 关掉当前dialog
                }
            }

            @Override
            public void onError(Object tag, Throwable t) {
                tvErrorMsg.setText("发送短信失败");
                // Falls back to the fixed failure text when the throwable carries no message, then
                // reloads the captcha.
                mMsgCallBack.onError(TextUtils.isEmpty(t.getMessage()) ? "发送短信失败" : t.getMessage());
                getVerify();

            }

            @Override
            public void onCancel(Object tag, Throwable throwable) {
                // Cancellation is only forwarded; the label and the dialog are left as they are.
                mMsgCallBack.onCancel();
            }
        });
    }


}
