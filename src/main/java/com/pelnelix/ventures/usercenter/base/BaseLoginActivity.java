/*
 * Base screen for the login pages: it sends code and password logins, requests SMS codes, runs
 * third-party login, and then decides where the user goes next. A successful login saves the user
 * and token, then requestMemberNewInfo reads that saved user, loads member info and may show a
 * new-user reward dialog before getUserInfoCallback runs. getUserInfoCallback either opens phone
 * binding with request code 2048, whose result onActivityResult handles, or marks the state logged
 * in, posts events and calls goNextActivity. goNextActivity either closes the screen or opens the
 * invite page. Results reach the view through the view model's validateCodeMessage and
 * randomVerifyUrl values, while tmUser and memberInfoObj carry the login across the binding
 * screen.
 */
package com.pelnelix.ventures.usercenter.base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.callback.TMUserCallback;
import com.pelnelix.ventures.api.callback.TMValidateCodeCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.TMValidateCode;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.event.TMCallBackMessageEvent;
import com.pelnelix.ventures.share.login.LoginUtil;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.tools.TMCountDown;
import com.pelnelix.ventures.tools.TMFunctionUtil;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.InviteAwardActivity;
import com.pelnelix.ventures.usercenter.LoginByPassWordActivity;
import com.pelnelix.ventures.usercenter.LoginByValidateCodeActivity;
import com.pelnelix.ventures.usercenter.LoginV2Activity;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.databinding.DialogLoginMoreBinding;
import com.pelnelix.ventures.usercenter.event.MemberPointChangeEvent;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;
import com.pelnelix.ventures.usercenter.server.bean.PointConfig;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.AndroidUtil;
import com.pelnelix.ventures.usercenter.utils.LoginStateUtil;
import com.pelnelix.ventures.usercenter.utils.UCUtil;
import com.pelnelix.ventures.usercenter.view.BindMobileNewActivity;
import com.pelnelix.ventures.usercenter.view.UserAgreementActivity;
import com.pelnelix.ventures.usercenter.viewModel.LoginViewModel;

import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseLoginActivity extends UCViewModelBaseActivity<LoginViewModel> {
    /**
     * User kept while the bind-phone screen is open; onActivityResult saves it again when binding
     * returns RESULT_OK.
     */
    protected TMUser tmUser;
    /**
     * Value sent as round_verify in the captcha image URL; each getVerify call replaces it.
     */
    protected String roundVerify;
    /**
     * Last "data" object from the member-info response; onActivityResult parses it into MemberInfo
     * again after binding, because appBindMobile may have cleared MemberInfo.
     */
    protected JsonObject memberInfoObj;

    @Override
    protected void createViewModel() {
        // AndroidViewModelFactory.create builds a new LoginViewModel on every call instead of
        // taking one from a ViewModelStore, so the instance is not kept across configuration
        // changes.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(LoginViewModel.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the screen closes without a completed login, any half-made session from the SDK is
        // logged out; after a login the open pages hear of it. The shared countdown is also
        // cancelled so it does not keep running after the screen is gone.
        if (!UCUtil.isLogin(this)) { // 用户未登录时，调用登出
            TMLoginManager.logout();
        } else {
            TMLoginManager.login();
        }
        TMCountDown.cancel();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /*
     *  处理 bind mobile activity 返回结果
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2048 is the request code that getUserInfoCallback uses for BindMobileNewActivity. Only
        // RESULT_OK restores the saved user, token and member info and sets the logged-in state.
        // goNextActivity runs for any result code, so backing out of binding still closes this
        // screen or opens the invite page.
        if (requestCode == 2048) {
            if (resultCode == RESULT_OK) {
                MemberInfo.getInstance().parsingMessage(memberInfoObj);
                TMSharedPUtil.saveTMUser(this, tmUser);
                TMSharedPUtil.saveTMToken(this, tmUser.getToken());
                LoginStateUtil.getInstance().setCurrentState(LoginStateUtil.LoginState.YES);
            }
            goNextActivity();
        }
    }

    /*************************************************** eventbus **************************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showMemberInfo(ModifyMemberSuccessEvent event) {
        // Any ModifyMemberSuccessEvent reports the login result to listeners and closes this
        // screen. That includes the one getUserInfoCallback posts when this instance is
        // registered.
        postLoginMessage();
        finish();
    }

    /*************************************************** request **************************************************/

    /**
     * 手机验证码登录
     */
    protected void doLogin(JsonObject object) {
        // The loading dialog opened here stays up on success until requestMemberNewInfo's callback
        // hides it; every failure path hides it directly.
        showLoadingDialog();
        tmModelManager.login(object.toString(), new TMUserCallback<TMUser>() {
            @Override
            public void onNext(Object tag, int id, String tag1, TMUser user) {
                // On success the login type (the request's "state") and the account for the next
                // history login are remembered before member info is fetched. On failure a new
                // captcha image is requested, because the old one may no longer be valid.
                if (id == 200) {
                    // The request body must carry an integer "state". If it is missing, get
                    // returns null and getAsInt throws.
                    TMSharedP.putInt(mContext, TMUCConstant.SpKey.SP_NAME, TMUCConstant.SpKey.SP_KEY_LOGIN_TYPE, object.get("state").getAsInt());
                    TMSharedP.putString(mContext, TMUCConstant.SpKey.SP_NAME, TMUCConstant.SpKey.SP_KEY_MOBILE, user.getMobile());
                    TMSharedP.putString(mContext, TMUCConstant.SpKey.SP_NAME, TMUCConstant.SpKey.SP_KEY_AVATAR, user.getHead_pic());
                    showToast(tag1);
                    requestMemberNewInfo();
                } else {
                    hideLoadingDialog();
                    showToast(tag1);
                    getVerify();
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                hideLoadingDialog();
                showToast(getString(R.string.common_login_fail));
                getVerify();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                hideLoadingDialog();
            }
        });
    }

    /**
     * 获取sdk验证码
     */
    protected void sendMessage(String mobile) {
        // The SDK's onStart callback opens the loading dialog, and the success and error callbacks
        // close it. postValue hands true or false to observers on the main thread. An empty SDK
        // error message falls back to the generic send-failed string.
        TMFunctionUtil.sendMessage(this, mobile, new TMFunctionUtil.MsgCallBackV2() {
            @Override
            public void onSuccess() {
                hideLoadingDialog();
                viewModel.validateCodeMessage.postValue(true);
            }

            @Override
            public void onError(String errorMessage) {
                hideLoadingDialog();
                showToast(TextUtils.isEmpty(errorMessage) ? getString(R.string.common_send_validate_code_fail) : errorMessage);
                viewModel.validateCodeMessage.postValue(false);
            }

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * post 发送验证码接口
     */
    protected void getValidateCode(JsonObject object) {
        showLoadingDialog();
        // Success is judged by the code inside the returned TMValidateCode, not by the callback
        // id. A non-200 code shows the server's message and reports false.
        tmModelManager.getValidateCode(object.toString(), new TMValidateCodeCallback<TMValidateCode>() {
            @Override
            public void onNext(Object tag, int id, String tag1, TMValidateCode tmValidateCode) {
                hideLoadingDialog();
                if (tmValidateCode.getCode() == 200) {
                    viewModel.validateCodeMessage.postValue(true);
                } else {
                    showToast(tmValidateCode.getMsg());
                    viewModel.validateCodeMessage.postValue(false);
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                hideLoadingDialog();
                showToast(getString(R.string.common_send_validate_code_fail));
                viewModel.validateCodeMessage.postValue(false);
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                hideLoadingDialog();
            }
        });
    }

    /**
     * post 发送验证码接口(新)
     */
    protected void sendMsgV2(JsonObject object) {
        showLoadingDialog();
        // The reply is parsed from a raw string. If it cannot be parsed or has no "code", the
        // dialog closes but nothing is posted to validateCodeMessage.
        TMUserAjaxModelImpl.getInstanceTemp(this).sendMsgV2(object.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String s) {
                hideLoadingDialog();
                Log.d(TAG, "sendMsgV2: " + s);
                // This local object hides the method's request parameter inside the callback.
                JsonObject object = GsonUtil.gson.fromJson(s, JsonObject.class);
                if (object != null && object.has("code")) {
                    // 获取验证码失败
                    if (object.get("code").getAsInt() != 200) {
                        // The default text is used when the reply has no "msg" or an empty one.
                        // Every failure also requests a new captcha, because a code request that
                        // failed may have used up the current image.
                        String message = "验证码获取失败";
                        if (object.has("msg") && !TextUtils.isEmpty(object.get("msg").getAsString())) {
                            message = object.get("msg").getAsString();
                        }
                        showToast(message);
                        getVerify();
                        viewModel.validateCodeMessage.postValue(false);
                        return;
                    }
                    viewModel.validateCodeMessage.postValue(true);
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                hideLoadingDialog();
                showToast(getString(R.string.common_send_validate_code_fail));
                getVerify();
                viewModel.validateCodeMessage.postValue(false);
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                hideLoadingDialog();
            }
        });
    }

    /**
     * 获取验证码图片url
     */
    protected void getVerify() {
        // The value is the Android ID joined to the current milliseconds, so each call gives a new
        // value. For example, ID "abc" at 12345 ms gives "abc12345", and the URL ends in
        // "?round_verify=abc12345". The view loads the image from the posted URL.
        roundVerify = TMAndroid.getAndroidId(this) + System.currentTimeMillis();
        String imagePathUrlString = TMServerConfig.BASE_URL + "/member/member/getVerify" + "?round_verify=" + roundVerify;
        viewModel.randomVerifyUrl.postValue(imagePathUrlString);
    }

    /**
     * 第三方登录
     */
    protected void thirdLoginNew(int type) {
        // A completed login is not handled in the listener. Its result map is sent as message 0 to
        // thirdLoginHandler, so thirdLoginCallback runs on that handler's thread.
        LoginUtil.Login(type, this, new LoginUtil.LoginListener() {
            @Override
            public void onComplete(int loginType, HashMap<String, Object> map) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = map;
                thirdLoginHandler.sendMessage(msg);
            }

            @Override
            public void onError(int loginType, String throwable) {
                showToast("登录失败：" + throwable);
            }

            @Override
            public void onCancel(int loginType) {
            }
        }, true);
    }

    /*
     *  使用handle返回第三方登录结果
     * */
    private final Handler thirdLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                thirdLoginCallback(map);
            }
        }
    };

    /**
     * The map's "type" selects the extra id field. 2 sends "openid" as both openid and wxopenid, 1
     * sends "uid" as qqopenid, 3 sends "uid" as wbopenid, and any other value adds none. A missing
     * type counts as 0. For example, type 1 with uid "u1" yields uid "u1", type 1 and qqopenid
     * "u1".
     */
    protected void thirdLoginCallback(HashMap<String, Object> callBackMap) {
        JsonObject json = new JsonObject();
        Integer typeObj = (Integer) callBackMap.get("type");
        int type = typeObj == null ? 0 : typeObj;
        json.addProperty("uid", (String) callBackMap.get("uid"));
        json.addProperty("type", type);
        json.addProperty("member_nickname", (String) callBackMap.get("member_name"));
        if (type == 2) {
            json.addProperty("openid", (String) callBackMap.get("openid"));
            json.addProperty("wxopenid", (String) callBackMap.get("openid"));
        } else if (type == 1) {
            json.addProperty("qqopenid", (String) callBackMap.get("uid"));
        } else if (type == 3) {
            json.addProperty("wbopenid", (String) callBackMap.get("uid"));
        }
        json.addProperty("head_pic", (String) callBackMap.get("head_pic"));
        // The casts expect String and Integer values in the map. A missing sex becomes JSON null,
        // because Gson's addProperty writes JsonNull for a null Number.
        json.addProperty("sex", (Integer) callBackMap.get("sex"));
        json.addProperty("site_code", TMSharedPUtil.getTMBaseConfig(this).getSiteCode());
        json.addProperty("channel_sources", TMUCConstant.CHANNEL_SOURCE);
        showLoadingDialog();
        // The server's third-party login signs the account in (a new one on first use); its user
        // and token are saved before member info is fetched, as a code or password login does.
        TMUserAjaxModelImpl.getInstance(this).thirdLogin(json.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                JsonObject obj = GsonUtil.gson.fromJson(response, JsonObject.class);
                // Success needs a code of 200 and a "data" object. Any other reply shows the
                // server's "msg" when present, or else the generic login-failed text.
                if (obj != null && obj.has("code") && obj.get("code").getAsInt() == 200 && obj.get("data").isJsonObject()) {
                    TMUser user = GsonUtil.gson.fromJson(obj.get("data"), TMUser.class);
                    TMSharedPUtil.saveTMUser(mContext, user);
                    TMSharedPUtil.saveTMToken(mContext, user.getToken());
                    // The request JSON is passed along so that, if the account has no phone,
                    // BindMobileNewActivity receives it as its "data" extra.
                    requestMemberNewInfo(json);
                } else {
                    hideLoadingDialog();
                    showToast(obj != null && obj.has("msg") ? obj.get("msg").getAsString() : getString(R.string.common_login_fail));
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                hideLoadingDialog();
                showToast(getString(R.string.common_login_fail));
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                hideLoadingDialog();
            }
        });
    }

    /**
     * get 获取用户信息
     */
    protected void requestMemberNewInfo() {
        // An empty object means getUserInfoCallback adds no "data" extra when it opens the binding
        // screen.
        requestMemberNewInfo(new JsonObject());
    }

    protected void requestMemberNewInfo(JsonObject object) {
        // This reads the user saved by the login step. is_first_login is captured now, before the
        // member-info request, and copied into isFirstLogin only on a successful reply.
        TMUser user = TMSharedPUtil.getTMUser(this);
        boolean is_first_login = user.isIs_first_login();

        TMEncryptBean encryptBean = new TMEncryptBean();
        // A new encryption header is built for each call and handed to the logged-in model
        // instance used for this request.
        String encryptHeader = encryptBean.getEncryptHeader();
        TMLoginedUserAjaxModelImpl tmLoginedUserAjaxModel = TMLoginedUserAjaxModelImpl.getInstance(this, encryptHeader);
        tmLoginedUserAjaxModel.getMemberInfoNew(user.getMember_code(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String s) {
                hideLoadingDialog();
                Log.d(TAG, "onNext: " + s);
                JsonObject obj = GsonUtil.gson.fromJson(s, JsonObject.class);
                if (obj != null && obj.has("code")) {
                    if (200 == obj.get("code").getAsInt()) {
                        if (obj.has("data")) {
                            JsonObject jsonObj = obj.getAsJsonObject("data");
                            // A non-null signature from the reply is copied into the saved user,
                            // so the stored profile matches the server.
                            if (jsonObj.has("signature") && !jsonObj.get("signature").isJsonNull()) {
                                TMUser user = TMSharedPUtil.getTMUser(mContext);
                                user.setSignature(jsonObj.get("signature").getAsString());
                                TMSharedPUtil.saveTMUser(mContext, user);
                            }
                            MemberInfo.getInstance().parsingMessage(jsonObj);
                            PointConfig pointConfig = MemberInfo.getInstance().getPointConfig();
                            memberInfoObj = jsonObj;
                            isFirstLogin = is_first_login;
                            // The reward dialog shows only for a first login with the switch on
                            // and a positive amount. For example, firstLogin 50 shows a dialog
                            // with 50 coins titled "新用户奖励". getUserInfoCallback then runs from the
                            // dialog's callback rather than straight away, which is why the method
                            // returns here.
                            if (is_first_login && pointConfig.isFirstLoginSwitch()) {  // 判断是否是新手用户并且配置开启
                                int coinNum = pointConfig.getFirstLogin();
                                if (coinNum > 0) {
                                    showRewardDialog(DIALOG_GIFT_PICTURE, coinNum, "新用户奖励", dialog -> {    // 弹窗展示新手有奖励
                                        getUserInfoCallback(object);
                                    });
                                    return;
                                }
                            }
                        }
                    }
                    // A non-200 code, or a reply without "data", still moves on to
                    // getUserInfoCallback. A reply that cannot be parsed or has no "code" stops
                    // the flow with the dialog hidden.
                    getUserInfoCallback(object);
                }
            }

            @Override
            public void onError(Object tag, Throwable throwable) {
                hideLoadingDialog();
                // A failed or cancelled member-info request does not block the login; the flow
                // continues with whatever user is saved.
                getUserInfoCallback(object);
            }

            @Override
            public void onCancel(Object tag, Throwable throwable) {
                hideLoadingDialog();
                getUserInfoCallback(object);
            }
        });
    }

    protected void getUserInfoCallback(JsonObject object) {
        TMUser tmUserTemp = TMSharedPUtil.getTMUser(this);
        // 判断是否需要绑定手机
        if (TextUtils.isEmpty(tmUserTemp.getMobile())) {
            SharedPreferences.Editor editor = TMSharedP.getEditor(this, TMUCConstant.SpKey.SP_NAME);
            editor.remove(TMUCConstant.SpKey.SP_KEY_AVATAR);
            editor.remove(TMUCConstant.SpKey.SP_KEY_MOBILE);
            editor.apply();
            // 允许编辑资料且需要绑定手机时，跳转绑定手机
            if (!cantEditInformation && isBindPhone) {
                if (appBindMobile) {
                    // With appBindMobile, the login is not kept while binding runs: the saved
                    // user, token and member info are cleared and the state is set to NO.
                    // onActivityResult restores them from tmUser and memberInfoObj only when
                    // binding returns RESULT_OK.
                    TMSharedPUtil.clearTMUser(BaseLoginActivity.this);
                    TMSharedPUtil.saveTMToken(BaseLoginActivity.this, "");
                    MemberInfo.clear();
                    LoginStateUtil.getInstance().setCurrentState(LoginStateUtil.LoginState.NO);
                }
                // tmUserTemp was read before the clearing above, so tmUser still holds the full
                // user for onActivityResult.
                tmUser = tmUserTemp;
                Intent intent = new Intent(this, BindMobileNewActivity.class);
                if (object != null && object.size() > 0) {
                    intent.putExtra("data", object.toString());
                }
                intent.putExtra("appBindMobile", appBindMobile);
                startActivityForResult(intent, 2048);
            } else {
                // The point-change event lets listeners refresh points, and
                // ModifyMemberSuccessEvent(true) marks the login as done.
                EventBus.getDefault().post(new MemberPointChangeEvent());
                EventBus.getDefault().post(new ModifyMemberSuccessEvent(true));
                LoginStateUtil.getInstance().setCurrentState(LoginStateUtil.LoginState.YES);
                goNextActivity();
            }
        } else {
            EventBus.getDefault().post(new MemberPointChangeEvent());
            EventBus.getDefault().post(new ModifyMemberSuccessEvent(true));
            LoginStateUtil.getInstance().setCurrentState(LoginStateUtil.LoginState.YES);
            goNextActivity();
        }
    }

    protected void goNextActivity() {
        // 新用户邀请入口是否开启，并且是新用户
        if (newUserJumpToInvite && isFirstLogin) {
            if (TextUtils.isEmpty(inviteTitle)) {
                getInviteTitle();
            } else {
                goToInviteActivity();
            }
        } else {
            finish();
        }
    }

    /**
     * finish after startActivity closes the login screen, so going back from the invite page does
     * not return to it.
     */
    private void goToInviteActivity() {
        Intent inviteIntent = new Intent(BaseLoginActivity.this, InviteAwardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("inviteTitle", inviteTitle);
        // The invite page receives the title and is told to show its skip control.
        bundle.putBoolean("showSkip", true);
        inviteIntent.putExtras(bundle);
        startActivity(inviteIntent);
        finish();
    }

    private void getInviteTitle() {
        // The expected reply is {code:200, data:{data:[{key, value}, ...]}}. The first entry whose
        // key is "inviteTitle" and whose value is not empty sets inviteTitle and opens the invite
        // page.
        TMUserAjaxModelImpl.getInstance(this).getConfigs(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Log.d(TAG, "getConfigs: " + response);
                JsonObject obj = GsonUtil.gson.fromJson(response, JsonObject.class);
                if (obj != null && obj.has("code")) {
                    if (200 == obj.get("code").getAsInt()) {
                        if (obj.has("data")) {
                            obj = obj.getAsJsonObject("data");
                            if (obj.has("data")) {
                                JsonArray array = obj.getAsJsonArray("data");
                                if (array != null && array.size() > 0) {
                                    for (int i = 0; i < array.size(); i++) {
                                        if (array.get(i).getAsJsonObject().get("key").getAsString().equals("inviteTitle")) {
                                            if (!TextUtils.isEmpty(array.get(i).getAsJsonObject().get("value").getAsString())) {
                                                inviteTitle = array.get(i).getAsJsonObject().get("value").getAsString();
                                                goToInviteActivity();
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Any other reply goes through onError, which opens the invite page with the
                    // current, possibly empty, title. A cancelled request does nothing and leaves
                    // this screen open.
                    onError(null, null);
                } else {
                    onError(null, null);
                }
            }

            @Override
            public void onError(Object tag, Throwable throwable) {
                goToInviteActivity();
            }

            @Override
            public void onCancel(Object tag, Throwable throwable) {

            }
        });
    }

    protected void goToUserAgreement(String type) {
        Intent intent = new Intent();
        // The type extra tells UserAgreementActivity which text to show. The login screen stays
        // open underneath.
        intent.putExtra("type", type);
        intent.setClass(this, UserAgreementActivity.class);
        startActivity(intent);
    }

    /**
     * 更多登录方式dialog
     */
    protected void showLoginMoreDialog(int loginType) {
        // If the layout does not bind, the method returns and no dialog is shown.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mContext);
        View bottomSheetSelect = LayoutInflater.from(mContext).inflate(R.layout.dialog_login_more, null);
        DialogLoginMoreBinding bottomSheetSelect_binding = DataBindingUtil.bind(bottomSheetSelect);
        if (bottomSheetSelect_binding == null) {
            return;
        }
        // The first option is labelled with the type passed in, and tapping it opens that login
        // screen, password or SMS code, and closes this one.
        if (loginType == TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD) {
            bottomSheetSelect_binding.tvLogin.setText("密码登录");
        } else if (loginType == TMUCConstant.LoginType.TYPE_LOGIN_BY_VALIDATE_CODE) {
            bottomSheetSelect_binding.tvLogin.setText("手机验证码登录");
        }
        bottomSheetSelect_binding.tvLogin.setOnClickListener(view -> {
            bottomSheetDialog.dismiss();
            Intent intent = null;
            if (loginType == TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD) {
                intent = new Intent(mContext, LoginByPassWordActivity.class);
            } else if (loginType == TMUCConstant.LoginType.TYPE_LOGIN_BY_VALIDATE_CODE) {
                intent = new Intent(mContext, LoginByValidateCodeActivity.class);
            }
            startActivity(intent);
            finish();
        });
        // "Change user" opens the SMS-code login for both types, with isUseHistory set to false,
        // and finishes this screen. An unknown type returns without navigating.
        bottomSheetSelect_binding.tvChangeUser.setOnClickListener(view -> {
            bottomSheetDialog.dismiss();
            Intent intent = null;
            if (loginType == TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD) {
                intent = new Intent(mContext, LoginByValidateCodeActivity.class);
            } else if (loginType == TMUCConstant.LoginType.TYPE_LOGIN_BY_VALIDATE_CODE) {
                intent = new Intent(mContext, LoginByValidateCodeActivity.class);
            }
            if (intent == null) {
                return;
            }
            intent.putExtra("isUseHistory", false);
            startActivity(intent);
            finish();
        });
        bottomSheetSelect_binding.tvCancel.setOnClickListener(view -> {
            bottomSheetDialog.dismiss();
        });
        bottomSheetDialog.setContentView(bottomSheetSelect);
        bottomSheetDialog.show();
    }

    /**
     * Receives the login type the V2 dialog switches to, so the caller can change modes on the
     * same screen instead of opening a new activity.
     */
    public interface ChangeLoginTypeListener {

        void changeLoginType(int type);
    }

    /**
     * 更多登录方式dialog
     */
    protected void showLoginMoreDialogV2(int loginType, boolean isDoubleFactor, ChangeLoginTypeListener changeLoginTypeListener) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mContext);
        View bottomSheetSelect = LayoutInflater.from(mContext).inflate(R.layout.dialog_login_more, null);
        DialogLoginMoreBinding bottomSheetSelect_binding = DataBindingUtil.bind(bottomSheetSelect);
        if (bottomSheetSelect_binding == null) {
            return;
        }
        // Unlike showLoginMoreDialog, the first option names the other login type, and tapping it
        // asks the listener to switch to that type. For example, passed PASSWORD, it reads
        // "手机验证码登录" and sends VALIDATE_CODE.
        if (loginType == TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD) {
            bottomSheetSelect_binding.tvLogin.setText("手机验证码登录");
        } else if (loginType == TMUCConstant.LoginType.TYPE_LOGIN_BY_VALIDATE_CODE) {
            bottomSheetSelect_binding.tvLogin.setText("密码登录");
        }
        // With double-factor login, the switch option and its divider line are hidden, leaving
        // only change user and cancel.
        bottomSheetSelect_binding.tvLogin.setVisibility(isDoubleFactor ? View.GONE : View.VISIBLE);
        bottomSheetSelect_binding.vLineLogin.setVisibility(isDoubleFactor ? View.GONE : View.VISIBLE);
        bottomSheetSelect_binding.tvLogin.setOnClickListener(view -> {
            bottomSheetDialog.dismiss();
            if (changeLoginTypeListener != null) {
                if (loginType == TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD) {
                    changeLoginTypeListener.changeLoginType(TMUCConstant.LoginType.TYPE_LOGIN_BY_VALIDATE_CODE);
                } else if (loginType == TMUCConstant.LoginType.TYPE_LOGIN_BY_VALIDATE_CODE) {
                    changeLoginTypeListener.changeLoginType(TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD);
                }
            }
        });
        bottomSheetSelect_binding.tvChangeUser.setOnClickListener(view -> {
            bottomSheetDialog.dismiss();
            // "Change user" opens LoginV2Activity with isUseHistory false. currentLoginType is
            // copied only when the type is one of the two known values. This screen then finishes.
            Intent intent = new Intent(mContext, LoginV2Activity.class);
            if (loginType == TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD) {
                intent.putExtra("currentLoginType", TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD);
            } else if (loginType == TMUCConstant.LoginType.TYPE_LOGIN_BY_VALIDATE_CODE) {
                intent.putExtra("currentLoginType", TMUCConstant.LoginType.TYPE_LOGIN_BY_VALIDATE_CODE);
            }
            intent.putExtra("isUseHistory", false);
            startActivity(intent);
            finish();
        });
        bottomSheetSelect_binding.tvCancel.setOnClickListener(view -> {
            bottomSheetDialog.dismiss();
        });
        bottomSheetDialog.setContentView(bottomSheetSelect);
        bottomSheetDialog.show();
    }

    /*
     *  工具方法，获取登录提示语
     * */
    protected String getLoginTips() {
        // For example, at 9:00 this gives "上午好，\n欢迎使用" plus the app name. Between 0:00 and 5:59
        // the greeting is empty, so the text starts with the comma.
        return getGreetings() + "，\n" + "欢迎使用" + AndroidUtil.getAppName(this);
    }

    protected String getGreetings() {
        // The hour comes from Calendar.getInstance(), the device's default time zone. 6–11 gives
        // morning, 12–17 afternoon, 18–23 evening, and 0–5 the empty string.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour >= 6 && hour < 12) {
            return "上午好";
        } else if (hour >= 12 && hour < 18) {
            return "下午好";
        } else if (hour >= 18) {
            return "晚上好";
        }
        return "";
    }

    /**
     * Posts an "openLoginInterface" callback event. Its result is 1 with message "error" when no
     * user is saved or its member code is empty, and otherwise 0 with an empty message.
     */
    protected void postLoginMessage() {
        TMCallBackMessageEvent messageEvent = new TMCallBackMessageEvent();
        messageEvent.action = "openLoginInterface";
        if (TMSharedPUtil.getTMUser(BaseLoginActivity.this) == null || TextUtils.isEmpty(TMSharedPUtil.getTMUser(BaseLoginActivity.this).getMember_code())) {
            messageEvent.result = 1;
            messageEvent.message = "error";
        } else {
            messageEvent.result = 0;
            messageEvent.message = "";
        }
        EventBus.getDefault().post(messageEvent);
    }
}
