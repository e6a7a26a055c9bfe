package com.pelnelix.ventures.share.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Hands a request to WeChat. Type 23 (LoginConstant.WX_APP) opens a mini program (extras
 * "username", "path", "app_type"); with no WeChat SDK in the app it can only open WeChat, and
 * without WeChat it reports the error. The outcome goes to the listener set on ShareActivity.
 */
public class LoginActivity extends Activity {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "type" extra gives 0, which matches no branch; the activity just finishes.
        int type = getIntent().getIntExtra("type", 0);
        // Taken from ShareActivity's static field. When it is null, the outcome is dropped.
        LoginUtil.LoginListener listener = ShareActivity.loginListener;
        if (type == LoginConstant.WX_APP) {
            Intent wechat = getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
            if (wechat == null) {
                if (listener != null) {
                    listener.onError(type, "未安装微信");
                }
            } else {
                startActivity(wechat);
                if (listener != null) {
                    // Reported complete as soon as WeChat is started, with an empty map.
                    listener.onComplete(type, new HashMap<>());
                }
            }
        }
        // Finishes in every case, so this activity never shows a screen.
        finish();
    }
}
