/*
 * Shows a web page inside a themed screen with a custom header bar. start() packs the target URL
 * and title into the intent. onCreate sets up the header and title and, on first creation only,
 * adds a TMWebFragment that loads the URL. Relative URLs are first resolved against the server
 * base URL. initTheme sizes the status-bar spacer and colours the header, title, back text and
 * back icon from stored theme settings.
 */
package com.pelnelix.ventures.activity.popup.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.activity.popup.R;
import com.pelnelix.ventures.activity.popup.utils.StatusBarUtil;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.base.TMWebFragment;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tools.TMStatusBarUtil;

public class ActivityPopupWebActivity extends TMActivity implements View.OnClickListener {
    private static final String BUNDLE_KEY_WEB_URL = "web_url";
    private static final String BUNDLE_KEY_WEB_TITLE = "web_title";
    protected int themeColor,nightThemeColor;

    /**
     * Puts the URL and title into the intent's extras, where onCreate reads them back.
     */
    public static void start(Context context, String targetUrl, String title) {
        Intent intent = new Intent(context, ActivityPopupWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_WEB_URL, targetUrl);
        bundle.putString(BUNDLE_KEY_WEB_TITLE, title);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before content is set, so it comes before super.onCreate
        // and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TMStatusBarUtil.translucentStatusBar(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_popup_web);
        // Color.parseColor throws if the stored theme string is not a valid colour. The night
        // colour is parsed only when it is present.
        themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(this));
        String nColor = TMSharedPUtil.getTMNightThemeColor(this);
        if (!TextUtils.isEmpty(nColor)) {
            nightThemeColor = Color.parseColor(nColor);
        }
        findViewById(R.id.base_header_rl).setBackgroundColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(this)));
        findViewById(R.id.back_rl).setOnClickListener(v->finish());
        TextView titleTV = findViewById(R.id.title_tv);
        // Limits the title to one line of about 10 ems and cuts off long text with an ellipsis.
        titleTV.setMaxEms(10);
        titleTV.setSingleLine();
        titleTV.setEllipsize(TextUtils.TruncateAt.END);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String url = bundle.getString(BUNDLE_KEY_WEB_URL, "");
            String title = bundle.getString(BUNDLE_KEY_WEB_TITLE, "");
            titleTV.setText(title);
            // After recreation the fragment manager restores the existing web fragment, so a new
            // one is added only when savedInstanceState is null, which avoids a second copy.
            if (savedInstanceState == null && !TextUtils.isEmpty(url)) {
                init(url);
            }
        }
    }
    @Override
    protected void initTheme() {
        // The spacer view is sized to the status bar height, so content starts below the
        // translucent status bar. Any exception here is logged and the rest of the theming still
        // runs.
        StatusBarUtil.translucentStatusBar(this,true);
        super.initTheme();
        try {
            View base_status_ll = findViewById(R.id.base_status_ll);
            ViewGroup.LayoutParams layoutParams = base_status_ll.getLayoutParams();
            layoutParams.height = StatusBarUtil.getStatusBarHeight(this);
            base_status_ll.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ViewGroup mainLayout = findViewById(R.id.base_header_rl);
        if (mainLayout != null) {
            // A stored title-bar image takes priority over themeColor as the header background.
            if (TMSharedPUtil.getTMTitleBarColor(this)  != null) {
                Drawable drawable = new BitmapDrawable(getResources(), TMSharedPUtil.getTMTitleBarColor(this) );
                mainLayout.setBackground(drawable);
            } else {
                mainLayout.setBackgroundColor(themeColor);
            }
        }

        TextView title = findViewById(R.id.title_tv) ;
        if (title != null) {
            title.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this)));
        }

        TextView back = findViewById(R.id.back_tv);
        if (back != null) {
            back.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this)));
        }

        ImageView back_image = findViewById(R.id.common_back_iv);
        if (back_image != null) {
            back_image.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this)));
        }
    }


    private void init(String url) {
        Bundle arguments = new Bundle();
        // Absolute http or https URLs are used as they are. Anything else is appended to the base
        // URL, so "/a/b" becomes BASE_URL + "/a/b".
        if (url.startsWith("http://") || url.startsWith("https://")) {
            arguments.putString("load_url", url);
        } else {
            arguments.putString("load_url", TMServerConfig.BASE_URL + url);
        }
        Fragment tmWebFragment = TMWebFragment.newInstance(arguments);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_web, tmWebFragment).commit();
    }
}
