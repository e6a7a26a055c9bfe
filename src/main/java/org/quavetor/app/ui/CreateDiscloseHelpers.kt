package org.quavetor.app.ui

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import com.pelnelix.ventures.devkit.common.UploadListener
import com.quavovik.permissionlib.OnRequestPermissionListener
import org.quavetor.app.model.Attchment
import org.quavetor.app.model.Disclose
import org.quavetor.app.model.Image
import org.quavetor.app.network.CommApi
import org.quavetor.lib.network.request
import org.quavetor.lib.ui.SingleFmActivity
import org.quavetor.lib.utils.ToastUtil
import org.quavetor.lib.utils.extends_.hideLoading

/**
 * 发布页的帮助：权限回调、视频上传回调、附件的筛选与转换
 */

/** with the location permission the place picker opens; its answer comes as REQUEST_POI */
fun locationPermissionListener(fragment: Fragment) = object : OnRequestPermissionListener {
    override fun onGranted(permissions: List<String>) {
        SingleFmActivity.startActivityForResult(CreateDiscloseFragment.REQUEST_POI, fragment, SearchPoiFragment::class.java)
    }

    override fun onDenied(permissions: List<String>) {
        ToastUtil.showToast("未获得定位权限，无法选择地点")
    }

    // A request still pending is treated like a denial.
    override fun onRequested(permissions: List<String>) {
        ToastUtil.showToast("未获得定位权限，无法选择地点")
    }
}

/** with the camera and storage permissions the media choice opens */
fun photoPermissionListener(fragment: CreateDiscloseFragment) = object : OnRequestPermissionListener {
    override fun onGranted(permissions: List<String>) {
        fragment.selectPhotoBottom.show()
    }

    override fun onDenied(permissions: List<String>) {
        ToastUtil.showToast("未获得相机和存储权限，无法添加照片或视频")
    }

    override fun onRequested(permissions: List<String>) {
        ToastUtil.showToast("未获得相机和存储权限，无法添加照片或视频")
    }
}

/**
 * The video's upload: its progress on the item; once uploaded it is registered (uploadAtt 2), and the
 * disclose is published as soon as its cover is up too.
 */
fun videoUploadListener(image: Image, fragment: CreateDiscloseFragment) = object : UploadListener() {
    override fun updateProgress(progress: Int) {
        // progress is stored at once, while the bar is touched only on the UI thread.
        image.progress = progress
        fragment.activity?.runOnUiThread {
            // At 100 the bar hides.
            image.progressBar?.visibility = if (progress < 100) View.VISIBLE else View.GONE
            image.progressBar?.progress = progress
        }
    }

    override fun uploadComplete(url: String?) {
        // A completed upload without an address counts as a failure.
        if (url == null) {
            uploadFail("没有视频地址")
            return
        }
        CommApi.uploadAtt(Disclose.TYPE_VIDEO, url).request({
            image.videoAttchment = it
            // Publishing needs both the video and its cover attachment, so it waits for the cover.
            publishWhenCoverIsUp(image, fragment)
        }, {
            uploadFail(it.message)
        })
    }

    override fun uploadFail(info: String?) {
        fragment.activity?.runOnUiThread {
            image.uploadFail = true
            image.progressBar?.visibility = View.GONE
            fragment.imageAdapter.notifyItemChanged(fragment.imageAdapter.data.indexOf(image))
            fragment.hideLoading()
            ToastUtil.showToast("视频上传失败：$info")
        }
    }
}

private fun publishWhenCoverIsUp(image: Image, fragment: CreateDiscloseFragment) {
    // Checks every 200 ms on the main thread until the cover is up, the upload has failed, or the
    // fragment is gone. Each of these ends the loop.
    when {
        // A detached fragment stops the checking without publishing.
        !fragment.isAdded -> return
        image.uploadFail -> fragment.hideLoading()
        image.attchment != null -> fragment.publish()
        else -> Handler(Looper.getMainLooper()).postDelayed({ publishWhenCoverIsUp(image, fragment) }, 200)
    }
}

/** the media items, without the add button */
val discloseFilter: (Image) -> Boolean = { it.type != 103 }

/** a photo's attachment; for a video the video file (its cover goes as cover_map) */
val discloseMap: (Image) -> Attchment = { if (it.type == Disclose.TYPE_VIDEO) it.videoAttchment!! else it.attchment!! }
