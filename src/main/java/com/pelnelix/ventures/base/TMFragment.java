package com.pelnelix.ventures.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.tools.TMApp;
import com.pelnelix.ventures.tools.TMThemeManager;
import com.pelnelix.ventures.widget.toast.TMToast;

/**
 * Base fragment, the counterpart of TMActivity: toasts, the login check, theme changes and the
 * host's back key.
 */
public class TMFragment extends Fragment implements View.OnClickListener, TMThemeManager.OnThemeChangeListener {
    /**
     * Built per instance from the runtime class, so each subclass logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so the listener lives as long as the
        // fragment, not its view; onThemeChanged may arrive while no view exists.
        TMThemeManager.registerThemeChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TMThemeManager.unregisterThemeChangeListener(this);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onThemeChanged() {
    }

    public void showToast(CharSequence text) {
        TMToast.show(text);
    }

    public boolean checkLogin() {
        return checkLogin(true);
    }

    /**
     * Whether a user is signed in; if not and isNeedStartAct, the login screen opens.
     */
    public boolean checkLogin(boolean isNeedStartAct) {
        return TMApp.isLogin(getContext(), isNeedStartAct);
    }

    /**
     * The host's back key: true when the fragment used it (e.g. a web page went back).
     */
    public boolean onBackPress() {
        // False by default so the host handles the key itself.
        return false;
    }
}
