/*
 * Base activity for the find module that applies stored theme settings. onCreate reads the theme
 * and night theme colors from TMSharedPUtil into protected fields for subclasses. initTheme makes
 * the status bar translucent, then paints the header background and tints the title, the back text
 * and the back icon with the stored title text color.
 */
package com.quavovik.tm_own_find.base;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.quavovik.tm_own_find.R;
import com.quavovik.tm_own_find.utils.StatusBarUtil;

public class FindBaseActivity extends TMActivity {

    protected int themeColor;
    /**
     * Stays 0, which is fully transparent, when no night color is stored.
     */
    protected int nightThemeColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(FindBaseActivity.this));
        String nightColor = TMSharedPUtil.getTMNightThemeColor(FindBaseActivity.this);
        if (!TextUtils.isEmpty(nightColor)) {
            nightThemeColor = Color.parseColor(nightColor);
        }
    }

    @Override
    protected void initTheme() {
        StatusBarUtil.translucentStatusBar(this, true);
        super.initTheme();

        try {
            RelativeLayout layout = findViewById(R.id.base_header_rl);
            // Each view lookup is null-checked because a layout using this base may lack the
            // header, title or back views. Any exception, such as a color that cannot be parsed,
            // is printed and skips the remaining styling.
            if (layout != null) {
                // A stored title bar bitmap takes priority over the plain theme color.
                if (TMSharedPUtil.getTMTitleBarColor(FindBaseActivity.this) != null) {
                    Bitmap b = TMSharedPUtil.getTMTitleBarColor(FindBaseActivity.this);
                    BitmapDrawable d = new BitmapDrawable(getResources(), b);
                    layout.setBackground(d);

                } else {
                    layout.setBackgroundColor(themeColor);
                }

            }

            //            title_tv  back_tv common_back_iv
            TextView title = findViewById(R.id.title_tv);
            if (title != null) {
                title.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(FindBaseActivity.this)));
            }

            TextView back_tv = findViewById(R.id.back_tv);
            if (back_tv != null) {
                back_tv.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(FindBaseActivity.this)));
            }

            ImageView common_back_iv = findViewById(R.id.common_back_iv);
            if (common_back_iv != null) {
                common_back_iv.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(FindBaseActivity.this)));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
