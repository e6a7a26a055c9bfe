/*
 * Holds the host Application for the component and hands it to AppUtil; reading application before
 * init throws, since it is lateinit.
 */
package org.quavetor.app.context

import android.app.Application
import org.quavetor.lib.utils.AppUtil

/**
 * 爆料组件初始化：组件的工具类从此取上下文
 */
object DiscloseApplication {
    lateinit var application: Application
        private set

    fun init(application: Application) {
        this.application = application
        AppUtil.init(application)
    }
}
