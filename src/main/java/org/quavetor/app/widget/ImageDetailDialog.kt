/*
 * Shows a full-screen pager of image urls, with a position label such as "2/5" and an optional
 * save button. The pager is a horizontal RecyclerView that PagerSnapHelper snaps one page at a
 * time. setImages and setCanSave must come before show, which builds the views. index is shared:
 * the scroll listener keeps it on the fully visible page, and save stores the url at that index.
 */
package org.quavetor.app.widget

import android.app.Activity
import android.app.Dialog
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import org.quavetor.app.R
import org.quavetor.app.util.BitmapUtil
import org.quavetor.lib.utils.ToastUtil

/**
 * 大图浏览：左右滑动切换，点击关闭；可保存时显示"保存"
 */
class ImageDetailDialog(private val activity: Activity) {
    private val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    private var images: List<String?> = emptyList()
    private var index = 0
    private var canSave = true

    fun setImages(images: List<String?>, index: Int): ImageDetailDialog {
        this.images = images
        // Clamped into the list: with 3 images an index of 5 gives 2, a negative index gives 0,
        // and an empty list gives 0.
        this.index = index.coerceIn(0, (images.size - 1).coerceAtLeast(0))
        return this
    }

    fun setCanSave(canSave: Boolean) {
        this.canSave = canSave
    }

    fun show() {
        dialog.setContentView(R.layout.dialog_image_detail)
        val indexView = dialog.findViewById<TextView>(R.id.tv_image_index)
        val list = dialog.findViewById<RecyclerView>(R.id.rv_images)
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        list.layoutManager = layoutManager
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val image = ImageView(parent.context)
                image.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                image.scaleType = ImageView.ScaleType.FIT_CENTER
                // Tapping any page closes the dialog.
                image.setOnClickListener { dialog.dismiss() }
                return object : RecyclerView.ViewHolder(image) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                Glide.with(activity).load(images[position]).into(holder.itemView as ImageView)
            }

            override fun getItemCount() = images.size
        }
        PagerSnapHelper().attachToRecyclerView(list)
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Mid-swipe no page may be fully visible and -1 comes back, so the old index is
                // kept until the snap settles on one page.
                val shown = layoutManager.findFirstCompletelyVisibleItemPosition()
                if (shown >= 0) {
                    index = shown
                    indexView.text = "${index + 1}/${images.size}"
                }
            }
        })
        // The jump to the chosen image fires no scroll-state change, so the label is set by hand
        // right after.
        list.scrollToPosition(index)
        indexView.text = "${index + 1}/${images.size}"
        dialog.findViewById<TextView>(R.id.tv_image_save).apply {
            visibility = if (canSave) View.VISIBLE else View.GONE
            setOnClickListener { save() }
        }
        dialog.show()
    }

    private fun save() {
        // Nothing happens when there is no image at the index or its url is null.
        val url = images.getOrNull(index) ?: return
        // The app's external pictures folder is used when available, otherwise internal files. A
        // null path in the callback shows the failure toast.
        val dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: activity.filesDir
        BitmapUtil.saveBitMap(url, dir.absolutePath) { path ->
            ToastUtil.showToast(if (path != null) "已保存到$path" else "保存失败")
        }
    }
}
