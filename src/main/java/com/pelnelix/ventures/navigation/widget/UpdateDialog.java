/*
 * Shows a modal update prompt built from the dialog_update layout, and sets the title and content
 * only when they are non-empty, so the layout's own text stays otherwise. Both buttons pass clicks
 * to an OnSelectedListener. That listener must be set through setSelectedListener before the user
 * taps, since the click handlers call it without a null check and would throw
 * NullPointerException. show() sizes the window after the base show, with a fixed 280 dp width and
 * a height that wraps the content.
 */
package com.pelnelix.ventures.navigation.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelnelix.ventures.navigation.R;
import com.pelnelix.ventures.tools.TMDensity;

public class UpdateDialog extends Dialog {

    private final Context context;
    private final String mTitle;
    private final String mContent;
    private OnSelectedListener onSelectedListener;
    /**
     * When true the cancel text is drawn in a fixed grey, yet its click still reaches onCancel, so
     * the listener decides what cancelling means.
     */
    private boolean updateMust = false;

    public UpdateDialog(Context context, String title, String content, boolean mustUpdate) {
        super(context, R.style.ShopDialogSoftInput);
        this.context = context;
        this.mTitle = title;
        this.mContent = content;
        this.updateMust = mustUpdate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        TextView cancelTv = findViewById(R.id.cancelTv);
        if (updateMust) {
            cancelTv.setTextColor(Color.parseColor("#cccccc"));
        }
        if (!TextUtils.isEmpty(mTitle)) {
            ((TextView) findViewById(R.id.updateTitleTv)).setText(mTitle);
        }
        if (!TextUtils.isEmpty(mContent)) {
            ((TextView) findViewById(R.id.updateContentTv)).setText(mContent);
        }
        findViewById(R.id.cancelTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectedListener.onCancel();
            }
        });
        findViewById(R.id.gotoUpdateTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectedListener.onGoto();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // WindowManager.LayoutParams.width is in pixels, hence the 280 dp passing through
        // TMDensity.dipToPx; it is reapplied on every show call.
        wl.width = TMDensity.dipToPx(context, 280);
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    public void setSelectedListener(OnSelectedListener selectedListener) {
        this.onSelectedListener = selectedListener;
    }

    public interface OnSelectedListener {

        void onCancel();

        void onGoto();
    }
}
