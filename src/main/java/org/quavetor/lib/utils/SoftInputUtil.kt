/*
 * Shows or hides the soft keyboard for a view. With a null activity nothing else happens, apart
 * from focusing on show.
 */
package org.quavetor.lib.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object SoftInputUtil {
    fun showSoftInput(activity: Activity?, view: View) {
        // The keyboard attaches to the focused view, so focus is requested first.
        view.requestFocus()
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideSoftInput(activity: Activity?, view: View) {
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
