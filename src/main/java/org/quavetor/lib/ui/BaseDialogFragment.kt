/*
 * Tracks whether the dialog is up, so repeated show calls add it only once. It also remembers the
 * touch-outside setting until a dialog exists and reads an optional dimable argument in onStart.
 */
package org.quavetor.lib.ui

import android.content.DialogInterface
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * DialogFragment基类：记录是否在显示，参数dimable为false时不让背景变暗
 */
open class BaseDialogFragment : DialogFragment() {
    var isShowing: Boolean = false
    private var canceledOnTouchOutside: Boolean? = null

    open fun setCanceledOnTouchOutside(cancel: Boolean) {
        canceledOnTouchOutside = cancel
        dialog?.setCanceledOnTouchOutside(cancel)
    }

    fun show(manager: FragmentManager) {
        // Showing after the state is saved would throw, so such calls are dropped. The tag is the
        // class's simple name.
        if (isShowing || isAdded || manager.isStateSaved || manager.isDestroyed) return
        isShowing = true
        show(manager, javaClass.simpleName)
    }

    override fun onStart() {
        super.onStart()
        // The dialog exists only once it has been created, so a value set before then is applied
        // here.
        canceledOnTouchOutside?.let { dialog?.setCanceledOnTouchOutside(it) }
        // The background stays dimmed unless the argument is explicitly false.
        if (arguments?.getBoolean("dimable", true) == false) {
            dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    override fun dismiss() {
        isShowing = false
        super.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        isShowing = false
        super.dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        isShowing = false
        super.onDismiss(dialog)
    }
}
