package com.pelnelix.ventures.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.api.TMResponse;
import com.pelnelix.ventures.api.callback.RxResultCallback;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.callback.TMUserCallback;
import com.pelnelix.ventures.api.callback.TMValidateCodeCallback;
import com.pelnelix.ventures.api.interceptor.LogInterceptor;
import com.pelnelix.ventures.api.utils.Utils;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.TMValidateCode;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.inf.SSLHelper;
import com.pelnelix.ventures.networkV2.model.TMBaseObjectModel;
import com.pelnelix.ventures.service.TMUserAPIService;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The platform's member and upload calls: login and validate code (the signed-in user and token
 * are saved here), password, upload config and the server's own file upload.
 */
public class TMModelManager {

    /**
     * These paths are also the subscriber tags handed back to callbacks. The leading slash makes
     * Retrofit resolve them against the host of the base URL, dropping any path the base URL has.
     */
    private static final String LOGIN = "/member/login/login";
    private static final String GET_VALIDATE_CODE = "/member/member/sendMsg";
    private static final String UPDATE_PASSWORD = "/member/member/updatePass";
    private static final String CHECK_CODE = "/member/member/checkCode";
    private static final String GET_UPLOAD_CONFIG = "/api/Upload/getUploadConfig";
    private static final String GET_UPLOAD_CONFIG_V2 = "/api/Upload/uploadConfigV2";
    private static final String FILE_UPLOAD = "/api/Upload/fileUpload";

    /**
     * The login calls, which the member services don't declare.
     */
    interface TMLoginAPIService {
        @POST(LOGIN)
        Observable<ResponseBody> login(@Body RequestBody body);

        @POST(GET_VALIDATE_CODE)
        Observable<ResponseBody> getValidateCode(@Body RequestBody body);
    }

    static TMModelManager instance;

    private Context mContext;

    private TMApiManager tmApiManager;

    /**
     * One instance; the manager is rebuilt on every call so the current base URL and the token
     * saved now (header "token", when there is one) are used.
     */
    public static TMModelManager getInstance(Context context) {
        if (instance == null) {
            instance = new TMModelManager();
        }
        // Kept in a static instance, so the application context is preferred over an activity. The
        // given context is used only when getApplicationContext returns null.
        instance.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Copied so "token" can be added without writing into the map getEncryptHeaderNew
        // returned.
        Map<String, String> headers = new HashMap<>(new TMEncryptBean().getEncryptHeaderNew());
        // Read when the manager is built: a token saved later, as login does, is sent only after
        // getInstance runs again.
        String token = TMSharedPUtil.getTMToken(instance.mContext);
        if (!TextUtils.isEmpty(token)) {
            headers.put("token", token);
        }
        instance.tmApiManager = new TMApiManager.Builder(context)
                .baseUrl(TMServerConfig.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addInterceptor(new LogInterceptor())
                .addSSLSocketFactory(SSLHelper.getSSLSocketFactory(instance.mContext))
                .addHeader(headers)
                .addCache(false)
                .build();
        return instance;
    }

    /**
     * Logs in (by validate code, password or both, as the json says); on success the user and
     * its token are saved before the callback hears code 200.
     */
    public void login(String json, final TMUserCallback<TMUser> callback) {
        TMLoginAPIService server = tmApiManager.create(TMLoginAPIService.class);
        tmApiManager.call(server.login(Utils.createJson(json)), new RxSubscriber<>(LOGIN, new ResultAdapter<TMUser>(callback) {
            @Override
            public void onNext(Object tag, String response) {
                TMBaseObjectModel<TMUser> model = GsonUtil.gson.fromJson(response, new TypeToken<TMBaseObjectModel<TMUser>>() {
                }.getType());
                TMUser user = model.getData();
                // Nothing is saved unless the code is 200 and data is present, so a failed login
                // keeps the earlier user and token. The callback still gets the code, msg and
                // possibly null user.
                if (model.getCode() == 200 && user != null) {
                    TMSharedPUtil.saveTMUser(mContext, user);
                    // This manager was built before the save, so the new token goes out as a
                    // header only from the next getInstance.
                    TMSharedPUtil.saveTMToken(mContext, user.getToken());
                }
                callback.onNext(tag, model.getCode(), model.getMsg(), user);
            }
        }));
    }

    /**
     * Has the server send a validate code to the mobile in the json.
     */
    public void getValidateCode(String json, final TMValidateCodeCallback<TMValidateCode> callback) {
        TMLoginAPIService server = tmApiManager.create(TMLoginAPIService.class);
        tmApiManager.call(server.getValidateCode(Utils.createJson(json)), new RxSubscriber<>(GET_VALIDATE_CODE, new ResultAdapter<TMValidateCode>(callback) {
            @Override
            public void onNext(Object tag, String response) {
                // The whole body is parsed as TMValidateCode, which carries code and msg itself.
                TMValidateCode validateCode = GsonUtil.gson.fromJson(response, TMValidateCode.class);
                callback.onNext(tag, validateCode.getCode(), validateCode.getMsg(), validateCode);
            }
        }));
    }

    /**
     * Checks the validate code sent to the mobile in the json (before a new password is set).
     */
    public void checkCode(String json, RxResultCallback<TMResponse> callback) {
        TMUserAPIService server = tmApiManager.create(TMUserAPIService.class);
        tmApiManager.call(server.checkCode(Utils.createJson(json)), new RxSubscriber<>(CHECK_CODE, new ResponseAdapter(callback)));
    }

    public void updatePassword(String json, RxResultCallback<TMResponse> callback) {
        TMUserAPIService server = tmApiManager.create(TMUserAPIService.class);
        tmApiManager.call(server.updatePassword(Utils.createJson(json)), new RxSubscriber<>(UPDATE_PASSWORD, new ResponseAdapter(callback)));
    }

    public void getUploadConfig(String json, RxResultCallback<TMResponse> callback) {
        TMUserAPIService server = tmApiManager.create(TMUserAPIService.class);
        tmApiManager.call(server.getUploadConfig(Utils.createJson(json)), new RxSubscriber<>(GET_UPLOAD_CONFIG, new ResponseAdapter(callback)));
    }

    public void getUploadConfigV2(String json, RxStringCallback callback) {
        TMUserAPIService server = tmApiManager.create(TMUserAPIService.class);
        // The raw answer goes to the caller unparsed.
        tmApiManager.call(server.getUploadConfigV2(Utils.createJson(json)), new RxSubscriber<>(GET_UPLOAD_CONFIG_V2, callback));
    }

    /**
     * Uploads the file to the server itself, as fileName; the answer's data holds its url.
     */
    public void fileUpload(String uploadType, File file, String fileName, RxResultCallback<TMResponse> callback) {
        TMUserAPIService server = tmApiManager.create(TMUserAPIService.class);
        // uploadType travels as a plain-text part beside the file.
        RequestBody type = RequestBody.create(MediaType.parse("text/plain"), uploadType);
        // The form field is "file", and the server sees fileName, not the file's own name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", fileName,
                RequestBody.create(MediaType.parse("multipart/form-data"), file));
        tmApiManager.call(server.fileUploadNoEn(type, part), new RxSubscriber<>(FILE_UPLOAD, new ResponseAdapter(callback)));
    }

    /**
     * Hands errors and cancels on to a result callback; onNext is the subclass's.
     */
    private abstract static class ResultAdapter<T> extends RxStringCallback {
        /**
         * Protected so each subclass's onNext reports through the same callback that gets errors
         * and cancels.
         */
        protected final RxResultCallback<T> callback;

        ResultAdapter(RxResultCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onError(Object tag, Throwable e) {
            callback.onError(tag, e);
        }

        @Override
        public void onCancel(Object tag, Throwable e) {
            callback.onCancel(tag, e);
        }
    }

    /**
     * Parses the answer as a {@link TMResponse} and passes its code, msg and itself.
     */
    private static class ResponseAdapter extends ResultAdapter<TMResponse> {

        ResponseAdapter(RxResultCallback<TMResponse> callback) {
            super(callback);
        }

        @Override
        public void onNext(Object tag, String response) {
            // Code, msg and the whole parsed response reach the callback for any code.
            TMResponse tmResponse = GsonUtil.gson.fromJson(response, TMResponse.class);
            callback.onNext(tag, tmResponse.getCode(), tmResponse.getMsg(), tmResponse);
        }
    }
}
