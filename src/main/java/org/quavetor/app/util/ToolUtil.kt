/*
 * Colours title bars and icons from values read through TMSharedPUtil, falling back to the theme
 * colour from AppUtil. initTitleBar prefers a stored bitmap over a colour, while reSetToolBarBg
 * uses only the colour. editTextSlide lets a scrollable text field keep its own drag gesture
 * inside a scrolling page.
 */
package org.quavetor.app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.MotionEvent
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.pelnelix.ventures.bean.utils.TMSharedPUtil
import org.quavetor.lib.utils.AppUtil

/**
 * 标题栏与图标按宿主配置着色
 */
object ToolUtil {
    /** the host's title bar: its picture, else its colour, else the theme colour */
    private fun titleBarColor(activity: android.content.Context): Int {
        // A null or empty stored string falls back to the theme colour. Any other value goes to
        // parseColor, which throws if it cannot read it.
        val rgb = TMSharedPUtil.getTMTitleBarRgbColor(activity)
        return if (!TextUtils.isEmpty(rgb)) Color.parseColor(rgb) else AppUtil.getThemeColor()
    }

    fun reSetToolBarBg(toolbar: Toolbar) {
        toolbar.setBackgroundColor(titleBarColor(toolbar.context))
    }

    fun initTitleBar(activity: Activity, container: FrameLayout) {
        val picture = TMSharedPUtil.getTMTitleBarColor(activity)
        // getTMTitleBarColor yields a bitmap here. The colour path is used only when it is null.
        if (picture != null) {
            container.background = BitmapDrawable(activity.resources, picture)
        } else {
            container.setBackgroundColor(titleBarColor(activity))
        }
    }

    fun setImageThemeColor(imageView: ImageView) {
        imageView.setColorFilter(AppUtil.getThemeColor())
    }

    /** a long text scrolls inside the field instead of the page */
    @SuppressLint("ClickableViewAccessibility")
    fun editTextSlide(editText: EditText) {
        editText.setOnTouchListener { v, event ->
            if (v.canScrollVertically(1) || v.canScrollVertically(-1)) {
                // While the field can still scroll either way, the parent may not take the gesture
                // until the finger lifts. Returning false keeps the field's own touch handling,
                // such as cursor placement.
                v.parent.requestDisallowInterceptTouchEvent(event.action != MotionEvent.ACTION_UP)
            }
            false
        }
    }
}
