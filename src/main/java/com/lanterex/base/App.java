package com.lanterex.base;

import com.pelnelix.ventures.app.TMApplication;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.navigation.LifeHandler;

/**
 * The app: the platform base plus the news app's own state.
 */
public class App extends TMApplication {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    protected void onPreCreate() {
        instance = this;
    }

    @Override
    protected void onAfterCreate() {
        registerActivityLifecycleCallbacks(new LifeHandler());
    }

    /**
     * Starts the SDKs once the user has agreed (the agreement is already stored).
     */
    public void startThirdSdk() {
        if (TMSharedPUtil.getTMAgreeAgreement(this)) {
            initThirdSdk();
        }
    }
}
