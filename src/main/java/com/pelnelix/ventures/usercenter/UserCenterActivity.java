package com.pelnelix.ventures.usercenter;

import android.os.Bundle;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;

/**
 * The user centre as a screen of its own (opened, e.g., after the session expired): the user
 * centre page with its back button.
 */
public class UserCenterActivity extends TMActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            UserCenterNew2Fragment fragment = new UserCenterNew2Fragment();
            Bundle arguments = new Bundle();
            // Standing alone, the page needs its own back button.
            arguments.putBoolean(TMUCConstant.BundleParam.SHOW_BACK_BUTTON, true);
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
