// Stand-in for the secure keyboard com.kh.keyboard (not served): instead of its own key pad, it focuses the EditText
// and shows the system soft keyboard for it.
package com.kh.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardDialogUtils {

    private final Activity mActivity;

    public KeyBoardDialogUtils(Activity activity, EditText editText) {
        mActivity = activity;
    }

    public void show(EditText editText) {
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
