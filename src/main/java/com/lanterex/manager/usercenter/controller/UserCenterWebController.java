/*
 * Signs a member in at the server in the background and reports the outcome to the screen's
 * listener. peopleLogin puts the mobile number and password into form fields and hands them to
 * request. request calls onRequestStart, then posts the fields in an AsyncTask. The background
 * step returns a UserCenterResult when the answer could be read. Otherwise it returns an Integer
 * status, and onPostExecute, on the main thread, tells the two apart by their type.
 */
package com.lanterex.manager.usercenter.controller;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanterex.http.HttpBot;
import com.lanterex.http.HttpParseUtils;
import com.lanterex.manager.usercenter.entry.UserCenterResponse;
import com.lanterex.manager.usercenter.entry.UserCenterResult;
import com.lanterex.pdframework.util.CommonUtils;
import com.lanterex.utils.MLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The user centre's requests of a screen: signing in with user name (the mobile number) and
 * password at the app's server. The screen hears of each through its UserCenterResultListener.
 */
public class UserCenterWebController {

    /** The type of a sign-in with user name and password. */
    public static final int TYPE_PEOPLE_LOGIN = 1;
    /** The server's sign-in: mobile, password; answers {code, msg, data: the member and its token}. */
    public static final String PATH_LOGIN = "/member/login/login";

    /**
     * Also returned when the post itself throws, not only when no network is connected.
     */
    public static final int STATUS_NO_NETWORK = 2000;
    /**
     * Returned when the answer isn't JSON, has no code, or its data can't be mapped onto
     * UserCenterResponse.
     */
    public static final int STATUS_UNREADABLE = 4000;

    private final Context context;
    private final UserCenterResultListener listener;

    public UserCenterWebController(Context context, UserCenterResultListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
    }

    public void peopleLogin(String userName, String password) {
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("mobile", userName);
        fields.put("password", password);
        request(TYPE_PEOPLE_LOGIN, PATH_LOGIN, fields, "正在登录...");
    }

    private void request(final int type, final String path, final Map<String, String> fields, String startMsg) {
        if (listener != null) {
            // Called on the caller's thread before the task starts, so the screen can show the
            // message at once.
            listener.onRequestStart(startMsg);
        }
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                if (!CommonUtils.isNetworkConnected(context)) {
                    return STATUS_NO_NETWORK;
                }
                String json;
                try {
                    json = HttpBot.getInstance().post(HttpBot.url(path), fields);
                } catch (Exception e) {
                    MLog.printStackTrace(e);
                    return STATUS_NO_NETWORK;
                }
                try {
                    JsonObject answer = HttpParseUtils.getGsonInstance().fromJson(json, JsonObject.class);
                    int code = answer.get("code").getAsInt();
                    JsonElement msg = answer.get("msg");
                    JsonElement data = answer.get("data");
                    UserCenterResponse response = data != null && data.isJsonObject()
                            ? HttpParseUtils.getGsonInstance().fromJson(data, UserCenterResponse.class)
                            : new UserCenterResponse();
                    // Only a code of 200 counts as success. For any other code, the server's msg
                    // is put on the response, or "" when msg is missing or null; that response is
                    // an empty one when data isn't an object.
                    if (code != 200) {
                        response.setErrorMsg(msg == null || msg.isJsonNull() ? "" : msg.getAsString());
                    }
                    // A refusal still reaches the screen through onRequestFinish, as FAIL, not
                    // through onRequestFail.
                    return new UserCenterResult(code == 200 ? UserCenterResult.SUCCESS : UserCenterResult.FAIL, response);
                } catch (Exception e) {
                    MLog.printStackTrace(e);
                    return STATUS_UNREADABLE;
                }
            }

            @Override
            protected void onPostExecute(Object outcome) {
                if (listener == null) {
                    return;
                }
                if (outcome instanceof UserCenterResult) {
                    listener.onRequestFinish(type, (UserCenterResult) outcome);
                } else {
                    // Anything that isn't a result is one of the two Integer statuses, so the cast
                    // holds.
                    listener.onRequestFail(type, (Integer) outcome);
                }
            }
        }.execute();
    }
}
