/*
 * Shows one fixed web page inside the shared web container fragment, adding a title bar, a
 * full-screen video layer and keyboard handling. Once the view exists, initView finds the views,
 * runs the base-class setup steps in order and then loads a URL. That URL tells the page the
 * title-bar and status-bar heights, the back-button mode and a font size. isBottomNavigation
 * controls both whether the back and close buttons appear and the back mode written into the URL,
 * while tmHideNavigation decides whether the header is shown.
 */
package com.quavovik.tm_new_time;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.widget.TMTitleBar;
import com.quavovik.tm_new_time.base.BaseWebContainerFragment;
import com.quavovik.tm_new_time.util.AndroidBug5497Workaround;
import com.quavovik.tm_new_time.util.StatusBarUtilA;
import com.quavovik.tm_new_time.util.UrlUtil;

public class MainFragmentBurst extends BaseWebContainerFragment implements AnalyticsWebInterface.AnalyticsWebListener, TMLoginManager.OnLoginListener {

    private static final String TAG = "MainFragmentBurst";

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_web_invoke_burst;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies the keyboard-resize workaround to the host activity and switches to ADJUST_PAN,
        // so the window pans over the keyboard instead of resizing. context must be an Activity
        // for these casts to succeed.
        AndroidBug5497Workaround.assistActivity((Activity) context); //解决安卓键盘挤压问题
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initHardwareAccelerate();
    }

    @Override
    public void initView(View rootView) {
        // The video container is added to the activity's root content view rather than to this
        // fragment's layout, so it can cover the whole screen.
        flVideoContainer = new FrameLayout(context);
        wvWebContainer = rootView.findViewById(R.id.view_web_newjs_burst);
        pbLoading = rootView.findViewById(R.id.pbLoading);
        FrameLayout content = ((Activity) context).findViewById(android.R.id.content);
        content.addView(flVideoContainer);
        handleFcHeader();
        // initTitleBar must run before the visibility check below, because it is what assigns
        // icWebContainer.
        initTitleBar(rootView);
        initWebView();
        initWebSettings();
        startLoadUrl();
        // -1 and 1 hide the header and 0 shows it; any other value leaves the visibility set by
        // the layout.
        if (tmHideNavigation == -1 || tmHideNavigation == 1) {
            //隐藏
            icWebContainer.setVisibility(View.GONE);
        } else if (tmHideNavigation == 0) {
            //展现
            icWebContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void startLoadUrl() {
        ((Activity) context).runOnUiThread(() -> {
            loadUrl = UrlUtil.URL_BAOLIAO;
            if (isBottomNavigation) {
                loadUrl += "?height=" + 48 + "," + getStatusBarHeight() + "&isBack="+2;
            } else {
                loadUrl += "?height=" + 48 + "," + getStatusBarHeight() + "&isBack="+1;
            }
            loadUrl += "&fontSize="+18;
            TMLog.i(TAG, "url = " + loadUrl);
            wvWebContainer.loadUrl(loadUrl);
        });
    }


    @Override
    public void initTitleBar(View rootView) {
        icWebContainer = rootView.findViewById(R.id.header_burst);
        StatusBarUtilA.translucentStatusBar((Activity) context,true);
        TMTitleBar titleBar = rootView.findViewById(R.id.title_bar);
        titleBar.setSecondaryPage(isSecondaryPage);
        rlWebContainerBack = titleBar.findViewById(R.id.ib_back);
        rlWebContainerClose = titleBar.findViewById(R.id.ib_close);
        // The back and close icons are tinted with the title bar's left text colour so they match
        // it.
        rlWebContainerBack.setColorFilter(titleBar.getLeftTextColor());
        rlWebContainerClose.setColorFilter(titleBar.getLeftTextColor());
        if (isBottomNavigation) {
            rlWebContainerBack.setVisibility(View.GONE);
            rlWebContainerClose.setVisibility(View.GONE);
        } else {
            rlWebContainerBack.setVisibility(View.VISIBLE);
            rlWebContainerClose.setVisibility(View.VISIBLE);
        }

        TextView titleTextView = titleBar.getCenterTextView();
        if (titleTextView != null) {
            // Falls back to an empty title when the "title" argument is missing or empty, which
            // also clears any text set by the layout.
            if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("title"))) {
                titleTextView.setText(getArguments().getString("title"));
            } else {
                titleTextView.setText("");
            }
        }
    }

    /**
     * 硬件加速策略
     */
    private void initHardwareAccelerate() {
        try {
            // setFlags gets FLAG_HARDWARE_ACCELERATED as its mask, so only that bit changes,
            // taking its value from the first argument. A parse failure or any other exception is
            // swallowed, and the window stays as it was.
            int currentapiVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
            if (currentapiVersion >= 11) {
                ((Activity) context).getWindow().setFlags(0x01000000, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
    }
}
