package org.quavetor.app.util

import android.content.Context
import org.quavetor.app.R

/**
 * 宿主提供给组件的默认图、播放和暂停图标
 */
object HostDrawable {
    /** this host has no pictures of its own for the module: the module's serve */
    fun initModel(context: Context?) {
    }

    /**
     * Module drawables handed to components as placeholders, for example ViewBinder's cover while
     * it loads.
     */
    fun getImageDefault(): Int = R.drawable.disclose_image_default
    fun getImageDefaultVideo(): Int = R.drawable.disclose_image_default_video
    fun getPlayIcon(): Int = R.drawable.disclose_play
    fun getPauseIcon(): Int = R.drawable.disclose_pause
}
