/*
 * Shows a list dialog of the given strings and reports the tapped position, which matches the
 * index in items. Cancel just closes the dialog without a callback.
 */
package org.quavetor.app.widget

import android.app.Activity
import android.app.AlertDialog

/**
 * 从列表中选一项
 */
class ChooseItemBottom(private val activity: Activity, private val items: List<String>, private val listener: OnSelectedListener) {

    interface OnSelectedListener {
        fun onSelected(index: Int)
    }

    fun show() {
        AlertDialog.Builder(activity)
            .setItems(items.toTypedArray()) { dialog, which ->
                dialog.dismiss()
                listener.onSelected(which)
            }
            .setNegativeButton("取消", null)
            .show()
    }
}
