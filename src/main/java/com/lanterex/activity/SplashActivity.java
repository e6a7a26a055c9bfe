package com.lanterex.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanterex.base.App;
import com.pelnelix.ventures.activity.popup.ActivityPopupLoader;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.navigation.UserProtocolActivity;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;

/**
 * The launcher: asks for the user's consent first, then starts the app.
 */
public class SplashActivity extends AppCompatActivity {
    private static final int REQUEST_PROTOCOL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (TMSharedPUtil.getTMAgreeAgreement(this)) {
            start();
        } else {
            startActivityForResult(new Intent(this, UserProtocolActivity.class), REQUEST_PROTOCOL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PROTOCOL) {
            if (resultCode == RESULT_OK) {
                App.getInstance().startThirdSdk();
                start();
            } else {
                finish();
            }
        }
    }

    private void start() {
        loadPopupList();
    }

    /**
     * Caches the activity popups for the main screen; a failed fetch keeps the last list.
     */
    private void loadPopupList() {
        TMUserAjaxModelImpl.getInstance(this).getPopupList("{}", new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                ActivityPopupLoader.getInstance().savePopupList(getApplicationContext(), response);
            }

            @Override
            public void onError(Object tag, Throwable e) {
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
            }
        });
    }
}
