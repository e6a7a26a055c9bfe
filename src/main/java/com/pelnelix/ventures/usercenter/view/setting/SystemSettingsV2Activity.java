/*
 * Builds the settings screen. The about row opens PcAboutActivity with the showAndroid flag set.
 * The logout button appears only if someone is signed in when the screen is created, and it ends
 * the session. Clicks on both reach the single onClick through the base activity's listener.
 */
package com.pelnelix.ventures.usercenter.view.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;
import com.pelnelix.ventures.usercenter.utils.LoginStateUtil;
import com.pelnelix.ventures.usercenter.utils.UCUtil;
import com.pelnelix.ventures.usercenter.view.PcAboutActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Settings: about the app, and logging out (shown while a member is signed in).
 */
public class SystemSettingsV2Activity extends UCBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_settings);
        setPageTitle("设置");
        findViewById(R.id.rl_about).setOnClickListener(this);
        View logout = findViewById(R.id.btn_logout);
        logout.setOnClickListener(this);
        // Checked once in onCreate. The screen finishes on logout, so the check is not repeated.
        logout.setVisibility(UCUtil.isLogin(this) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_about) {
            Intent intent = new Intent(this, PcAboutActivity.class);
            intent.putExtra("showAndroid", true);
            startActivity(intent);
        } else if (view.getId() == R.id.btn_logout) {
            logout();
        }
    }

    /**
     * Forgets the member and the token, tells the screens and the login listeners, and closes.
     */
    private void logout() {
        // The stored user, MemberInfo and the login state are cleared before TMLoginManager.logout
        // and the ModifyMemberSuccessEvent go out, so code that reacts to either finds no member
        // stored.
        TMSharedPUtil.clearTMUser(this);
        MemberInfo.clear();
        LoginStateUtil.getInstance().setCurrentState(LoginStateUtil.LoginState.NO);
        TMLoginManager.logout();
        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
        showToast("已退出登录");
        finish();
    }
}
