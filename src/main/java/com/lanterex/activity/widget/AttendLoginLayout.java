/*
 * An inline banner that asks the user to log in and can be closed for good. The constructor
 * inflates the night or day layout, adds it as the only child, then wires two listeners. A tap
 * anywhere on the banner starts LoginActivity from the host Activity, records a click statistic
 * when an event name is set, and notifies OnClickLoginListener. The close icon calls close(),
 * which hides the banner, marks it closed and notifies OnCloseListener. hide() hides it only for
 * now, while show() brings it back unless close() has run.
 */
package com.lanterex.activity.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.activity.ui.LoginActivity;
import com.lanterex.manager.StyleManager;
import com.lanterex.utils.StatisticUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class AttendLoginLayout extends RelativeLayout {
    private TextView tv_login;
    private ImageView iv_close;
    private Activity context;
    //是否关闭
    private boolean isClose;
    private OnCloseListener OnCloseListener;
    //点击统计
    private String eventName = "";
    private OnClickLoginListener OnClickLoginListener;


    /**
     * 构造方法
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public AttendLoginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Requires an Activity context; any other Context makes this cast throw
        // ClassCastException.
        this.context = (Activity) context;
        LayoutInflater inflater = LayoutInflater
                .from(context);
        View v;
        if (StyleManager.getInstance().isNightMode()) {
            v = inflater.inflate(
                    R.layout.layout_attend_login_night, null);
        } else {
            v = inflater.inflate(
                    R.layout.layout_attend_login, null);
        }
        // The layout was inflated with no parent, so its root layout attributes are dropped and
        // addView gives it default parameters.
        this.addView(v);
        bindViews();
        setListener();
    }

    /**
     * 绑定监听
     *
     * @param OnClickLoginListener OnClickLoginListener
     */
    public void setOnClickLoginListener(
            OnClickLoginListener OnClickLoginListener) {
        this.OnClickLoginListener = OnClickLoginListener;
    }

    /**
     * 登录点击监听
     */
    public interface OnClickLoginListener {
        void onClickLogin();
    }

    /**
     * 设置关闭监听
     *
     * @param OnCloseListener
     *            OnCloseListener
     */
    public void setOnCloseListener(OnCloseListener OnCloseListener) {
        this.OnCloseListener = OnCloseListener;
    }

    /**
     * 关闭监听
     */
    public interface OnCloseListener {
        void onClose();
    }

    private void bindViews() {
        tv_login = (TextView) findViewById(R.id.tv_login);
        iv_close = (ImageView) findViewById(R.id.iv_close);
    }

    private void setListener() {
        // The icon consumes its own click, so tapping close does not also trigger the banner-wide
        // login click.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                close();
            }
        });
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Login starts first, then the statistic is recorded if an event name is set, then
                // the listener is told.
                login();
                if (!TextUtils.isEmpty(eventName))
                    StatisticUtils.setClickDb(eventName);
                if (OnClickLoginListener != null)
                    OnClickLoginListener.onClickLogin();
            }
        });
    }

    /**
     * 登录
     */
    private void login() {
        Intent intent = new Intent(context, LoginActivity.class);
        // Request code 0 is delivered to the host Activity's onActivityResult; the banner itself
        // stays visible after this.
        context.startActivityForResult(intent, 0);
        context.overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
    }

    /**
     * 关闭
     */
    public void close() {
        // The flag is set before hiding so a later show() call is ignored.
        isClose = true;
        this.setVisibility(GONE);
        if (OnCloseListener != null)
            OnCloseListener.onClose();
    }

    /**
     * 设置统计点击
     *
     * @param eventName String
     */
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }


    /**
     * 隐藏
     */
    public void hide() {
        // Does not set isClose, so show() can make the banner visible again.
        this.setVisibility(GONE);
    }

    /**
     * 显示
     */
    public void show() {
        if (!isClose)
            this.setVisibility(VISIBLE);
    }
}
