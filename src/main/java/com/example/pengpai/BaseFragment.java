/*
 * Base for fragments that show a web page. It inflates the shared layout, reads bar heights and a
 * title from the arguments, then calls the subclass's initView, which is expected to set mWebView.
 * The view's timers are paused and resumed with the fragment. Back presses go to page history.
 * Login changes and bridge messages are forwarded to Function together with mWebView.
 */
package com.example.pengpai;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.smtt.sdk.WebView;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.share.event.TablayoutEvent;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.change_activity.TablayoutChange;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends TMFragment implements  AnalyticsWebInterface.AnalyticsWebListener, TMLoginManager.OnLoginListener {

    private final String TAG = BaseFragment.class.getSimpleName();

    /**
     * 这个param 是设置h5 界面上的那个标题栏的高度
     * 默认值是48
     */
    protected int h5TitleBarHeight = 48; // 默认48
    /**
     * Overridden by the "h5StatusBarHeight" argument in onViewCreated and passed to each Function
     * built in onPostMessage.
     */
    protected int h5StatusBarHeight = 20;//默认20
    /**
     * Set by the subclass in initView; every handler here checks it for null, because it is unset
     * before the view exists.
     */
    protected WebView mWebView;

    public void onWebPageLevelChanged(int p) {
        Log.i(TAG, "onWebPageLevelChanged level = " + p);
        Log.i(TAG, "onWebPageLevelChanged (getActivity() instanceof TabLayoutChange) = " + (getActivity() instanceof TablayoutChange));
        Log.i(TAG, "onWebPageLevelChanged (getActivity() instanceof TitleChange) = " + (getActivity() instanceof TitleChange));
        TablayoutEvent event = new TablayoutEvent();
        // Level 1 shows the tab layout and any other level hides it. For example, level 2 posts an
        // event with hide set to true.
        event.setHide(p != 1);
        EventBus.getDefault().post(event);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_invoke, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null){
            // The defaults of 48 and 20 apply when a key is absent.
            h5TitleBarHeight = arguments.getInt("h5TitleBarHeight", 48);
            h5StatusBarHeight = arguments.getInt("h5StatusBarHeight", 20);
        }

        // initView runs before setTitle, so the view is set up before the title is stored.
        initView(view);
        setTitle();
    }

    /**
     * 设置标题栏的文字
     */
    public void setTitle(){
        Bundle arguments = getArguments();
        if (arguments == null){
            return;
        }
        String title = arguments.getString("title", "");
        Log.i(TAG, "setTitle title = " + title);

        // Stored in a static field of Function, so it is shared by all fragments, and the last one
        // to set it wins.
        Function.mTitle = title;
    }

    /**
     * 初始化view
     */
    protected abstract void initView(View view);

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null){
            mWebView.resumeTimers();
        }
        // Registered on each resume, so the fragment hears login changes while it is in front.
        TMLoginManager.registerLoginChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.pauseTimers();
        }
    }


    @Override
    public boolean onBackPress() {
        Log.e(TAG, "onBackPressed  mWebView = " + mWebView);
        // When the page has history, the back press is handed to the page through Function and
        // consumed; otherwise the default handling applies.
        if (mWebView != null && mWebView.canGoBack()){
            Function.nativeBackCallback(mWebView);
            return true;
        }
        return super.onBackPress();
    }



    @Override
    public void onPostMessage(String answerData) {
        if (!TextUtils.isEmpty(answerData) && mWebView != null) {
            // A new Function is built for each message, using the current bar heights.
            new Function(getContext(), this, h5TitleBarHeight, h5StatusBarHeight).excute(answerData, mWebView);
            return;
        }
        // Also reached when the view is not set yet, not only when the message is empty.
        Log.e(TAG,"answerData is null ");
    }

    @Override
    public void onLogin() {
        Log.e(TAG, "mOnLoginListener  onLogin");
        if (mWebView != null) {
            Function.nativeLoginCallback(mWebView);
        }
    }

    @Override
    public void onLogout() {
        Log.e(TAG, "mOnLoginListener  onLogout");
        if (mWebView != null) {
            Function.nativeLogoutCallback(mWebView);
        }
    }

}
