/*
 * Stores the config values that AppCache writes after each fetch in the "disclose_cookie"
 * preferences, so they outlast the process; each read and write opens that file again through
 * AppUtil.context.
 */
package org.quavetor.app.context

import android.content.Context
import android.content.SharedPreferences
import org.quavetor.lib.utils.AppUtil

/**
 * 组件配置的本地副本（AppCache取到配置后写入）
 */
object AppCookie {
    private val sp: SharedPreferences
        get() = AppUtil.context.getSharedPreferences("disclose_cookie", Context.MODE_PRIVATE)

    /** the largest video, MB; 0 when not configured */
    var videoSize: Int
        get() = sp.getInt("video_size", 0)
        set(value) = sp.edit().putInt("video_size", value).apply()

    /** the default notice on the create page */
    var noticeText: String?
        get() = sp.getString("notice_text", null)
        set(value) = sp.edit().putString("notice_text", value).apply()

    /**
     * Stays 0 until AppCache has stored a config.
     */
    fun getLikePoints(): Int = sp.getInt("like_points", 0)

    fun getCommentPoints(): Int = sp.getInt("comment_points", 0)

    /**
     * Both values go in one edit, so they are applied together.
     */
    fun setPoints(like: Int, comment: Int) {
        sp.edit().putInt("like_points", like).putInt("comment_points", comment).apply()
    }
}
