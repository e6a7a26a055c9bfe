/*
 * A dialog that prompts the user to log in and closes by itself after a few seconds. onCreate
 * picks the night or day layout and shifts the window up. It then wires the login button and
 * starts the close timer, in that order. The button opens LoginActivity for a result from the host
 * Activity, closes the dialog, and records a click statistic when an event name was set. dismiss
 * is overridden to cancel the pending timer, so every way of closing clears it.
 */
package com.lanterex.activity.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lanterex.activity.R;
import com.lanterex.activity.ui.LoginActivity;
import com.lanterex.base.App;
import com.lanterex.manager.StyleManager;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.DeviceParameter;
import com.lanterex.utils.StatisticUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class AttendLoginDialog extends Dialog {
    private View view;
    private LayoutInflater inflater;
    /**
     * The constructor casts its Context to Activity, so passing any non-Activity context throws
     * ClassCastException.
     */
    private Activity context;
    private Button btn_login;
    /**
     * Auto-close delay in milliseconds.
     */
    private static final int DISSMISS_TIME = 4000;
    /**
     * Created with the constructing thread's Looper, so the dialog must be built on a thread that
     * has one, normally the main thread.
     */
    private final Handler handler = new Handler();
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // Skipping close when the host is finishing or destroyed avoids dismissing a dialog
            // whose window may already be gone.
            if (!context.isFinishing() && !context.isDestroyed()) {
                close();
            }
        }
    };
    //点击统计
    private String eventName = "";

    /**
     * 构造方法
     *
     * @param context Context
     */
    public AttendLoginDialog(Context context) {
        super(context, R.style.dm_alert_dialog);
        this.context = (Activity) context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (StyleManager.getInstance().isNightMode()) {
            view = inflater.inflate(R.layout.dialog_attend_login_night, null);
        } else {
            view = inflater.inflate(R.layout.dialog_attend_login, null);
        }
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setLocation();
        bindViews();
        setListener();
        setTimer();
    }

    private void bindViews() {
        btn_login = (Button) findViewById(R.id.btn_login);

    }

    private void setTimer() {
        // The timer starts at creation; it is removed on dismiss and skipped once the host finishes
        // or is destroyed.
        handler.postDelayed(dismissRunnable, DISSMISS_TIME);
    }

    private void setLocation() {
        Window window = getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        // Shifts the window up by 17% of the screen height; on a 1920-pixel-high screen y is
        // -(int)(326.4) = -326.
        params.y = -(int) (DeviceParameter.getScreenHeight(App.getInstance()) * 0.17);
        window.setAttributes(params);
        // 设置动画效果
        window.setWindowAnimations(R.style.dialogWindowAnim);
    }

    private void setListener() {
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                login();
                // The statistic is written after login has already started the activity and closed
                // the dialog.
                if (CheckUtils.isNoEmptyStr(eventName))
                    StatisticUtils.setClickDb(eventName);
            }
        });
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
     * 登录
     */
    private void login() {
        Intent intent = new Intent(context,
                LoginActivity.class);
        // Request code 0 reaches the host Activity's onActivityResult when LoginActivity finishes.
        context.startActivityForResult(intent, 0);
        context.overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
        close();
    }


    /**
     * 关闭
     */
    private void close() {
        dismiss();
    }

    @Override
    public void dismiss() {
        // Dialog.cancel also ends in dismiss, so back presses and outside touches cancel the timer
        // too.
        handler.removeCallbacks(dismissRunnable);
        super.dismiss();
    }

}
