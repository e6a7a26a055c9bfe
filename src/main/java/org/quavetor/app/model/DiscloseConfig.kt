/*
 * Fetched once by AppCache, which copies the video size, notice and point values into AppCookie.
 */
package org.quavetor.app.model

/** 爆料组件配置 */
class DiscloseConfig {
    var logo: String? = null
    var show_handle_status: Int = 0
    /** MB */
    var video_size: Int = 0
    var notice_text: String? = null
    var like_points: Int = 0
    var comment_points: Int = 0
}
