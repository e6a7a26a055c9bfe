/*
 * Sends the signed-in member's user-centre requests. getInstance builds the shared static
 * TMApiManager with the base URL, RxJava 2 and Gson factories, a LogInterceptor, an SSL socket
 * factory and the header map. Each request method then gets a Retrofit service from that manager
 * through server() and passes the call to tmApiManager.call, with an RxSubscriber that carries a
 * path label and the callback. Methods taking an RxUCCommonCallback wrap it with parsing, so the
 * answer arrives as a typed BaseModel; the rest get the raw string. getInstance must run before
 * any request, since tmApiManager starts null.
 */
package com.pelnelix.ventures.usercenter.server.impl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.interceptor.LogInterceptor;
import com.pelnelix.ventures.api.utils.Utils;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.inf.SSLHelper;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.usercenter.server.TMLoginedUserAjaxModel;
import com.pelnelix.ventures.usercenter.server.apiserver.TMUserAcAPIService;
import com.pelnelix.ventures.usercenter.server.bean.BaseModel;
import com.pelnelix.ventures.usercenter.server.bean.OtherMemberInfoBean;
import com.pelnelix.ventures.usercenter.server.bean.PersonalHomePageConfigBean;
import com.pelnelix.ventures.usercenter.server.bean.UserAddressList;
import com.pelnelix.ventures.usercenter.server.callback.RxUCCommonCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The user-centre calls of the signed-in member: each request carries the member's token (header
 * "token") and the header it was made with.
 */
public class TMLoginedUserAjaxModelImpl implements TMLoginedUserAjaxModel {

    /**
     * Created on the first getInstance and returned by every later call; it holds no state of its
     * own.
     */
    static TMLoginedUserAjaxModelImpl instance;

    /**
     * Static and replaced by every getInstance. Each request therefore goes out with the headers
     * of the most recent getInstance, whichever caller made it.
     */
    static TMApiManager tmApiManager;

    /**
     * Sends no TMEncryptBean.HEADER, only the token if one is saved.
     */
    public static TMLoginedUserAjaxModelImpl getInstance(Context mContext) {
        return getInstance(mContext, (String) null);
    }

    /**
     * Keeps one instance but rebuilds the shared manager on every call, with the token saved now
     * and the given header.
     */
    public static TMLoginedUserAjaxModelImpl getInstance(Context mContext, String header) {
        if (instance == null) {
            instance = new TMLoginedUserAjaxModelImpl();
        }
        // Example: a null header and no saved token leave the map empty, so requests carry neither
        // header. A saved token alone gives a map with just the token key.
        Map<String, String> headers = new HashMap<>();
        if (header != null) {
            headers.put(TMEncryptBean.HEADER, header);
        }
        // Read anew on each call, so a login or logout shows up in the headers only after
        // getInstance runs again.
        String token = TMSharedPUtil.getTMToken(mContext);
        if (!TextUtils.isEmpty(token)) {
            headers.put("token", token);
        }
        // Built even when the header and token are unchanged; the previous manager is simply
        // dropped.
        tmApiManager = new TMApiManager.Builder(mContext)
                .baseUrl(TMServerConfig.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addInterceptor(new LogInterceptor())
                .addSSLSocketFactory(SSLHelper.getSSLSocketFactory(mContext.getApplicationContext()))
                .addHeader(headers)
                .addCache(false)
                .build();
        return instance;
    }

    private TMUserAcAPIService server() {
        // Makes the service from the manager current at call time, so a request never uses a
        // manager from before the latest getInstance.
        return tmApiManager.create(TMUserAcAPIService.class);
    }

    /**
     * Parses the answer as the given type for an RxUCCommonCallback.
     */
    private static <T> RxStringCallback parsing(final Type type, final RxUCCommonCallback<T> callback) {
        // Errors and cancels are forwarded unchanged; only onNext is converted.
        return new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                // A Type, not a Class, keeps BaseModel's type argument, so data becomes, for
                // example, an OtherMemberInfoBean. Gson returns null for an empty response, and
                // callback.onNext receives that null. Malformed JSON throws here, before the
                // callback is reached.
                T t = GsonUtil.gson.fromJson(response, type);
                callback.onNext(tag, t);
            }

            @Override
            public void onError(Object tag, Throwable e) {
                callback.onError(tag, e);
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                callback.onCancel(tag, e);
            }
        };
    }

    @Override
    public void getRegionList(RxStringCallback rxStringCallback) {
        // The first RxSubscriber argument is a label kept apart from the service method, so
        // editing one does not change the other.
        tmApiManager.call(server().getRegionList(), new RxSubscriber<>("public/jsonData/region.json", rxStringCallback));
    }

    /**
     * Sent as the form field "path".
     */
    @Override
    public void getUploadConfig(String path, RxStringCallback callback) {
        String form;
        try {
            // Example: the path img/a b becomes path=img%2Fa+b, as URLEncoder turns a slash into
            // %2F and a space into a plus.
            form = "path=" + URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is supported on every Java platform, so this branch exists only to satisfy the
            // checked exception.
            throw new IllegalStateException(e);
        }
        // Sent as form data, unlike the JSON bodies of most other calls here.
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form);
        tmApiManager.call(server().getUploadConfig(body), new RxSubscriber<>("/api/Upload/getUploadConfig", callback));
    }

    @Override
    public void uploadFile(File file, RxStringCallback callback) {
        // The file goes in form field file under its own name. OkHttp reads its contents only when
        // the request body is written, so the file must still exist then.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("multipart/form-data"), file));
        tmApiManager.call(server().uploadFile(part), new RxSubscriber<>("/api/Upload/imgUpload", callback));
    }

    @Override
    public void isNeedMemberCheck(RxStringCallback callback) {
        // Takes no arguments; the member data it carries is in the headers set by getInstance.
        tmApiManager.call(server().isNeedMemberCheck(), new RxSubscriber<>("/api/system/getMemberCheck", callback));
    }

    /**
     * The four values are the real name, the id card number and the pictures of the card's front
     * and back.
     */
    @Override
    public void putAuth(String realName, String idCardNumber, String idCardFrontPic, String idCardBackPic, final RxStringCallback callback) {
        // A null argument becomes a JSON null: realName null gives member_real_name mapped to null
        // rather than a missing key.
        JsonObject params = new JsonObject();
        params.addProperty("member_real_name", realName);
        params.addProperty("idcard_number", idCardNumber);
        params.addProperty("pic_idcard_z", idCardFrontPic);
        params.addProperty("pic_idcard_f", idCardBackPic);
        // The object's text goes to Utils.createJson, the same helper the string-based calls use,
        // so both kinds send JSON text built the same way.
        tmApiManager.call(server().putAuth(Utils.createJson(params.toString())), new RxSubscriber<>("/member/member/putCertificationdata", callback));
    }

    @Override
    public void getMemberCheck(RxStringCallback callback) {
        tmApiManager.call(server().getMemberCheck(), new RxSubscriber<>("/member/Member/getMemberCheck", callback));
    }

    @Override
    public void updateMemberCheckStatus(String searchStr, RxStringCallback callback) {
        // searchStr goes through as-is: the caller builds the JSON text and its keys, and nothing
        // here checks them.
        tmApiManager.call(server().updateMemberCheckStatus(Utils.createJson(searchStr)), new RxSubscriber<>("/member/Member/updateMemberCheckStatus", callback));
    }

    @Override
    public void updatePassword(String searchStr, RxStringCallback callback) {
        // The caller builds the whole body; no key is added here.
        tmApiManager.call(server().updatePassword(Utils.createJson(searchStr)), new RxSubscriber<>("/member/Member/updatePass", callback));
    }

    @Override
    public void getOtherMemberInfo(int uid, RxUCCommonCallback<BaseModel<OtherMemberInfoBean>> usercenter) {
        // The anonymous TypeToken subclass keeps BaseModel<OtherMemberInfoBean> available at run
        // time for parsing.
        Type type = new TypeToken<BaseModel<OtherMemberInfoBean>>() {
        }.getType();
        tmApiManager.call(server().getOtherMemberInfo(uid), new RxSubscriber<>("/member/Member/getOtherMemberInfo", parsing(type, usercenter)));
    }

    @Override
    public void focusOn(String searchStr, RxUCCommonCallback<BaseModel<Object>> usercenter) {
        // With Object as data, Gson turns a JSON object into a LinkedTreeMap and a number into a
        // Double, so callers read data as those types.
        Type type = new TypeToken<BaseModel<Object>>() {
        }.getType();
        tmApiManager.call(server().focusOn(Utils.createJson(searchStr)), new RxSubscriber<>("/member/Focus/focusOn", parsing(type, usercenter)));
    }

    @Override
    public void focusOff(String searchStr, RxUCCommonCallback<BaseModel<Object>> usercenter) {
        Type type = new TypeToken<BaseModel<Object>>() {
        }.getType();
        // Same body and parsing as focusOn; only the service method and label differ.
        tmApiManager.call(server().focusOff(Utils.createJson(searchStr)), new RxSubscriber<>("/member/Focus/focusOff", parsing(type, usercenter)));
    }

    @Override
    public void getStarAndFoot(String memberCode, RxStringCallback callback) {
        // memberCode goes as an argument of the service method, not in a JSON body.
        tmApiManager.call(server().getStarAndFootprint(memberCode), new RxSubscriber<>("/member/memberstar/countStarAndFootprint.html", callback));
    }

    @Override
    public void getMemberInfoNew(String memberCode, final RxStringCallback callback) {
        tmApiManager.call(server().getMemberInfoNew(memberCode), new RxSubscriber<>("/member/Member/getMemberInfo", callback));
    }

    @Override
    public void getStarList(int index, String memberCode, int pageSize, int type, final RxStringCallback callback) {
        // The four values pass to the service in the same order. Swapping index and pageSize, both
        // int, still compiles.
        tmApiManager.call(server().getStarList(index, memberCode, pageSize, type), new RxSubscriber<>("/Member/Memberstar/getStarList.html", callback));
    }

    @Override
    public void getFootprintList(int index, String memberCode, int pageSize, int getTimeList, int returnType, final RxStringCallback callback) {
        // Five values pass through in order. index, pageSize, getTimeList and returnType are all
        // int, so a misordered call compiles.
        tmApiManager.call(server().getFootprintList(index, memberCode, pageSize, getTimeList, returnType), new RxSubscriber<>("/Member/Memberfootprint/getFootprintList.html", callback));
    }

    @Override
    public void deleteStarList(String searchStr, RxStringCallback callback) {
        // Deleting chosen favourites and clearing them all use separate service methods, each with
        // a body the caller builds.
        tmApiManager.call(server().deleteStarList(Utils.createJson(searchStr)), new RxSubscriber<>("/member/Memberstar/deleteStar", callback));
    }

    @Override
    public void clearCollection(String searchStr, RxStringCallback callback) {
        tmApiManager.call(server().clearCollection(Utils.createJson(searchStr)), new RxSubscriber<>("/member/Memberstar/clearStar", callback));
    }

    @Override
    public void deleteHistory(String searchStr, RxStringCallback callback) {
        tmApiManager.call(server().deleteHistory(Utils.createJson(searchStr)), new RxSubscriber<>("/member/Memberfootprint/deleteFootprint", callback));
    }

    @Override
    public void clearHistory(String searchStr, RxStringCallback callback) {
        tmApiManager.call(server().clearHistory(Utils.createJson(searchStr)), new RxSubscriber<>("/member/Memberfootprint/clearFootprint", callback));
    }

    @Override
    public void getAboutUsArticle(final RxStringCallback callback) {
        tmApiManager.call(server().getAboutUsArticle(), new RxSubscriber<>("/Member/Article/getAboutUsArticle.html", callback));
    }

    @Override
    public void getPrivacyArticle(final RxStringCallback callback) {
        tmApiManager.call(server().getPrivacyArticle(), new RxSubscriber<>("/Member/Article/getPrivacyArticle.html", callback));
    }

    @Override
    public void addOpinionInfo(String param, final RxStringCallback callback) {
        tmApiManager.call(server().addOpinionInfo(Utils.createJson(param)), new RxSubscriber<>("/Member/Memberopinion/addOpinionInfo.html", callback));
    }

    @Override
    public void getMessageCount(int uid, RxStringCallback callback) {
        // uid goes as a plain argument, while getAllMessageCount sends no member id of its own.
        tmApiManager.call(server().getMessageCount(uid), new RxSubscriber<>("/member/Membermessagepush/MessageCount", callback));
    }

    @Override
    public void getMessageStyle(RxStringCallback callback) {
        tmApiManager.call(server().getMessageStyle(), new RxSubscriber<>("/member/Msgcenter/getStyle", callback));
    }

    @Override
    public void bindMobile(String param, RxStringCallback callback) {
        tmApiManager.call(server().bindMobile(Utils.createJson(param)), new RxSubscriber<>("/member/member/bindMobile", callback));
    }

    @Override
    public void changeMobile(String param, final RxStringCallback callback) {
        tmApiManager.call(server().changeMobile(Utils.createJson(param)), new RxSubscriber<>("/Member/member/changeMobile", callback));
    }

    @Override
    public void bindOtherLoginInfo(String param, final RxStringCallback callback) {
        tmApiManager.call(server().bindOtherLoginInfo(Utils.createJson(param)), new RxSubscriber<>("/Member/login/bindOtherLoginInfo", callback));
    }

    @Override
    public void cancelBindInfo(String param, final RxStringCallback callback) {
        tmApiManager.call(server().cancelBindInfo(Utils.createJson(param)), new RxSubscriber<>("/Member/Login/cancelBindInfo", callback));
    }

    /**
     * p is the member id the list belongs to.
     */
    @Override
    public void getAddressList(int p, RxStringCallback callback) {
        // Example: p 42 gives member_id as the JSON number 42.
        JsonObject params = new JsonObject();
        params.addProperty("member_id", p);
        tmApiManager.call(server().getAddressList(Utils.createJson(params.toString())), new RxSubscriber<>("/member/member/getShippingaddresslist", callback));
    }

    @Override
    public void addAddress(UserAddressList.UserAddressBean bean, RxStringCallback callback) {
        // The field names of UserAddressBean are the keys sent, so renaming or adding a field
        // there changes this body.
        tmApiManager.call(server().addAddress(Utils.createJson(GsonUtil.gson.toJson(bean))), new RxSubscriber<>("/member/member/addEditaddress", callback));
    }

    @Override
    public void editAddress(UserAddressList.UserAddressBean bean, RxStringCallback callback) {
        // Same body and label as addAddress; only the service method differs.
        tmApiManager.call(server().editAddress(Utils.createJson(GsonUtil.gson.toJson(bean))), new RxSubscriber<>("/member/member/addEditaddress", callback));
    }

    /**
     * searchStr is the id of the address (the caller passes it bare); it is sent as {"id": ...}.
     */
    @Override
    public void deleteAddress(String searchStr, RxStringCallback callback) {
        JsonObject params = new JsonObject();
        // addProperty with a String sends the id as a JSON string: 17 is sent as the string "17",
        // not as a number.
        params.addProperty("id", searchStr);
        tmApiManager.call(server().deleteAddress(Utils.createJson(params.toString())), new RxSubscriber<>("/member/member/addressStatus", callback));
    }

    @Override
    public void memberPointSign(String param, final RxStringCallback callback) {
        // param is the caller's JSON text; the current sign-in state is fetched separately by
        // getMemberPointSign.
        tmApiManager.call(server().memberPointSign(Utils.createJson(param)), new RxSubscriber<>("/member/Member/memberPointSign", callback));
    }

    @Override
    public void getPersonalHomePageConfig(RxUCCommonCallback<BaseModel<PersonalHomePageConfigBean>> usercenter) {
        Type type = new TypeToken<BaseModel<PersonalHomePageConfigBean>>() {
        }.getType();
        // Parsed like getOtherMemberInfo, here into BaseModel<PersonalHomePageConfigBean>.
        tmApiManager.call(server().getPersonalHomePageConfig(), new RxSubscriber<>("/member/Personal/getConfigList", parsing(type, usercenter)));
    }

    @Override
    public void getAllMessageCount(RxStringCallback callback) {
        // Takes no arguments and sends no member id.
        tmApiManager.call(server().getAllMessageCount(), new RxSubscriber<>("/member/Msgcenter/getAllCount", callback));
    }

    @Override
    public void getMemberPointSign(String memberCode, final RxStringCallback callback) {
        // memberCode goes as an argument, and the answer comes back as the raw string, not a
        // parsed MemberPointSign.
        tmApiManager.call(server().getMemberPointSign(memberCode), new RxSubscriber<>("/member/Member/getMemberPointSign", callback));
    }

    @Override
    public void addInvite(String data, RxStringCallback callback) {
        tmApiManager.call(server().addInvite(Utils.createJson(data)), new RxSubscriber<>("/api/Invite/addInvite", callback));
    }

    @Override
    public void getMyInviteInfo(final RxStringCallback callback) {
        tmApiManager.call(server().getMyinviteInfo(), new RxSubscriber<>("/api/Invite/getMyinviteInfo", callback));
    }

    @Override
    public void setMessageStyle(String style, RxStringCallback callback) {
        tmApiManager.call(server().setMessageStyle(Utils.createJson(style)), new RxSubscriber<>("/member/Msgcenter/setStyle", callback));
    }

    @Override
    public void setMessageRead(String style, RxStringCallback callback) {
        // Despite its name, style here is the caller's JSON text for the read request.
        tmApiManager.call(server().setMessageRead(Utils.createJson(style)), new RxSubscriber<>("/member/Msgcenter/readMsgsList", callback));
    }

    @Override
    public void remindReading(String style, RxStringCallback callback) {
        tmApiManager.call(server().remindReading(Utils.createJson(style)), new RxSubscriber<>("/member/Membermessagepush/remindReading", callback));
    }

    @Override
    public void markReadingStatus(String style, RxStringCallback callback) {
        tmApiManager.call(server().markReadingStatus(Utils.createJson(style)), new RxSubscriber<>("/member/Membermessagepush/MarkReadingStatus", callback));
    }

    @Override
    public void setRemindMessage(String style, RxStringCallback callback) {
        tmApiManager.call(server().setRemindMessage(Utils.createJson(style)), new RxSubscriber<>("/system/Membermessagepush/setRemindMessage", callback));
    }

    @Override
    public void messageList(int page, int pageSize, final RxStringCallback callback) {
        // page and pageSize pass straight to the service. Unlike getRemindList and getNoticeList,
        // no member id is sent.
        tmApiManager.call(server().messageList(page, pageSize), new RxSubscriber<>("member/membermessagepush/messageList", callback));
    }

    @Override
    public void getRemindList(int page, int pageSize, int memberId, final RxStringCallback callback) {
        // Three ints in the order page, pageSize, memberId, so a swapped call still compiles.
        tmApiManager.call(server().getRemindList(page, pageSize, memberId), new RxSubscriber<>("/member/Membermessagepush/getRemindList", callback));
    }

    @Override
    public void getNoticeList(int page, int pageSize, int memberId, final RxStringCallback callback) {
        tmApiManager.call(server().getNoticeList(page, pageSize, memberId), new RxSubscriber<>("/member/Membermessagepush/GetNoticeList", callback));
    }

    @Override
    public void setNoticeRead(RxStringCallback callback) {
        // Takes no arguments, so the service method alone defines the request.
        tmApiManager.call(server().setNoticeRead(), new RxSubscriber<>("/member/Membermessagepush/readNoticeList", callback));
    }

    @Override
    public void addLocationInfo(String data, RxStringCallback callback) {
        // data is the caller's JSON text, passed through unchanged.
        tmApiManager.call(server().addLocationInfo(Utils.createJson(data)), new RxSubscriber<>("/system/Member/addLocationInfo", callback));
    }
}
