package com.pelnelix.ventures.base;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's dialogs, shown in the theme given.
 */
public class TMDialog extends Dialog {
    public TMDialog(Context context, int themeResId) {
        // The theme id goes straight to Dialog; 0 gives the context's default dialog theme.
        super(context, themeResId);
    }
}
