package com.pelnelix.ventures.base;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's dialogs, shown in the theme given.
 */
public class TMDialog extends Dialog {
    protected String TAG = getClass().getSimpleName();

    public TMDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
