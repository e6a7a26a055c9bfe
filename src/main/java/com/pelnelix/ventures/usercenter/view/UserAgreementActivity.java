/*
 * Shows one of three server-provided articles (privacy, user agreement or about-us) in a WebView,
 * chosen by the "type" string extra read in onCreate. Each loader sends its own request and
 * handles the JSON reply the same way: code 200 renders data.content as HTML through HtmlUtil and
 * puts data.article in the title bar. Code 501 clears the stored user and opens
 * UserCenterActivity, and any other code toasts the server's msg. Only the privacy and
 * user-agreement loaders show a loading dialog, and each of their callback paths hides it again.
 */
package com.pelnelix.ventures.usercenter.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterActivity;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.HtmlUtil;
import com.pelnelix.ventures.widget.TMTitleBar;

public class UserAgreementActivity extends UCBaseActivity implements View.OnClickListener{

    private static final String TAG = "UserAgreementActivity";
    /**
     * Despite its name this is a WebView; whichever loader onCreate picks writes the article HTML
     * into it.
     */
    private WebView about_us_content_tv;
    /**
     * Center text of the title bar; the loaders replace its text with the article name from the
     * response.
     */
    private TextView title_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);

        // Picks the loader: "1" loads the privacy article, "b" the relief article, anything else
        // the about-us article. The caller must supply this extra, since equals is called on it
        // directly.
        String type = getIntent().getStringExtra("type");
        TMTitleBar titleBar = findViewById(R.id.title_bar);
        title_tv = titleBar.getCenterTextView();
        about_us_content_tv = findViewById(R.id.about_us_content_tv);
        if(type.equals("1")){
            getPrivacyArticle();
        }else if(type.equals("b")){
            getUserAgreement();
        }else {
            // Fixed title shown only until the about-us response arrives and setText replaces it
            // with the article name.
            setPageTitle("关于我们");
            getAboutUsArticle();
        }


    }

    /**
     * Goes through TMUserAjaxModelImpl.getInstanceA, unlike the other two loaders, which use the
     * logged-in user model.
     */
    private void getUserAgreement() {
        showLoadingDialog();
        TMUserAjaxModelImpl.getInstanceA(this).getReliefArticle(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                hideLoadingDialog();
                Log.d(TAG, "onNext: "+response);
                Gson gson = new Gson();
                // A null parse result fails the check below and ends in the network-error toast.
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                if (jsonObject != null && jsonObject.has("code")){
                    int code = jsonObject.get("code").getAsInt();
                    if (200 == code){
                        if (jsonObject.has("data")){
                            JsonObject data = jsonObject.getAsJsonObject("data");
                            if (data != null){
                                // The asset base URL lets relative paths inside the HTML built by
                                // HtmlUtil resolve against the app's assets.
                                about_us_content_tv.loadDataWithBaseURL("file:///android_asset/",
                                        HtmlUtil.getResultHtml(UserAgreementActivity.this,data.get("content").getAsString()),
                                        "text/html", "utf-8", null);
                                // For these two article names the title view is hidden; the text
                                // is still set on the next line but not shown.
                                if("免责申明".equals(data.get("article").getAsString())||"隐私协议".equals(data.get("article").getAsString())){
                                    title_tv.setVisibility(View.GONE);
                                }
                                title_tv.setText(data.get("article").getAsString());
                            }
                        }
                    }else if (501 == code){
                        showToast("用户信息过期，请重新登录");
                        TMSharedPUtil.clearTMUser(UserAgreementActivity.this);
                        startActivity(new Intent(UserAgreementActivity.this, UserCenterActivity.class));
                    }else {
                        // Any other code shows the server's own msg field.
                        showToast(jsonObject.get("msg").getAsString());
                    }
                }else {
                    showToast("网络错误");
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
        });   }

    /**
     * Same reply handling as getUserAgreement, but the request goes through the logged-in user
     * model.
     */
    private void getPrivacyArticle() {
        showLoadingDialog();
        TMLoginedUserAjaxModelImpl.getInstance(this).getPrivacyArticle(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                hideLoadingDialog();
                Log.d(TAG, "onNext: "+response);
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                if (jsonObject != null && jsonObject.has("code")){
                    int code = jsonObject.get("code").getAsInt();
                    if (200 == code){
                        if (jsonObject.has("data")){
                            JsonObject data = jsonObject.getAsJsonObject("data");
                            if (data != null){
                                about_us_content_tv.loadDataWithBaseURL("file:///android_asset/",
                                        HtmlUtil.getResultHtml(UserAgreementActivity.this,data.get("content").getAsString()),
                                        "text/html", "utf-8", null);
                                if("免责申明".equals(data.get("article").getAsString())||"隐私协议".equals(data.get("article").getAsString())){
                                    title_tv.setVisibility(View.GONE);
                                }
                                title_tv.setText(data.get("article").getAsString());
                            }
                        }
                    }else if (501 == code){
                        showToast("用户信息过期，请重新登录");
                        TMSharedPUtil.clearTMUser(UserAgreementActivity.this);
                        startActivity(new Intent(UserAgreementActivity.this, UserCenterActivity.class));
                    }else {
                        showToast(jsonObject.get("msg").getAsString());
                    }
                }else {
                    showToast("网络错误");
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

    /**
     * Unlike the other loaders, this one shows no loading dialog and never hides the title. A
     * cancelled request is ignored.
     */
    private void getAboutUsArticle() {
        TMLoginedUserAjaxModelImpl.getInstance(this).getAboutUsArticle(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                Log.d(TAG, "onNext: "+response);
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                if (jsonObject != null && jsonObject.has("code")){
                    int code = jsonObject.get("code").getAsInt();
                    if (200 == code){
                        if (jsonObject.has("data")){
                            JsonObject data = jsonObject.getAsJsonObject("data");
                            if (data != null){
                                about_us_content_tv.loadDataWithBaseURL("file:///android_asset/",
                                        HtmlUtil.getResultHtml(UserAgreementActivity.this,data.get("content").getAsString()),
                                        "text/html", "utf-8", null);
                                // Always overwrites the fixed title set in onCreate.
                                title_tv.setText(data.get("article").getAsString());
                            }
                        }
                    }else if (501 == code){
                        showToast("用户信息过期，请重新登录");
                        TMSharedPUtil.clearTMUser(UserAgreementActivity.this);
                        startActivity(new Intent(UserAgreementActivity.this, UserCenterActivity.class));
                    }else {
                        showToast(jsonObject.get("msg").getAsString());
                    }
                }else {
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
    }
}
