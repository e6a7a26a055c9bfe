/*
 * Opens the shared login screen in password mode, unless the caller has already chosen a mode.
 */
package com.pelnelix.ventures.usercenter;

import android.os.Bundle;

import com.pelnelix.ventures.usercenter.config.TMUCConstant;

/**
 * The login screen opened on the password login.
 */
public class LoginByPassWordActivity extends LoginV2Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The intent holds the mode before super.onCreate runs.
        if (!getIntent().hasExtra("currentLoginType")) {
            getIntent().putExtra("currentLoginType", TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD);
        }
        super.onCreate(savedInstanceState);
    }
}
