package com.pelnelix.ventures.tools;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers.
 */
public class TMStatusBarUtil {

    /**
     * Lets the page draw under a transparent status bar; dark status bar icons when darkFont.
     */
    public static void translucentStatusBar(Activity activity, boolean darkFont) {
        Window window = activity.getWindow();
        // The translucent flag would draw a scrim; clearing it lets the transparent colour show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Needed for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // The page lays out under the status bar; LAYOUT_STABLE keeps the insets steady.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
