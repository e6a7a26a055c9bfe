package com.lanterex.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.manager.StyleManager;

/**
 * A question with two buttons (left and right), in the day or night look. The caller sets the
 * texts and what the buttons do.
 */
public class LocalDialog extends Dialog {

    private TextView title;
    private Button left_btn;
    private Button right_btn;

    public LocalDialog(Context context, int theme) {
        super(context, theme);
        // The look is chosen once, at construction, so a change of night mode does not reach a
        // dialog already built.
        setContentView(StyleManager.getInstance().isNightMode() ? R.layout.local_dialog_night : R.layout.local_dialog);
        // Both layouts need these ids, or the getters return null.
        title = findViewById(R.id.local_dialog_title);
        left_btn = findViewById(R.id.local_dialog_left_btn);
        right_btn = findViewById(R.id.local_dialog_right_btn);
    }

    public TextView getTitle() {
        return title;
    }

    public Button getLeft_btn() {
        return left_btn;
    }

    public Button getRight_btn() {
        return right_btn;
    }
}
