/*
 * A two-button dialog whose title, message and buttons are exposed through getters, so the caller
 * fills in the text and click handlers. The layout is set in the constructor, choosing the night
 * or day version, so the getters return views as soon as the dialog exists.
 */
package com.lanterex.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.manager.StyleManager;

public class TwoTipTwoBtnDialog extends Dialog {
    private Context context;

    private TextView tvTitle;
    private TextView tvMsg;
    private Button btnLeft;
    private Button btnRight;

    public TwoTipTwoBtnDialog(Context context, int theme) {
        super(context, theme);

        this.context = context;

        if (StyleManager.getInstance().isNightMode()) {
            this.setContentView(R.layout.two_tip_two_btn_dialog_night);
        } else {
            this.setContentView(R.layout.two_tip_two_btn_dialog);
        }

        tvTitle = (TextView) findViewById(R.id.two_tip_two_btn_dialog_title);
        tvMsg = (TextView) findViewById(R.id.two_tip_two_btn_dialog_msg);

        btnLeft = (Button) findViewById(R.id.two_tip_two_btn_dialog_btn_left);
        btnRight = (Button) findViewById(R.id.two_tip_two_btn_dialog_btn_right);

    }

    /**
     * Uses the larger pair of layouts with the same view ids, so the getters work the same way.
     */
    public TwoTipTwoBtnDialog(Context context, int theme, int style) {
        super(context, theme);
        this.context = context;

        if (StyleManager.getInstance().isNightMode()) {
            this.setContentView(R.layout.two_tip_two_btn_dialog_big_night);
        } else {
            this.setContentView(R.layout.two_tip_two_btn_dialog_big);
        }

        tvTitle = (TextView) findViewById(R.id.two_tip_two_btn_dialog_title);
        tvMsg = (TextView) findViewById(R.id.two_tip_two_btn_dialog_msg);

        btnLeft = (Button) findViewById(R.id.two_tip_two_btn_dialog_btn_left);
        btnRight = (Button) findViewById(R.id.two_tip_two_btn_dialog_btn_right);

    }

    public TextView getTitleView() {
        return tvTitle;
    }

    public TextView getMagView() {
        return tvMsg;
    }

    public Button getLeftBtn() {
        return btnLeft;
    }

    public Button getRightBtn() {
        return btnRight;
    }
}
