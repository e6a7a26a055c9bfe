package com.pelnelix.ventures.usercenter;

import android.os.Bundle;

/**
 * Sign-up: the SMS-code login for a new mobile (the server opens an account for a mobile it
 * doesn't know), without the remembered account.
 */
public class LoginRegisterActivity extends LoginV2Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Always overrides the caller's isUseHistory, before super.onCreate runs.
        getIntent().putExtra("isUseHistory", false);
        super.onCreate(savedInstanceState);
    }
}
