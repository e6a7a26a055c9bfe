/*
 * Runs the phone login screen, which can log in by SMS code, by password, or by both. It reads the
 * mode from the launching intent and lays the screen out from it. Config that arrives later
 * through the view model can change the mode and lay the screen out again. The title-bar button
 * and the "more" dialog also switch modes. Clicks are throttled and sent to per-mode validators,
 * which build a JSON parameter object for doLogin. A successful SMS-code request starts a
 * countdown that the mobile-number watcher checks through inCountDown before it enables the send
 * button.
 */
package com.pelnelix.ventures.usercenter;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.kh.keyboard.KeyBoardDialogUtils;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.share.login.LoginConstant;
import com.pelnelix.ventures.tools.TMAccountValidatorUtil;
import com.pelnelix.ventures.tools.TMCountDown;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.usercenter.base.BaseLoginActivity;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.databinding.ActivityLoginV2Binding;
import com.pelnelix.ventures.usercenter.view.ForgetPasswordNewActivity;
import com.pelnelix.ventures.usercenter.viewModel.LoginViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录
 */
public class LoginV2Activity extends BaseLoginActivity {

    /**
     * Set by DataBindingUtil in onCreate, so every method below that touches a view assumes
     * onCreate has already run.
     */
    private ActivityLoginV2Binding binding;
    /**
     * 是否使用历史记录
     */
    private boolean isUseHistory = true;
    /**
     * 当前登录状态
     */
    private int currentLoginType = TMUCConstant.LoginType.TYPE_LOGIN_BY_VALIDATE_CODE;
    /**
     * True while the SMS resend countdown is running. The mobile-number watcher reads it so that
     * typing a valid number cannot re-enable the send button before the countdown ends.
     */
    private boolean inCountDown;
    /**
     * True while the password is shown in plain text. hideOrShowPassword flips it after it has
     * swapped the transformation.
     */
    private boolean showPwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first, because initView, the observers and the theme code all reach the views
        // through binding.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login_v2);
        // The isRegistered check keeps this from registering twice, since EventBus rejects a
        // second register of the same subscriber. onDestroy mirrors the check when it unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra falls back to using history and SMS-code login.
            isUseHistory = intent.getBooleanExtra("isUseHistory", true);
            currentLoginType = intent.getIntExtra("currentLoginType", TMUCConstant.LoginType.TYPE_LOGIN_BY_VALIDATE_CODE);
        }

        // initView first lays the screen out from the intent's mode. The config observer can run
        // initView again later with a different mode once getConfigCallback emits.
        initView();
        initViewModelObserve();
        getConfig();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initTheme() {
        super.initTheme();
        binding.btnLogin.setBackground(createCommonButton(themeColor));

        GradientDrawable mDrawableEnable = new GradientDrawable();
        // Converts 13 dp to pixels. For example, a density of 3.0 gives a corner radius of 39 px.
        mDrawableEnable.setCornerRadius(13 * getResources().getDisplayMetrics().density);
        mDrawableEnable.setStroke(1, themeColor);
        mDrawableEnable.setShape(GradientDrawable.RECTANGLE);
        GradientDrawable mDrawableUnable = new GradientDrawable();
        mDrawableUnable.setCornerRadius(13 * getResources().getDisplayMetrics().density);
        mDrawableUnable.setStroke(1, getResources().getColor(R.color.common_light_gray_text_color3));
        mDrawableUnable.setShape(GradientDrawable.RECTANGLE);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, and an empty state set matches
        // everything. The enabled entry must therefore come before the fallback, or the grey
        // outline would always show.
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, mDrawableEnable);
        stateListDrawable.addState(new int[]{}, mDrawableUnable);
        binding.btnValidateCode.setBackground(stateListDrawable);

        // This follows the same first-match rule: theme colour while enabled, light grey
        // otherwise, so the text matches the outline above.
        binding.btnValidateCode.setTextColor(new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled},
                        new int[]{}
                },
                new int[]{
                        themeColor,
                        getResources().getColor(R.color.common_light_gray_text_color3)
                }
        ));
    }

    private void initView() {
        // Each third-party icon becomes visible only when its app id is non-empty.
        if (!TextUtils.isEmpty(LoginConstant.WX_APP_ID)) {
            Log.i("shareConfig", "WX_APP_ID: " + LoginConstant.WX_APP_ID);
            binding.icThirdLogin.ivWxThirdLogin.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(LoginConstant.QQ_APP_ID)) {
            Log.i("shareConfig", "QQ_APP_ID: " + LoginConstant.QQ_APP_ID);
            binding.icThirdLogin.ivQqThirdLogin.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(LoginConstant.WB_APP_ID)) {
            Log.i("shareConfig", "WB_APP_ID: " + LoginConstant.WB_APP_ID);
            binding.icThirdLogin.ivWbThirdLogin.setVisibility(View.VISIBLE);
        }
        // If all three ids are empty, the whole third-party row is hidden rather than left as an
        // empty strip.
        if (TextUtils.isEmpty(LoginConstant.WX_APP_ID) &&
                TextUtils.isEmpty(LoginConstant.QQ_APP_ID) &&
                TextUtils.isEmpty(LoginConstant.WB_APP_ID)
        ) {
            binding.icThirdLogin.llThirdLogin.setVisibility(View.GONE);
        }
        binding.tvLoginTips.setText(getLoginTips());

        // Both input groups are hidden first, so a repeat call after a mode switch does not leave
        // the previous mode's fields visible.
        binding.llValidateCode.setVisibility(View.GONE);
        binding.llPassword.setVisibility(View.GONE);
        if (currentLoginType == TMUCConstant.LoginType.TYPE_LOGIN_BY_VALIDATE_CODE) {
            binding.llValidateCode.setVisibility(View.VISIBLE);
            // The right title button is labelled with the mode it will switch to. In double mode
            // it is labelled as registration instead.
            binding.titleBar.getRightTextView().setText("密码登录");
        } else if (currentLoginType == TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD) {
            binding.llPassword.setVisibility(View.VISIBLE);
            binding.titleBar.getRightTextView().setText("短信登录");
        } else if (currentLoginType == TMUCConstant.LoginType.TYPE_LOGIN_BY_DOUBLE) {
            binding.llValidateCode.setVisibility(View.VISIBLE);
            binding.llPassword.setVisibility(View.VISIBLE);
            binding.titleBar.getRightTextView().setText("注册");
        }
        // 是否显示忘记密码
        binding.tvForgetPassword.setVisibility(currentLoginType == TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD || currentLoginType == TMUCConstant.LoginType.TYPE_LOGIN_BY_DOUBLE ? View.VISIBLE : View.GONE);
        // The divider and the "more" entry start hidden and only come back in the history layout
        // below.
        binding.vLine.setVisibility(View.GONE);
        binding.tvMore.setVisibility(View.GONE);
        // 是否读取缓存
        String mMobile = TMSharedP.getString(this, TMUCConstant.SpKey.SP_NAME, TMUCConstant.SpKey.SP_KEY_MOBILE);
        String mAvatar = TMSharedP.getString(this, TMUCConstant.SpKey.SP_NAME, TMUCConstant.SpKey.SP_KEY_AVATAR);
        // 直接填进去
        if (!TextUtils.isEmpty(mMobile)) {
            binding.etMobile.setText(mMobile);
            // History mode replaces the mobile input with the cached avatar and a masked number,
            // and it hides the mode toggle. Mode changes then go through the "more" entry instead.
            if (isUseHistory) {
                binding.tvLoginTips.setVisibility(View.GONE);
                binding.llAvatar.setVisibility(View.VISIBLE);
                binding.titleBar.getRightTextView().setVisibility(View.GONE);
                binding.llMobile.setVisibility(View.GONE);
                binding.etMobile.setVisibility(View.GONE);
                binding.tvMore.setVisibility(View.VISIBLE);
                if (currentLoginType == TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD || currentLoginType == TMUCConstant.LoginType.TYPE_LOGIN_BY_DOUBLE) {
                    binding.tvForgetPassword.setVisibility(View.VISIBLE);
                    // 显示忘记密码的时候需要显示分割线
                    binding.vLine.setVisibility(View.VISIBLE);
                }
                // Keeps the first three characters and everything from index 7 on. For example,
                // 13812345678 becomes 138****5678, followed by two tabs and the greeting.
                binding.tvLoginMobile.setText(mMobile.substring(0, 3) + "****" + mMobile.substring(7) + "\t\t" + getGreetings());
                // 头像
                if (!TextUtils.isEmpty(mAvatar)) {
                    RequestOptions options = new RequestOptions().error(R.drawable.ic_user_center_default_avatar_style_1)
                            .placeholder(R.drawable.ic_user_center_default_avatar_style_1);
                    // Values containing http or .com are loaded as full URLs. Any other value,
                    // such as /upload/a.png, gets the server base URL put in front of it.
                    if (mAvatar.contains("http") || mAvatar.contains("https") || mAvatar.contains(".com")) {
                        Glide.with(this).load(mAvatar).apply(options).into(binding.ivAvatar);
                    } else {
                        Glide.with(this).load(TMServerConfig.BASE_URL + mAvatar).apply(options).into(binding.ivAvatar);
                    }
                }
            }
        }
        // Runs after the layout, because it depends on the mode just applied.
        checkNeedAppKeyboardRecord();
        initViewListener();
    }

    private void initViewListener() {
        // Runs after each edit, so the send-code button is enabled only while the text is a valid
        // mobile number and no countdown is running.
        binding.etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String enableText = editable.toString();
                binding.btnValidateCode.setEnabled(TMAccountValidatorUtil.isMobile(enableText) && !inCountDown);
            }
        });
        // throttleFirst lets the first click through and drops any further clicks within one
        // second, which guards against double submits. Every listener below uses the same pattern.
        RxView.clicks(binding.titleBar.getLeftTextView())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> finish());
        // 用户协议
        RxView.clicks(binding.tvUserAgreement)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> goToUserAgreement("b"));
        // 隐私协议
        RxView.clicks(binding.tvPrivacyAgreement)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> goToUserAgreement("1"));
        // 第三方登录
        RxView.clicks(binding.icThirdLogin.ivWxThirdLogin)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> thirdLoginNew(2));
        RxView.clicks(binding.icThirdLogin.ivQqThirdLogin)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> thirdLoginNew(1));
        RxView.clicks(binding.icThirdLogin.ivWbThirdLogin)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> thirdLoginNew(3));

        // 登录
        RxView.clicks(binding.btnLogin)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    hideKeyboard(binding.btnLogin);
                    // The mode chosen at click time decides which validator runs. Each validator
                    // calls doLogin only after its own checks pass.
                    if (currentLoginType == TMUCConstant.LoginType.TYPE_LOGIN_BY_VALIDATE_CODE) {
                        loginByValidateCode();
                    } else if (currentLoginType == TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD) {
                        loginByPassword();
                    } else if (currentLoginType == TMUCConstant.LoginType.TYPE_LOGIN_BY_DOUBLE) {
                        loginByDoubleFactor();
                    }
                });
        // 刷新验证码
        RxView.clicks(binding.imageVerify)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> getVerify());
        // 忘记密码
        RxView.clicks(binding.tvForgetPassword)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> startActivity(new Intent(this, ForgetPasswordNewActivity.class)));

        // 发送验证码
        RxView.clicks(binding.btnValidateCode)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> getValidateCode());

        // 显示密码
        RxView.clicks(binding.ivShowPwd)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> hideOrShowPassword());

        // 注册/登录切换
        RxView.clicks(binding.titleBar.getRightTextView())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Double mode has no other mode to switch to here, so the button opens
                    // registration. The other two modes swap with each other and re-run initView
                    // to change which fields show.
                    if (currentLoginType == TMUCConstant.LoginType.TYPE_LOGIN_BY_DOUBLE) {
                        startActivity(new Intent(this, LoginRegisterActivity.class));
                    } else {
                        if (currentLoginType == TMUCConstant.LoginType.TYPE_LOGIN_BY_VALIDATE_CODE) {
                            currentLoginType = TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD;
                        } else if (currentLoginType == TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD) {
                            currentLoginType = TMUCConstant.LoginType.TYPE_LOGIN_BY_VALIDATE_CODE;
                        }
                        initView();
                    }
                });

        RxView.clicks(binding.tvMore)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> showLoginMoreDialogV2(currentLoginType, appSms, currentLoginType -> {
                    this.currentLoginType = currentLoginType;
                    initView();
                }));
    }

    private void initViewModelObserve() {
        // Without a view model no observers are attached, so config, the captcha image and the SMS
        // countdown never update this screen.
        if (viewModel == null) return;
        ((LoginViewModel) viewModel).getConfigCallback.observeForever(result -> {
            // A failed config result turns off both the custom keyboard and SMS, so the checks
            // below fall back to the plain behaviour.
            if (!result) {
                needAppKeyboardRecord = false;
                appSms = false;
            }
            // When required, tapping the password field opens the custom keyboard dialog bound to
            // that field.
            if (needAppKeyboardRecord) {
                binding.etPassword.setOnClickListener(v -> {
                    new KeyBoardDialogUtils(this, binding.etPassword).show(binding.etPassword);
                });
            }
            // If SMS is enabled, the mode is forced to double, overriding what the intent asked
            // for. initView then relays the screen for the final mode.
            if (appSms) {
                currentLoginType = TMUCConstant.LoginType.TYPE_LOGIN_BY_DOUBLE;
            }
            initView();
        });
        ((LoginViewModel) viewModel).randomVerifyUrl.observeForever(url -> Glide.with(this).load(url).into(binding.imageVerify));
        ((LoginViewModel) viewModel).validateCodeMessage.observeForever(result -> {
            // Only a successful send starts the countdown, and the button is disabled before the
            // first tick arrives.
            if (!result) return;
            try {
                RxView.enabled(binding.btnValidateCode).accept(false);
                TMCountDown.interval(1, countDown -> {
                    // The remaining seconds are 60 minus the tick value. For example, tick 15
                    // shows 45. When the result reaches zero or below, the button is re-enabled
                    // and relabelled, the timer is cancelled and the flag is cleared.
                    long validateCodeCountDown = 60 - countDown;
                    if (validateCodeCountDown <= 0) {
                        RxView.enabled(binding.btnValidateCode).accept(true);
                        RxTextView.text(binding.btnValidateCode).accept("获取验证码");
                        TMCountDown.cancel();
                        inCountDown = false;
                    } else {
                        RxTextView.text(binding.btnValidateCode).accept(getString(R.string.common_validate_code_count_down, validateCodeCountDown));
                        inCountDown = true;
                    }
                });
            } catch (Exception e) {
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getValidateCode() {
        // The empty check runs first so the user gets the more specific message before the format
        // check.
        String enableText = binding.etMobile.getText().toString();
        if (TextUtils.isEmpty(enableText)) {
            showToast(getString(R.string.common_mobile_is_null));
            return;
        }
        if (!TMAccountValidatorUtil.isMobile(enableText)) {
            showToast(getString(R.string.common_mobile_not_incorrect));
            return;
        }
        // When the app-level verify flag is set, the trimmed number goes to sendMessage. Otherwise
        // a parameter object is built and passed to the overload that takes JSON.
        if (appVerify) {
            sendMessage(binding.etMobile.getText().toString().trim());
        } else {
            JsonObject validateCodeParams = new JsonObject();
            validateCodeParams.addProperty("mobile", enableText);
            validateCodeParams.addProperty("state", TMUCConstant.ValidateCodeType.TYPE_LOGIN);
            if (!appVerify) {
                getValidateCode(validateCodeParams);
                return;
            }
            validateCodeParams.addProperty("round_verify", roundVerify);
            validateCodeParams.addProperty("verify", binding.etVerify.getText().toString());
            sendMsgV2(validateCodeParams);
        }
    }

    /**
     * 验证码登录
     */
    private void loginByValidateCode() {
        // The agreement box is checked before any field, so an unchecked box shows the agreement
        // dialog even when the fields are empty.
        if (!binding.rbAgreeAgreement.isChecked()) {
            showAgreeAgreementDialog();
            return;
        }
        String enableMobile = binding.etMobile.getText().toString();
        String enableValidateCode = binding.etValidateCode.getText().toString();
        if (TextUtils.isEmpty(enableMobile)) {
            showToast(getString(R.string.common_mobile_is_null));
            return;
        }
        if (!TMAccountValidatorUtil.isMobile(enableMobile)) {
            showToast(getString(R.string.common_mobile_not_incorrect));
            return;
        }
        if (TextUtils.isEmpty(enableValidateCode)) {
            showToast(getString(R.string.common_validate_code_is_null));
            return;
        }
        // The server gets the same field set for every mode. Here password is sent as an empty
        // string, and state carries the login-mode constant.
        JsonObject loginByValidateCodeParams = new JsonObject();
        loginByValidateCodeParams.addProperty("mobile", enableMobile);
        loginByValidateCodeParams.addProperty("state", TMUCConstant.LoginType.TYPE_LOGIN_BY_VALIDATE_CODE);
        loginByValidateCodeParams.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(this).getSiteCode());
        loginByValidateCodeParams.addProperty("code", enableValidateCode);
        loginByValidateCodeParams.addProperty("password", "");
        loginByValidateCodeParams.addProperty("channel_sources", TMUCConstant.CHANNEL_SOURCE);
        doLogin(loginByValidateCodeParams);
    }

    /**
     * 二次验证登录
     */
    private void loginByDoubleFactor() {
        // Double mode needs the mobile number, the SMS code and the password. The checks run in
        // that order and stop at the first failure.
        if (!binding.rbAgreeAgreement.isChecked()) {
            showAgreeAgreementDialog();
            return;
        }
        String enableMobile = binding.etMobile.getText().toString();
        String enableValidateCode = binding.etValidateCode.getText().toString();
        String enablePassword = binding.etPassword.getText().toString();
        if (TextUtils.isEmpty(enableMobile)) {
            showToast(getString(R.string.common_mobile_is_null));
            return;
        }
        if (!TMAccountValidatorUtil.isMobile(enableMobile)) {
            showToast(getString(R.string.common_mobile_not_incorrect));
            return;
        }
        if (TextUtils.isEmpty(enableValidateCode)) {
            showToast(getString(R.string.common_validate_code_is_null));
            return;
        }
        if (TextUtils.isEmpty(enablePassword)) {
            showToast(getString(R.string.common_password_is_null));
            return;
        }
        // The code and password are both filled here, unlike the single-factor payloads.
        JsonObject loginByDoubleFactorParams = new JsonObject();
        loginByDoubleFactorParams.addProperty("mobile", enableMobile);
        loginByDoubleFactorParams.addProperty("state", TMUCConstant.LoginType.TYPE_LOGIN_BY_DOUBLE);
        loginByDoubleFactorParams.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(this).getSiteCode());
        loginByDoubleFactorParams.addProperty("code", enableValidateCode);
        loginByDoubleFactorParams.addProperty("password", enablePassword);
        loginByDoubleFactorParams.addProperty("channel_sources", TMUCConstant.CHANNEL_SOURCE);
        doLogin(loginByDoubleFactorParams);
    }

    /**
     * 密码登录
     */
    private void loginByPassword() {
        // Password login checks the mobile field only for being non-empty, not for a mobile number
        // format, so an account name also gets through.
        if (!binding.rbAgreeAgreement.isChecked()) {
            showAgreeAgreementDialog();
            return;
        }
        String enableMobile = binding.etMobile.getText().toString();
        String enablePassword = binding.etPassword.getText().toString();
        String enableVerifyCode = binding.etVerify.getText().toString();
        if (TextUtils.isEmpty(enableMobile)) {
            showToast("请输入账户/手机号");
            return;
        }
        if (TextUtils.isEmpty(enablePassword)) {
            showToast(getString(R.string.common_password_is_null));
            return;
        }
        // The captcha text is required only when the verify flag is set. The same flag decides
        // whether round_verify and verify go into the payload.
        if (appVerify && TextUtils.isEmpty(enableVerifyCode)) {
            showToast(getString(R.string.common_verify_is_null));
            return;
        }
        JsonObject loginByPasswordParams = new JsonObject();
        loginByPasswordParams.addProperty("mobile", enableMobile);
        loginByPasswordParams.addProperty("state", TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD);
        loginByPasswordParams.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(this).getSiteCode());
        loginByPasswordParams.addProperty("code", "");
        loginByPasswordParams.addProperty("password", enablePassword);
        if (appVerify) {
            loginByPasswordParams.addProperty("round_verify", roundVerify);
            loginByPasswordParams.addProperty("verify", enableVerifyCode);
        }
        loginByPasswordParams.addProperty("channel_sources", TMUCConstant.CHANNEL_SOURCE);
        doLogin(loginByPasswordParams);
    }

    @Override
    public void thirdLoginNew(int loginType){
        if(!binding.rbAgreeAgreement.isChecked()){
            showAgreeAgreementDialog();
            return;
        }
        super.thirdLoginNew(loginType);
    }

    /**
     * 隐藏或显示密码
     */
    private void hideOrShowPassword() {
        // If showPwd is true, the password is currently visible, so this branch masks it again.
        // The else branch reveals it.
        if (showPwd) {
            binding.ivShowPwd.setImageResource(R.drawable.tm_user_password_hide);
            binding.etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            binding.ivShowPwd.setImageResource(R.drawable.tm_user_password_show);
            binding.etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // The cursor is moved to the end after the transformation changes. Empty text gives
        // position 0.
        binding.etPassword.setSelection(TextUtils.isEmpty(binding.etPassword.getText()) ? 0 : binding.etPassword.getText().length());
        showPwd = !showPwd;
    }

    /**
     * When the custom keyboard is not needed and the password field is visible, the field is made
     * not clickable but still focusable by touch, so typing uses the normal input path.
     */
    private void checkNeedAppKeyboardRecord(){
        if(!needAppKeyboardRecord && (currentLoginType == TMUCConstant.LoginType.TYPE_LOGIN_BY_DOUBLE || currentLoginType == TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD)){
            binding.etPassword.setClickable(false);
            binding.etPassword.setFocusableInTouchMode(true);
        }
    }
}
