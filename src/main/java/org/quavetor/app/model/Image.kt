package org.quavetor.app.model

import com.dinuscxj.progressbar.CircleProgressBar

/**
 * 发布页的一格：照片（1）、视频（2）或添加按钮（103）
 */
class Image(var type: Int) {
    var path: String? = null
    /** a video's cover */
    var thumbPath: String? = null
    var progress: Int = 0
    var uploadFail: Boolean = false
    /**
     * When set, the upload callbacks draw on this bar. progress and uploadFail hold the state
     * either way.
     */
    var progressBar: CircleProgressBar? = null
    /** the uploaded photo, or a video's uploaded cover */
    var attchment: Attchment? = null
    /** a video's uploaded file */
    var videoAttchment: Attchment? = null

    constructor(type: Int, path: String?) : this(type) {
        this.path = path
    }

    /**
     * For a video, path is the file and thumbPath its cover. A path of "/a/b/v.mp4" gives fileName
     * "v.mp4".
     */
    constructor(type: Int, path: String?, thumbPath: String?) : this(type, path) {
        this.thumbPath = thumbPath
    }

    /** the last part of the path */
    val fileName: String?
        get() = path?.substringAfterLast('/')
}
