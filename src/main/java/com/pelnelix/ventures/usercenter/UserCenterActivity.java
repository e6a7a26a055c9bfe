package com.pelnelix.ventures.usercenter;

import android.os.Bundle;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.TMApp;

/**
 * The user centre's entry after the session expired: it opens the login screen.
 */
public class UserCenterActivity extends TMActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TMApp.isLogin(this, true);
        finish();
    }
}
