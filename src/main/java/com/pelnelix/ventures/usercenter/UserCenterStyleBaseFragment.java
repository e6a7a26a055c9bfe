/*
 * Backs the user-center screens: when the view is created it splits the passed function list into
 * header and other menus, then fetches remote config flags that gate profile editing, invite
 * features and phone binding, and calls the subclass's showView once that reply is handled.
 * showMemberInfo fills the login button, avatar and sign-in text from the stored user and starts
 * the sign-in, message-count and member-info requests; the member-info reply goes through
 * parsingMessageData, which can clear the stored user. State is shared through protected fields
 * read by subclasses, the CheckRightUtil, MessageUtil, MemberInfo and MemberPointSign singletons,
 * and EventBus events.
 */
package com.pelnelix.ventures.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.event.MemberPointChangeEvent;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.event.NoticeNumberChangeEvent;
import com.pelnelix.ventures.usercenter.event.RefreshNoticeNumberEvent;
import com.pelnelix.ventures.usercenter.event.RefreshPushStateEvent;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;
import com.pelnelix.ventures.usercenter.server.bean.MemberPointSign;
import com.pelnelix.ventures.usercenter.server.bean.NewFunctionBean;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.CheckRightUtil;
import com.pelnelix.ventures.usercenter.utils.LoginStateUtil;
import com.pelnelix.ventures.usercenter.utils.MessageUtil;
import com.pelnelix.ventures.usercenter.utils.UrlUtil;
import com.pelnelix.ventures.usercenter.view.PcUserHistoryActivity;
import com.pelnelix.ventures.usercenter.view.PersonalHomePageActivity;
import com.pelnelix.ventures.usercenter.view.UserCollectionActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The abstract hooks showView and refreshNoticeNumber have no access modifier, so they are
 * package-private and concrete subclasses must live in this same package to implement them.
 */
public abstract class UserCenterStyleBaseFragment extends TMFragment {
    protected static final String TAG = "UserCenterStyleBaseFragment";

    protected Context context;
    protected List<NewFunctionBean> newFunctionBeans;
    protected List<NewFunctionBean> headerNewFunctionBeans;      //type头部菜单
    protected List<NewFunctionBean> otherNewFunctionBeans;      //type非头部菜单
    /**
     * Set by parsingMessageData: true when the member-info reply has a null or empty mobile, false
     * otherwise.
     */
    protected boolean noPhone;
    /**
     * Set to true in onActivityCreated and never reset within this class.
     */
    protected boolean isActivityCreated = false;
    /**
     * Becomes true only when the config entry editInformation has the value "0"; nothing here sets
     * it back to false.
     */
    protected boolean cantEditInformation = false;
    /**
     * Becomes true only when the config entry useoldinvite is "1", mirrored into CheckRightUtil.
     */
    protected boolean showChannel = false;
    /**
     * Becomes true only when the config entry use_newinvite_acinfo is "1".
     */
    protected boolean useNewInviteAcInfo = false;
    //是否开启邀请码功能
    protected boolean useInvite = true;
    /**
     * appBindMobile 判断是否基于H5App 的手机绑定
     */
    protected boolean appBindMobile = false;
    /**
     * is_bind_phone 判断用户账号是否需要绑定手机
     */
    private boolean isBindPhone = true;
    /**
     * Replaced only by a non-empty inviteTitle value from the config reply; otherwise it stays an
     * empty string.
     */
    private String inviteTitle = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getContext();
        isActivityCreated = true;

        // The shared singleton flags are reset to false here; only the getConfig reply sets them
        // back to true.
        CheckRightUtil.getInstance().canteditInformation = false;
        CheckRightUtil.getInstance().showChannel = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getContext();

        // The three lists are recreated each time the view is created, so menus from an earlier
        // view do not carry over.
        newFunctionBeans = new ArrayList<>();
        headerNewFunctionBeans = new ArrayList<>();
        otherNewFunctionBeans = new ArrayList<>();

        // Without arguments the lists stay empty and getConfig is not called, so showView is not
        // triggered from this path.
        Bundle bundle = getArguments();
        if (bundle != null) {
            newFunctionBeans.clear();
            otherNewFunctionBeans.clear();
            newFunctionBeans.addAll((List<NewFunctionBean>) bundle.getSerializable(TMUCConstant.BundleParam.USER_CENTER_FUNCTION_LIST));
            // 设置头部主导航集合和其他主导航集合
            if (newFunctionBeans != null) {
                for (NewFunctionBean bean : newFunctionBeans) {
                    // Only an exact "header" type goes to the header list; every other type, for
                    // example "list", goes to otherNewFunctionBeans.
                    if (bean.getType().equals("header")) {
                        headerNewFunctionBeans.add(bean);
                    } else {
                        otherNewFunctionBeans.add(bean);
                    }
                }
            }
            // Config is fetched only after the menu lists are filled, because its reply ends in
            // showView, which subclasses use to draw those lists.
            getConfig();
        }
    }

    protected boolean isLogin() {
        // Side effect: the cached unread total is reset to 0, so the next getAllMessageCount that
        // finds any non-zero total will post a RefreshNoticeNumberEvent.
        MessageUtil.getInstance().messageNum = 0;
        TMUser tmUser = TMSharedPUtil.getTMUser(context);
        // A stored user counts as logged in only if its member code is non-empty.
        return tmUser != null && !TextUtils.isEmpty(tmUser.getMember_code());
    }


    protected void goToPcUserHistoryActivity() {
        Intent intent = new Intent(context, PcUserHistoryActivity.class);
        startActivity(intent);
    }

    protected void goToUserCollectionActivity() {
        Intent intent = new Intent(context, UserCollectionActivity.class);
        startActivity(intent);
    }

    protected void goToLogin() {
        Intent intent = new Intent(context, LoginByValidateCodeActivity.class);
        startActivity(intent);
    }

    protected void goToPersonalData() {
        goToPersonalHomePage();
    }

    protected void goToPersonalHomePage() {
        Intent intent = new Intent(context, PersonalHomePageActivity.class);
        Bundle bundle = new Bundle();
        // The personal home page receives the stored user's numeric member id under the "memberId"
        // key.
        bundle.putInt("memberId", TMSharedPUtil.getTMUser(context).getMember_id());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    protected void requestCollectionAndHistory(DataCallback dataCallback) {
        TMUser tmUser = TMSharedPUtil.getTMUser(context);
        // With no stored user no request is made and dataCallback is never invoked.
        if (tmUser != null) {
            TMEncryptBean tmEncryptBean = new TMEncryptBean();
            TMLoginedUserAjaxModelImpl.getInstance(context, tmEncryptBean.getEncryptHeader()).getStarAndFoot(tmUser.getMember_code(), new RxStringCallback() {
                @Override
                public void onNext(Object tag, String response) {
                    Log.d(TAG, "onNext: " + response);
                    JsonObject jsonObject = GsonUtil.gson.fromJson(response, JsonObject.class);
                    // The callback gets the data object whenever both code and data are present;
                    // the code value itself is not checked, and a reply missing either key invokes
                    // no callback at all.
                    if (jsonObject != null && jsonObject.has("code") && jsonObject.has("data")) {
                        JsonObject data = jsonObject.get("data").getAsJsonObject();
                        if (dataCallback != null) {
                            dataCallback.dataCallback(data);
                        }
                    }
                }

                @Override
                public void onError(Object tag, Throwable e) {
                    // Errors and cancellations both report null, so callers must treat null as a
                    // failed load.
                    if (dataCallback != null) {
                        dataCallback.dataCallback(null);
                    }
                }

                @Override
                public void onCancel(Object tag, Throwable e) {
                    if (dataCallback != null) {
                        dataCallback.dataCallback(null);
                    }
                }
            });
        }
    }

    protected void parsingMessageData(JsonObject obj) {
        // Callers pass only replies already checked to contain "code", so the field is read
        // without a presence check.
        int code = obj.get("code").getAsInt();
        if (200 == code) {
            if (obj.has("data")) {
                JsonObject data = obj.getAsJsonObject("data");
                MemberInfo.getInstance().parsingMessage(data);

                //判断是否需要绑定手机
                if(data!=null){
                    // A JSON null or an empty string both count as having no phone; for example
                    // mobile "" sets noPhone and may log the user out through checkNeedBindPhone.
                    if(data.get("mobile").isJsonNull() || TextUtils.isEmpty(data.get("mobile").getAsString())){
                        noPhone = true;
                        checkNeedBindPhone();
                    }else {
                        noPhone =false;
                    }
                }

                // Posted after MemberInfo has been updated, so listeners read the new member data.
                EventBus.getDefault().post(new MemberPointChangeEvent());
            }
        } else if (501 == code) {
            // Code 501 shows a toast meaning the user info has expired and asks for a new login,
            // then drops the stored user.
            showToast("用户信息过期，请重新登录");
            TMSharedPUtil.clearTMUser(Objects.requireNonNull(context));
            // The same event as logout posts, so listeners refresh to the logged-out state.
            EventBus.getDefault().post(new ModifyMemberSuccessEvent());
        } else {
            // Any other code shows the server's msg text as a toast.
            showToast(obj.get("msg").getAsString());
        }
    }


    private void checkNeedBindPhone(){
        // Logs out only when all four conditions hold. It is called from both the member-info
        // reply and the config reply, which arrive asynchronously, so whichever arrives later sees
        // both noPhone and the config flags. Example: config has appBindMobile "1" and no
        // is_bind_phine entry, so isBindPhone stays true; a mobile of "" then logs out while the
        // login state is NO.
        if(noPhone && isBindPhone && appBindMobile && LoginStateUtil.getInstance().getCurrentState() == LoginStateUtil.LoginState.NO){
            logout();
        }
    }


    /**
     * Unlike the 501 branch, this clears the user silently with no toast.
     */
    private void logout(){
        TMSharedPUtil.clearTMUser(context);
        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
    }

    protected void requestMemberPointSign(TextView tvSign) {
        TMEncryptBean tmEncryptBean = new TMEncryptBean();
        // Assumes a stored user exists; showMemberInfo calls it only after checking that.
        TMLoginedUserAjaxModelImpl.getInstance(context, tmEncryptBean.getEncryptHeader()).getMemberPointSign(TMSharedPUtil.getTMUser(context).getMember_code(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Log.d(TAG, "onNext: " + response);
                JsonObject jsonObject = GsonUtil.gson.fromJson(response, JsonObject.class);
                if (jsonObject != null && jsonObject.has("code")) {
                    // Non-200 replies, errors and cancellations leave the sign-in text as it was.
                    if (200 == jsonObject.get("code").getAsInt()) {
                        if (jsonObject.has("data")) {
                            JsonObject data = jsonObject.getAsJsonObject("data");
                            // The reply is stored in the MemberPointSign singleton before the text
                            // is read back from it.
                            MemberPointSign.getMemberPointSign().setMessage(data);
                            refreshSignIn(tvSign);
                        }
                    }
                }
            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }

            @Override
            public void onError(Object tag, Throwable e) {

            }
        });
    }

    private void refreshSignIn(TextView tvSign) {
        MemberPointSign memberPointSign = MemberPointSign.getMemberPointSign();
        // Example: signed today with a sign count of 5 shows text meaning five days signed in a
        // row; otherwise the text says there is no sign-in today.
        if (memberPointSign.isTodayIsSign()) {
            tvSign.setText("已连续签到" + memberPointSign.getSignNum() + "天");
        } else {
            tvSign.setText("今天还没签到哦");
        }
    }

    protected void showMemberInfo(final TextView tvSign, final TextView btnLogin, final ImageView ivAvatar) {
        showMemberInfo(tvSign, btnLogin, ivAvatar, null);
    }

    protected void showMemberInfo(final TextView tvSign, final TextView btnLogin, final ImageView ivAvatar, final RefreshUserListener refreshUserListener) {
        TMUser tmUser = TMSharedPUtil.getTMUser(Objects.requireNonNull(context));
        // Hidden first and shown again only on the logged-in branch.
        tvSign.setVisibility(View.GONE);
        if (tmUser != null && !TextUtils.isEmpty(tmUser.getMember_code())) {
            tvSign.setVisibility(View.VISIBLE);
            // The nickname is preferred; an empty nickname falls back to the member name.
            btnLogin.setText(TextUtils.isEmpty(tmUser.getMember_nickname()) ? tmUser.getMember_name() : tmUser.getMember_nickname());
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_user_center_default_avatar_style_1)
                    .error(R.drawable.ic_user_center_default_avatar_style_1);
            // The default avatar is used both while loading and when the image fails to load.
            Glide.with(context).load(UrlUtil.formatUrl(tmUser.getHead_pic())).apply(options).into(ivAvatar);
            // Sign-in, message count and member info are requested independently, so their replies
            // can update the UI in any order.
            requestMemberPointSign(tvSign);
            getAllMessageCount();
            TMEncryptBean tmEncryptBean = new TMEncryptBean();
            TMLoginedUserAjaxModelImpl.getInstance(context, tmEncryptBean.getEncryptHeader()).getMemberInfoNew(tmUser.getMember_code(), new RxStringCallback() {
                @Override
                public void onNext(Object tag, String response) {
                    Log.d(TAG, "onNext: " + response);
                    JsonObject jsonObject = GsonUtil.gson.fromJson(response, JsonObject.class);
                    if (jsonObject != null && jsonObject.has("code")) {
                        // The listener runs after parsing whatever the code was, including the 501
                        // branch that clears the user.
                        parsingMessageData(jsonObject);
                        if (refreshUserListener != null) {
                            refreshUserListener.refreshCallback();
                        }
                    } else {
                        // The toast text means network error; in this case and on onError the
                        // listener is not called.
                        showToast("网络错误");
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
        } else {
            ivAvatar.setImageResource(R.drawable.ic_user_center_default_avatar_style_1);
            // The button text means register/log in; the listener is called at once because there
            // is nothing to fetch.
            btnLogin.setText("注册/登录");
            // 没有用户数据,调用回调方法
            if (refreshUserListener != null) {
                refreshUserListener.refreshCallback();
            }
        }
    }

    private void getAllMessageCount() {
        if (context != null) {
            // Returns early when checkLogin(false) reports false, so no count request is sent.
            if (checkLogin(false) == false) {
                return;
            }
            TMLoginedUserAjaxModelImpl.getInstance(context).getAllMessageCount(new RxStringCallback() {
                @Override
                public void onNext(Object tag, String response) {
                    Log.d(TAG, "getAllMessageCount: " + response);
                    JsonObject jsonObject = GsonUtil.gson.fromJson(response, JsonObject.class);
                    if (jsonObject != null && jsonObject.has("code")) {
                        if (200 == jsonObject.get("code").getAsInt()) {
                            JsonObject jsonObjectData = jsonObject.get("data").getAsJsonObject();
                            JsonArray jsonObjectCount = jsonObjectData.get("count_arr").getAsJsonArray();
                            int messageNum = 0;
                            for (JsonElement jsonElement : jsonObjectCount) {
                                JsonObject jsonObjectType = jsonElement.getAsJsonObject();
                                int type = jsonObjectType.get("type").getAsInt();
                                int num = jsonObjectType.get("num").getAsInt();
                                // Only these four types add to the total. Example: count_arr of
                                // type 3 num 2, type 1 num 7 and type 99 num 1 gives 3.
                                if (type == 3
                                        || type == 4
                                        || type == 5
                                        || type == 99) {
                                    messageNum += num;
                                }
                            }

                            // The event is posted only when the total changes, which avoids
                            // needless redraws through refreshNoticeNumber.
                            if (messageNum != MessageUtil.getInstance().messageNum){
                                MessageUtil.getInstance().messageNum = messageNum;
                                EventBus.getDefault().post(new RefreshNoticeNumberEvent());
                            }
                        }
                    }
                }

                @Override
                public void onCancel(Object tag, Throwable e) {
                }

                @Override
                public void onError(Object tag, Throwable e) {
                }
            });
        }
    }

    private void getConfig() {
        TMUserAjaxModelImpl.getInstance(context).getConfigs(new RxStringCallback() {

            @Override
            public void onNext(Object tag, String responseObj) {
                Log.d(TAG, "getConfigs: " + responseObj);
                JsonObject jsonObject = GsonUtil.gson.fromJson(responseObj, JsonObject.class);
                if (jsonObject != null && jsonObject.has("code")) {
                    if (200 == jsonObject.get("code").getAsInt()) {
                        if (jsonObject.has("data")) {
                            JsonObject data = jsonObject.getAsJsonObject("data");
                            // The config list is nested as data.data, an array of objects with
                            // string key and value fields.
                            if (data.has("data")) {
                                JsonArray dataArray = data.getAsJsonArray("data");
                                if (dataArray != null && dataArray.size() > 0) {
                                    // Every entry is checked against every known key, and each
                                    // flag only moves away from its default, so a later entry
                                    // cannot undo an earlier one.
                                    for (int i = 0; i < dataArray.size(); i++) {
                                        if (dataArray.get(i).getAsJsonObject().get("key").getAsString().equals("editInformation")) {
                                            if (dataArray.get(i).getAsJsonObject().get("value").getAsString().equals("0")) {
                                                cantEditInformation = true;
                                                CheckRightUtil.getInstance().canteditInformation = true;
                                            }

                                        }
                                        if (dataArray.get(i).getAsJsonObject().get("key").getAsString().equals("useoldinvite")) {
                                            if (!TextUtils.isEmpty(dataArray.get(i).getAsJsonObject().get("value").getAsString()) &&
                                                    dataArray.get(i).getAsJsonObject().get("value").getAsString().equals("1")) {
                                                showChannel = true;
                                                CheckRightUtil.getInstance().showChannel = true;
                                            }
                                        }
                                        if (dataArray.get(i).getAsJsonObject().get("key").getAsString().equals("useInvite")) {
                                            if (!TextUtils.isEmpty(dataArray.get(i).getAsJsonObject().get("value").getAsString()) &&
                                                    dataArray.get(i).getAsJsonObject().get("value").getAsString().equals("0")) {
                                                useInvite = false;
                                            }
                                        }


                                        if (dataArray.get(i).getAsJsonObject().get("key").getAsString().equals("use_newinvite_acinfo")) {
                                            if (!TextUtils.isEmpty(dataArray.get(i).getAsJsonObject().get("value").getAsString()) &&
                                                    dataArray.get(i).getAsJsonObject().get("value").getAsString().equals("1")) {
                                                useNewInviteAcInfo = true;
                                            }
                                        }


                                        //基于H5App
                                        if (dataArray.get(i).getAsJsonObject().get("key").getAsString().equals("appBindMobile")) {
                                            if (dataArray.get(i).getAsJsonObject().get("value").getAsString().equals("1")) {
                                                appBindMobile = true;
                                            }
                                        }

                                        //获取用户是否可以不绑定手机
                                        if(dataArray.get(i).getAsJsonObject().get("key").getAsString().equals("is_bind_phine")){
                                            if(dataArray.get(i).getAsJsonObject().get("value").getAsString().equals("0")){
                                                isBindPhone = false;
                                            }
                                        }

                                        //获取邀请title
                                        if(dataArray.get(i).getAsJsonObject().get("key").getAsString().equals("inviteTitle")){
                                            if(!TextUtils.isEmpty(dataArray.get(i).getAsJsonObject().get("value").getAsString())){
                                                inviteTitle = dataArray.get(i).getAsJsonObject().get("value").getAsString();
                                            }
                                        }
                                    }
                                    // Once every entry is read, so the order of the flags in the
                                    // config doesn't matter.
                                    checkNeedBindPhone();
                                }
                            }
                        }
                        // showView runs after any 200 reply, even when the data array is missing
                        // or empty.
                        showView();
                    } else {
                        // Non-200 and unparseable replies reuse this callback's own onError, so
                        // showView still runs on every outcome except cancellation.
                        onError(null, null);
                    }
                } else {
                    onError(null, null);
                }
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
            }

            @Override
            public void onError(Object tag, Throwable e) {
                showView();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so the subclass can touch views directly in showView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPushStateEvent(RefreshPushStateEvent refreshPushStateEvent) {
        TMLog.i(TAG, "refreshPushStateEvent: ");
        showView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNoticeNumberEvent(RefreshNoticeNumberEvent refreshNoticeNumberEvent) {
        TMLog.i(TAG, "refreshNoticeNumberEvent: ");
        refreshNoticeNumber();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noticeNumberChangeEvent(NoticeNumberChangeEvent noticeNumberChangeEvent) {
        TMLog.i(TAG, "noticeNumberChangeEvent: ");
        // Recounts unread messages; if the total changed, the RefreshNoticeNumberEvent it posts
        // comes back through refreshNoticeNumberEvent.
        getAllMessageCount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 291 redraw the view; other results are ignored here.
        if (requestCode == 291) {
            showView();
        }
    }

    /**
     * Subclass hook that builds or redraws the screen; it runs after the config reply, on
     * push-state refresh and after request code 291 returns.
     */
    abstract void showView();

    /**
     * Subclass hook for redrawing the unread count stored in MessageUtil.
     */
    abstract void refreshNoticeNumber();

    public interface DataCallback {
        /**
         * Receives the data object on success, or null on error or cancellation.
         */
        void dataCallback(JsonObject data);
    }

    // 主页刷新用户数据/用户名称需要使用相关接口
    public interface RefreshUserListener {
        /**
         * Called after the member-info reply has been parsed, or at once when no user is logged
         * in.
         */
        void refreshCallback();
    }

}
