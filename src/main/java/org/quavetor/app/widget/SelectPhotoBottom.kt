/*
 * Builds a picker dialog whose entries depend on dateType and forwards the tap to the listener.
 * dateType 1 offers taking and picking photos, 2 capturing and picking videos, and any other value
 * all three entries. Without a listener a tap only closes the dialog.
 */
package org.quavetor.app.widget

import android.app.Activity
import android.app.AlertDialog

/**
 * 选择拍摄、相册照片或相册视频；dateType为1时只有照片，为2时只有视频
 */
class SelectPhotoBottom(private val activity: Activity) {

    interface OnSelectedListener {
        fun onTakePhoto()
        fun onPickPhoto()
        fun onPickVideo()
    }

    private var listener: OnSelectedListener? = null
    private var dateType = 0

    fun setOnSelectListener(listener: OnSelectedListener) {
        this.listener = listener
    }

    fun setDateType(dateType: Int) {
        this.dateType = dateType
    }

    fun show() {
        val items = mutableListOf<Pair<String, () -> Unit>>()
        // Each label is paired with its action, so the tapped position stays correct whichever
        // entries are left out. For dateType 2 the list is capture then pick video, and position 1
        // calls onPickVideo.
        items.add((if (dateType == 1) "拍照" else if (dateType == 2) "拍摄" else "拍摄（轻触拍照，长按摄像）") to { listener?.onTakePhoto() })
        if (dateType != 2) items.add("从相册选择照片" to { listener?.onPickPhoto() })
        if (dateType != 1) items.add("从相册选择视频" to { listener?.onPickVideo() })
        AlertDialog.Builder(activity)
            .setItems(items.map { it.first }.toTypedArray()) { dialog, which ->
                dialog.dismiss()
                items[which].second()
            }
            .setNegativeButton("取消", null)
            .show()
    }
}
