/*
 * Tints drawables and title text with the host's title text colour, or #333333 when none is
 * stored. The String overloads take any colour string that parseColor accepts.
 */
package org.quavetor.lib.utils

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.TextView
import com.pelnelix.ventures.bean.utils.TMSharedPUtil

/**
 * 按宿主配置的颜色给图标、标题着色
 */
object CommUtils {
    private const val DEFAULT_TITLE_TEXT_COLOR = "#333333"

    private fun titleTextColor(context: Context): String {
        val color = TMSharedPUtil.getTMTitleTextColor(context)
        return if (TextUtils.isEmpty(color)) DEFAULT_TITLE_TEXT_COLOR else color
    }

    /** title bar icons take the title text colour */
    fun changeDrawableColor(drawable: Drawable, context: Context) {
        changeDrawableColor(drawable, titleTextColor(context))
    }

    fun changeDrawableColor(drawable: Drawable, color: String) {
        // mutate gives this drawable its own state, so other drawables from the same resource keep
        // their colour. SRC_IN keeps the icon's shape and replaces its colour.
        drawable.mutate().colorFilter = PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN)
    }

    fun setTitleTextColor(textView: TextView) {
        setTitleTextColor(textView, titleTextColor(textView.context))
    }

    fun setTitleTextColor(textView: TextView, color: String) {
        // A string that parseColor cannot read makes it throw an IllegalArgumentException.
        textView.setTextColor(Color.parseColor(color))
    }
}
