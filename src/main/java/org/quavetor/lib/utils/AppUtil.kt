package org.quavetor.lib.utils

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import com.pelnelix.ventures.bean.utils.TMSharedPUtil

/**
 * 组件的上下文与主题色
 */
object AppUtil {
    private const val DEFAULT_THEME_COLOR = "#2994FF"

    /**
     * Reading it before any init throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
        private set

    /** Each screen of the module sets it; the application context is kept. */
    fun init(context: Context) {
        // Falls back to the given context when it has no application context yet.
        this.context = context.applicationContext ?: context
    }

    /** the host's theme colour (TMSharedPUtil), or the module's own */
    fun getThemeColor(): Int {
        val color = TMSharedPUtil.getTMThemeColor(context)
        // A null or empty host colour uses the default. A malformed one makes parseColor throw.
        return Color.parseColor(if (TextUtils.isEmpty(color)) DEFAULT_THEME_COLOR else color)
    }
}
