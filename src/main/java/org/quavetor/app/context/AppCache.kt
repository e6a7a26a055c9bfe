package org.quavetor.app.context

import org.quavetor.app.model.DiscloseConfig
import org.quavetor.app.network.CommApi
import org.quavetor.lib.network.request

/**
 * 组件配置：取一次，之后用缓存
 */
object AppCache {
    private var config: DiscloseConfig? = null

    /** cb gets the config, or null when it could not be had */
    fun getConfig(cb: ((DiscloseConfig?) -> Unit)? = null) {
        // Once cached, cb runs at once and no request is made.
        config?.let {
            cb?.invoke(it)
            return
        }
        CommApi.getConfig().request({
            // A null answer is cached as null, so the next call asks the server again.
            config = it
            if (it != null) {
                AppCookie.videoSize = it.video_size
                AppCookie.noticeText = it.notice_text
                AppCookie.setPoints(it.like_points, it.comment_points)
            }
            cb?.invoke(it)
        }, {
            // Nothing is cached on failure, so the next call retries.
            cb?.invoke(null)
        })
    }

    /** whether a disclose's handling status is shown; null before the config came */
    fun isShowHandleStatus(): Boolean? = config?.let { it.show_handle_status == 1 }
}
