/*
 * Builds and shows toasts on the main thread by acting as a Handler on the main looper: showToast
 * and cancelToast only post messages, and handleMessage does the work. A show is delayed by 200 ms
 * and any show still pending is dropped, so a burst of calls displays only the last text. Each
 * shown toast replaces the previous one, which is tracked through a soft reference. A toast is
 * built on the foreground activity when the activity stack reports one, otherwise on the
 * application. registerStrategy and bindStyle must run before the first toast is created, since
 * creation reads the stack and style they set.
 */
package com.pelnelix.ventures.widget.toast.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelix.ventures.R;
import com.pelnelix.ventures.tools.TMFontUtil;
import com.pelnelix.ventures.widget.toast.TMToastClickListener;
import com.pelnelix.ventures.widget.toast.XToast;
import com.pelnelix.ventures.widget.toast.inf.TMIToastStrategy;
import com.pelnelix.ventures.widget.toast.inf.TMIToastStyle;

import java.lang.ref.SoftReference;

public class TMToastStrategy extends Handler implements TMIToastStrategy {

    private static final int TYPE_SHOW   = 1;
    private static final int TYPE_CANCEL = 2;
    /**
     * Delay in milliseconds before a queued show is handled.
     */
    private static final int DELAY_TIMEOUT = 200;

    private Application  mApplication;
    private TMIToastStyle<?> mToastStyle;
    private TMActivityStack  mActivityStack;

    // xToast 软引用对象
    private SoftReference<XToast<?>> mToastReference;
    /**
     * toast持续时间，小于等于0时按内容长度决定
     */
    private int mDuration;
    /**
     * toast字体是否设置为粗体
     */
    private boolean mTextBold;
    /**
     * toast自带button文字描述
     */
    private CharSequence mButtonText;
    /**
     * toast自带button点击事件
     */
    private TMToastClickListener mTmToastClickListener;

    /**
     * Binding to the main looper makes handleMessage run on the UI thread, whichever thread calls
     * showToast or cancelToast.
     */
    public TMToastStrategy() {
        super(Looper.getMainLooper());
    }
    @Override
    public void registerStrategy(Application application) {
        mApplication = application;
        mActivityStack = TMActivityStack.register(application);
    }

    @Override
    public void bindStyle(TMIToastStyle<?> style) {
        mToastStyle = style;
    }

    @Override
    public XToast<?> createToast(Application application) {
        // The foreground activity is preferred as the toast's context; with no such activity the
        // application is used.
        Activity topActivity = mActivityStack.getForegroundActivity();
        XToast<?> toast;
        if (topActivity != null) {
            toast = createXToast(topActivity);
        } else {
            toast = createXToast(application);
        }
        // Position and margins come from the bound style on every creation, so bindStyle must have
        // been called first.
        toast.setGravity(mToastStyle.getGravity())
                .setXOffset(mToastStyle.getXOffset())
                .setYOffset(mToastStyle.getYOffset())
                .setHorizontalMargin(mToastStyle.getHorizontalMargin())
                .setVerticalMargin(mToastStyle.getVerticalMargin());
        return toast;
    }

    private XToast<?> createXToast(Activity activity) {
        return new XToast<>(activity)
                .setContentView(createContentView(activity));
    }

    private XToast<?> createXToast(Application application) {
        return new XToast<>(application)
                .setContentView(createContentView(application));
    }

    /**
     * The style's view must contain the toast_button_ll, android message and toast_button_tv ids.
     * The bold flag, button text and listener are read at the moment each view is built.
     */
    private View createContentView(Context context) {
        View view  = mToastStyle.createView(context);
        LinearLayout buttonLayout = view.findViewById(R.id.toast_button_ll);
        TextView message = (TextView) view.findViewById(android.R.id.message);
        TextView button = (TextView) view.findViewById(R.id.toast_button_tv);
        if (mTextBold){
            TMFontUtil.getInstance().setTextStyle(context, message, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_BOLD);
            TMFontUtil.getInstance().setTextStyle(context, button, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_BOLD);
        }else {
            TMFontUtil.getInstance().setTextStyle(context, message, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_GLOBAL);
            TMFontUtil.getInstance().setTextStyle(context, button, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_GLOBAL);
        }
        // The button row starts hidden and becomes visible only for non-empty button text; the
        // click listener is attached only if one was set.
        buttonLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mButtonText)){
            button.setText(mButtonText);
            buttonLayout.setVisibility(View.VISIBLE);
            if (mTmToastClickListener!=null) {
                buttonLayout.setOnClickListener(mTmToastClickListener::onClick);
            }
        }
        return  view;
    }

    @Override
    public void showToast(CharSequence text) {
        // Dropping the pending show first debounces calls. For example, calls at 0 ms and 100 ms
        // leave only the second, which is handled at 300 ms.
        removeMessages(TYPE_SHOW);
        Message message = Message.obtain();
        message.what = TYPE_SHOW;
        message.obj = text;
        sendMessageDelayed(message, DELAY_TIMEOUT);
    }

    @Override
    public void cancelToast() {
        // Cancel is sent without delay and does not remove a pending show, so a show queued less
        // than 200 ms earlier still appears afterwards.
        removeMessages(TYPE_CANCEL);
        sendEmptyMessage(TYPE_CANCEL);
    }

    @Override
    public void handleMessage(Message msg) {
        // The soft reference may already be cleared; the old toast is then not cancelled
        // explicitly.
        XToast<?> currentToast = null;
        if (mToastReference != null) {
            currentToast = mToastReference.get();
        }
        switch (msg.what) {
            case TYPE_CANCEL:
                if (currentToast != null) {
                    currentToast.cancel();
                }
                break;
            case TYPE_SHOW:
                // Messages whose obj is not a CharSequence are ignored.
                if (msg.obj instanceof CharSequence) {
                    CharSequence text = (CharSequence) msg.obj;
                    if (currentToast != null) {
                        currentToast.cancel();
                    }
                    // A new toast is built for every show, so it picks up the current foreground
                    // activity and the latest setter values.
                    XToast<?> newToast = createToast(mApplication);
                    mToastReference = new SoftReference<>(newToast);
                    newToast.setDuration(getToastDuration(text));
                    newToast.setText(text);
                    newToast.show();
                }
                break;
        }
    }

    /**
     * 获取 Toast 显示时长
     */
    protected int getToastDuration(CharSequence text) {
        // A positive mDuration is used as is. Otherwise the length decides: 25 characters give
        // 3500 ms, and 12 characters give 2000 ms.
        if (mDuration<=0) {
            return text.length() > 20 ? 3500 : 2000;
        }else {
            return mDuration;
        }
    }

    /**
     * The setters return this for chaining and affect only toasts created after the call.
     */
    public TMToastStrategy setDuration(int duration){
        mDuration = duration;
        return this;
    }

    public TMToastStrategy setTextBold(boolean bold){
        mTextBold = bold;
        return this;
    }

    public TMToastStrategy setButtonText(CharSequence buttonText){
        mButtonText = buttonText;
        return this;
    }

    public TMToastStrategy setTMToastClickListener(TMToastClickListener listener){
        mTmToastClickListener = listener;
        return this;
    }
}
