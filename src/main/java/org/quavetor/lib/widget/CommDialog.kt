/*
 * Builds a system AlertDialog step by step. A button appears only when its text was set, and its
 * listener, if any, runs when the button is tapped. show returns null when there is no activity.
 */
package org.quavetor.lib.widget

import android.app.Activity
import android.app.AlertDialog

/**
 * 通用提示框：标题、内容、取消与确定按钮
 */
class CommDialog {
    class Builder(private val activity: Activity?) {
        private var title: String? = null
        private var message: String? = null
        private var cancelText: String? = null
        private var cancelListener: (() -> Unit)? = null
        private var confirmText: String? = null
        private var confirmListener: (() -> Unit)? = null

        fun setTitle(title: String) = apply { this.title = title }
        fun setMessage(message: String) = apply { this.message = message }
        fun setCancelButton(text: String, listener: (() -> Unit)?) = apply {
            cancelText = text
            cancelListener = listener
        }

        fun setConfirmButton(text: String, listener: (() -> Unit)?) = apply {
            confirmText = text
            confirmListener = listener
        }

        fun show(): AlertDialog? {
            val activity = activity ?: return null
            val builder = AlertDialog.Builder(activity).setTitle(title).setMessage(message)
            cancelText?.let { builder.setNegativeButton(it) { _, _ -> cancelListener?.invoke() } }
            // Example: calling only setConfirmButton gives a one-button dialog. A null listener
            // just closes the dialog.
            confirmText?.let { builder.setPositiveButton(it) { _, _ -> confirmListener?.invoke() } }
            return builder.show()
        }
    }
}
