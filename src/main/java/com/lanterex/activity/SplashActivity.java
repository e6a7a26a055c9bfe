/*
 * Runs the launch flow: onCreate either starts at once, when consent was stored earlier, or waits
 * for the consent screen's result; a refusal finishes the activity. start() fires three
 * independent requests: the start config, the base config and the popup list. Only the base-config
 * request leads on, because each of its outcomes calls startConfigServices. That method then
 * relies on the services posting an AppForbiddenControlEvent, which this activity receives on the
 * main thread through its EventBus registration. Each event either shows the server's tip or opens
 * HomeActivity, so the screen stays up until such an event arrives or a tip is shown.
 */
package com.lanterex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.lanterex.activity.server.impl.TMAppAjaxModelImpl;
import com.lanterex.activity.service.GetSharePosterConfigService;
import com.lanterex.activity.ui.HomeActivity;
import com.lanterex.base.App;
import com.pelnelix.ventures.activity.popup.ActivityPopupLoader;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.navigation.UserProtocolActivity;
import com.pelnelix.ventures.navigation.event.AppForbiddenControlEvent;
import com.pelnelix.ventures.navigation.service.GetUserCenterConfigService;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher: asks for the user's consent first, then loads the start and base config from the
 * server, starts the config services and, unless the server forbids use, opens the main screen.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Request code that tells onActivityResult which result belongs to the consent screen.
     */
    private static final int REQUEST_PROTOCOL = 1;

    private TextView tipsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TMActivity.handleAppPlaster(this);
        setContentView(R.layout.activity_splash);
        tipsView = findViewById(R.id.splash_tips);
        // Registered before any request starts, so an event posted by the services cannot arrive
        // while the activity is unsubscribed; onDestroy undoes it.
        EventBus.getDefault().register(this);
        if (TMSharedPUtil.getTMAgreeAgreement(this)) {
            start();
        } else {
            startActivityForResult(new Intent(this, UserProtocolActivity.class), REQUEST_PROTOCOL);
        }
    }

    @Override
    protected void onDestroy() {
        // Without this, EventBus would keep the destroyed activity and still deliver events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PROTOCOL) {
            if (resultCode == RESULT_OK) {
                // The third-party SDKs start only here, after consent was just given. When consent
                // was already stored, they are not started by this activity.
                App.getInstance().startThirdSdk();
                start();
            } else {
                finish();
            }
        }
    }

    private void start() {
        TMAppAjaxModelImpl.getInstance(this).getStartConfig(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                JsonObject json = GsonUtil.gson.fromJson(response, JsonObject.class);
                // The answer is saved only when it has a data field and its code is 200. Otherwise
                // the earlier saved start config stays.
                if (json != null && json.has("data") && json.get("code").getAsInt() == 200) {
                    TMSharedPUtil.saveTMStartConfig(SplashActivity.this, json.get("data").toString());
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
            }
        });
        TMAppAjaxModelImpl.getInstance(this).getConfig("{}", new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                JsonObject json = GsonUtil.gson.fromJson(response, JsonObject.class);
                if (json != null && json.has("data") && json.get("code").getAsInt() == 200) {
                    TMSharedPUtil.saveTMBaseConfig(SplashActivity.this, json.get("data").toString());
                }
                // Called on success, error and cancel alike, so a failed fetch still moves on with
                // the last saved base config.
                startConfigServices();
            }

            @Override
            public void onError(Object tag, Throwable e) {
                startConfigServices();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                startConfigServices();
            }
        });
        loadPopupList();
    }

    /**
     * The config services answer with AppForbiddenControlEvent; they need a base config, this
     * run's or the last saved one.
     */
    private void startConfigServices() {
        TMBaseConfig baseConfig = TMSharedPUtil.getTMBaseConfig(this);
        if (baseConfig == null) {
            // Neither this run nor an earlier one saved a base config, so the services are not
            // started and the screen stays on the network tip.
            showTips(getString(R.string.splash_network_error));
            return;
        }
        // The reload time is taken as minutes; for example, 5 gives 5 × 60 × 1000 = 300000 ms.
        TMConstant.APP_REFRESH_TIME = baseConfig.getReloadTime() * 60 * 1000L;
        startService(new Intent(this, GetUserCenterConfigService.class));
        startService(new Intent(this, GetSharePosterConfigService.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppForbiddenControl(AppForbiddenControlEvent event) {
        if (event.getForbiddenDo() == 1) {
            showTips(event.getTips());
        } else {
            // Any value other than 1 lets the app open.
            openMain();
        }
    }

    private void showTips(String tips) {
        // An empty tip from the server falls back to the generic network message.
        tipsView.setText(TextUtils.isEmpty(tips) ? getString(R.string.splash_network_error) : tips);
        tipsView.setVisibility(View.VISIBLE);
    }

    private void openMain() {
        // After the first openMain has called finish(), this check stops further events from
        // starting HomeActivity again.
        if (!isFinishing()) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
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
