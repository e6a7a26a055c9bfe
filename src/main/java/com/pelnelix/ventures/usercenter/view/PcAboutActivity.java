/*
 * Shows the About screen: the app version, rows that open agreement pages or feedback, and a
 * version-check row when the caller asks for it. Each row's clicks pass through a one-second
 * throttle before calling a handler method. The version check sends the URL-encoded current
 * version name to the server and reads the JSON reply. When the reply's data carries a version
 * key, it opens a dialog that either downloads an .apk in the background or hands the URL to
 * another app.
 */
package com.pelnelix.ventures.usercenter.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jakewharton.rxbinding2.view.RxView;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.server.TMUserAjaxModel;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.download.UpdateService;
import com.quavovik.permissionlib.TMPermission;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

public class PcAboutActivity extends UCBaseActivity{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Defaults to false when the extra is absent; this code only ever makes the version row
        // and its divider visible, never hides them.
        boolean showAndroid = intent.getBooleanExtra("showAndroid", false);
        setContentView(R.layout.activity_pc_about);
        setPageTitle("关于");
        RelativeLayout rlFeedback = findViewById(R.id.rl_feedback);
        RelativeLayout rlUserAgreement = findViewById(R.id.rl_user_agreement);
        RelativeLayout rlPrivacy = findViewById(R.id.rl_privacy);
        RelativeLayout rl_check_version = findViewById(R.id.rl_check_version);
        TextView line2_tv = findViewById(R.id.line2_tv);
        RelativeLayout ll_about_us = findViewById(R.id.ll_about_us);
        ((TextView)findViewById(R.id.tv_version_name)).setText(TMAndroid.getVersionName(this));

        if (showAndroid){
            rl_check_version.setVisibility(View.VISIBLE);
            line2_tv.setVisibility(View.VISIBLE);
        }

        // throttleFirst lets the first click of each one-second window through and drops the rest,
        // so a quick double tap starts only one check; the other four rows use the same chain.
        RxView.clicks(rl_check_version)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        checkClientUpdate();
                    }
                });

        RxView.clicks(rlUserAgreement)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The three agreement-style rows open the same screen and differ only in
                        // the type string: b here, 1 for rlPrivacy and about for ll_about_us.
                        goToUserAgreement("b");
                    }
                });

        RxView.clicks(rlPrivacy)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        goToUserAgreement("1");
                    }
                });

        RxView.clicks(ll_about_us)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        goToUserAgreement("about");
                    }
                });

        RxView.clicks(rlFeedback)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        goToPcFeedInfoActivity();
                    }
                });
    }


    private void checkClientUpdate() {
        // Each of the three callbacks below hides this dialog first, so it is removed whatever the
        // outcome.
        showLoadingDialog();
        TMUserAjaxModel tmUserAjaxModel = TMUserAjaxModelImpl.getInstance(this);
        String curVersion = TMAndroid.getVersionName(this);
        // The version name is URL-encoded as UTF-8, e.g. 1.2.0 stays unchanged while a space would
        // become +; if encoding fails the raw name is sent instead.
        try {
            curVersion = URLEncoder.encode(curVersion, "utf8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        tmUserAjaxModel.checkUpdateClient(curVersion, "Android", new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                hideLoadingDialog();
                JsonObject jsonObject = GsonUtil.gson.fromJson(response, JsonObject.class);
                // When the reply parses to null or lacks a code field, nothing is shown; only the
                // loading dialog is removed.
                if (jsonObject != null && jsonObject.has("code")) {
                    int code = jsonObject.get("code").getAsInt();
                    if (200 == code) {
                        if (jsonObject.has("data")) {
                            // Under code 200, a null or JSON-null data means no update is
                            // available.
                            if (jsonObject.get("data") == null || jsonObject.get("data").isJsonNull() || jsonObject.get("data").getAsJsonObject().isJsonNull()) {
                                showToast("已经是最新版本了~");
                                return;
                            }
                            String msg = "";
                            if (jsonObject.has("msg") && !jsonObject.get("msg").isJsonNull()) {
                                msg = jsonObject.get("msg").getAsString();
                            }
                            JsonObject dataJson = jsonObject.get("data").getAsJsonObject();
                            String updateUrl = "";
                            String remarks = "";
                            if (dataJson.has("update_url")) {
                                updateUrl = dataJson.get("update_url").getAsString();
                            }
                            if (dataJson.has("remarks")) {
                                remarks = dataJson.get("remarks").getAsString();
                            }
                            // Only the presence of a version key decides whether an update is
                            // offered; its value is not read, and update_url and remarks stay
                            // empty strings when absent.
                            if (dataJson.has("version")) {
                                showUpdate(msg, remarks, updateUrl);
                            } else {
                                showToast("已经是最新版本了~");
                            }
                        } else {
                            // Code 200 without data, or any other code, is reported as a failed
                            // check.
                            showToast("检查失败~");
                        }
                    } else {
                        showToast("检查失败~");
                    }
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                // Errors and cancellations only remove the loading dialog, with no message to the
                // user.
                hideLoadingDialog();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                hideLoadingDialog();
            }
        });
    }

    private void showUpdate(String title, String content, final String updateUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PcAboutActivity.this);
        builder.setTitle("发现新版本");
        // An empty or missing remarks text falls back to a generic update message.
        if (TextUtils.isEmpty(content)) {
            content = "新版本更新";
        }
        builder.setMessage(content);
        builder.setPositiveButton("前往更新", (DialogInterface.OnClickListener) (di, i) -> {
            try {
                // A URL ending in .apk is downloaded by UpdateService; any other URL, including an
                // empty one, is handed to the system with ACTION_VIEW.
                if (updateUrl.endsWith(".apk")) {
                    String[] permissList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                    // Without both storage permissions the request is fired and the handler
                    // returns; the dialog has already closed, so after granting the user must run
                    // the check again.
                    if (!TMPermission.getInstance().hasPermission(this, permissList)) {
                        TMPermission.getInstance().request(this, permissList);
                        return;
                    }
                    UpdateService updateService = new UpdateService(this);
                    // The file name is the current millisecond clock plus .apk, so repeated
                    // downloads get distinct names.
                    updateService.download(updateUrl, System.currentTimeMillis() + ".apk");
                    showToast("后台下载中...");
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(updateUrl));
                    startActivity(intent);
                }
            } catch (Exception e) {
                // Any exception, such as no app able to open the URL, is only printed, so the tap
                // then does nothing visible.
                e.printStackTrace();
            }
        }).setNegativeButton("暂不更新", (DialogInterface.OnClickListener) (di, i) -> di.dismiss());
        builder.create().show();
    }


    /**
     * Shared by the three agreement-style rows; the type string passed as the type extra is the
     * only thing that varies.
     */
    public void goToUserAgreement(String type){
        Intent intent = new Intent();
        intent.putExtra("type",type);
        intent.setClass(this,UserAgreementActivity.class);
        startActivity(intent);
    }

    public void goToPcFeedInfoActivity(){
        // The feedback screen opens only when checkLogin(true) returns true.
        if (checkLogin(true)){
            Intent intent = new Intent(this,FeedBackActivity.class);
            startActivity(intent);
        }
    }

}
