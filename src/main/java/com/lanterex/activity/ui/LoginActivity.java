package com.lanterex.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelnelix.ventures.tools.TMApp;

/**
 * The news part's login entry: it runs the user centre's login screen (the action
 * <package>.usercenter.login) and answers RESULT_OK when a user is signed in after it; a swipe down closes it.
 */
public class LoginActivity extends MActivity {
    private static final int REQUEST_LOGIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A swipe left does nothing; only a swipe down closes the screen.
        setOnSlideListener(new OnSlideListener() {
            @Override
            public void onLeft() {
            }

            @Override
            public void onDown() {
                back();
            }
        });
        // Only on first creation: after recreation, the login started before still returns its
        // result here.
        if (savedInstanceState == null) {
            Intent login = new Intent(getPackageName() + ".usercenter.login");
            // Limiting the implicit action to this package means only this app's own login screen
            // answers it.
            login.setPackage(getPackageName());
            startActivityForResult(login, REQUEST_LOGIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            // the user centre's login sets no result: a signed-in user is the answer
            setResult(TMApp.isLogin(this, false) ? RESULT_OK : RESULT_CANCELED, data);
            // The screen only relays the login result, so it closes as soon as the result is in.
            finish();
        }
    }

    @Override
    protected void next() {
    }

    @Override
    protected View getCenterView() {
        // No centre view: nothing shows while the login screen runs on top.
        return null;
    }

    @Override
    protected View getBottomView() {
        return null;
    }
}
