/*
 * Runs block only when TMApp.isLogin reports a login for the activity. A null activity skips
 * everything.
 */
package org.quavetor.app.util.extend

import android.app.Activity
import com.pelnelix.ventures.tools.TMApp

/**
 * 需要登录的操作：已登录时执行，否则打开宿主的登录页
 */
fun checkLogin(activity: Activity?, block: () -> Unit) {
    activity ?: return
    if (TMApp.isLogin(activity, true)) {
        block()
    }
}
