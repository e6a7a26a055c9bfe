/*
 * Builds its content in code: a vertical, centred layout with padding, a spinner, and a text view
 * that stays hidden until setMessage gives it non-empty text.
 */
package com.pelnelix.ventures.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small loading dialog: a spinner with an optional message.
 */
public class TMLoadingDialogV2 extends Dialog {
    private final TextView messageView;

    public TMLoadingDialogV2(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Converts 16 dp to px. At density 2.0 this is 32 px on each side, and the cast drops any
        // fraction.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setVisibility(TextView.GONE);
        layout.addView(messageView);
        setContentView(layout);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        // Null or empty text hides the view again, so the spinner stands alone.
        messageView.setVisibility(message == null || message.length() == 0 ? TextView.GONE : TextView.VISIBLE);
    }

    public void setMessage(int messageResId) {
        // Resolves the string resource and applies the same rule for empty text.
        setMessage(getContext().getText(messageResId));
    }
}
