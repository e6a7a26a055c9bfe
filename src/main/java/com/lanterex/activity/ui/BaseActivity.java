package com.lanterex.activity.ui;

import android.os.Bundle;
import android.widget.Toast;

import com.lanterex.manager.StyleManager;
import com.pelnelix.ventures.base.TMActivity;

/**
 * Base of the news app's screens, on the platform's TMActivity (its uploads, its grey plaster): day
 * or night look, back, short toasts.
 */
public class BaseActivity extends TMActivity {
    protected boolean isNightMode;
    /** Set before super.onCreate by a screen that brings its own theme look. */
    protected boolean useCustomTheme = true;
    /**
     * True from the end of onCreate until onDestroy.
     */
    boolean isActAlive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the look is known to anything that runs inside it.
        isNightMode = StyleManager.getInstance().isNightMode();
        super.onCreate(savedInstanceState);
        isActAlive = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A look changed elsewhere while this screen was hidden is applied on return. setStyle
        // runs only when the look has actually changed.
        if (isNightMode != StyleManager.getInstance().isNightMode()) {
            isNightMode = StyleManager.getInstance().isNightMode();
            setStyle();
        }
    }

    @Override
    protected void onDestroy() {
        isActAlive = false;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes through back(), so a screen changes how it is left by overriding that one
        // method.
        back();
    }

    /**
     * Leaves the screen.
     */
    protected void back() {
        finish();
    }

    /** The news screens keep their own look (setStyle), not the platform's status bar. */
    @Override
    public void onThemeChanged() {
    }

    /**
     * Applies the day or night look; screens add their own views.
     */
    public void setStyle() {
    }

    public void toast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
