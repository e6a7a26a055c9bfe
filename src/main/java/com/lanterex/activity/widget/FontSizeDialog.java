package com.lanterex.activity.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.WebView;

import com.lanterex.activity.R;
import com.lanterex.manager.SettingManager;

/**
 * The article's "more" sheet: the text size (1 large, 2 medium, 3 small), kept in the settings
 * and applied to the page at once.
 */
public class FontSizeDialog {
    /**
     * Text zoom in percent, indexed by the text size. Index 0 is unused, so size 1 gives 130 and
     * size 3 gives 100.
     */
    private static final int[] ZOOM = {0, 130, 115, 100};
    private final Context context;
    private WebView webView;
    private int textSize = 3;

    public FontSizeDialog(Context context) {
        this.context = context;
    }

    public void setMoreInfo(WebView webView, int textSize) {
        this.webView = webView;
        this.textSize = textSize;
    }

    public AlertDialog show() {
        String[] sizes = context.getResources().getStringArray(R.array.detail_font_sizes);
        // Without a page, the stored size is marked. With one, the size from setMoreInfo is
        // marked.
        textSize = webView == null ? SettingManager.getFontSize(context) : textSize;
        return new AlertDialog.Builder(context)
                .setSingleChoiceItems(sizes, textSize - 1, (dialog, which) -> {
                    textSize = which + 1;
                    SettingManager.setFontSize(textSize);
                    apply(webView, textSize);
                    dialog.dismiss();
                })
                .show();
    }

    /** Sets the page's text zoom for a text size. */
    public static void apply(WebView webView, int textSize) {
        // Any other size leaves the page's zoom as it is.
        if (webView != null && textSize >= 1 && textSize <= 3) {
            webView.getSettings().setTextZoom(ZOOM[textSize]);
        }
    }
}
