/*
 * Base screen that initialises AppUtil before the layout and paints the status bar in the theme
 * colour unless a subclass turns that off. It then calls initViews, where subclasses can find
 * their views.
 */
package org.quavetor.lib.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.pelnelix.ventures.base.TMActivity
import org.quavetor.lib.utils.AppUtil

/**
 * Activity基类：设置布局后调用initViews
 */
open class BaseActivity(private val layoutId: Int) : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TMActivity.handleAppPlaster(this)
        AppUtil.init(applicationContext)
        setContentView(layoutId)
        if (isImmersionBarEnabled()) {
            // getThemeColor reads AppUtil.context, so AppUtil.init must already have run.
            ImmersionBar.with(this).statusBarColorInt(AppUtil.getThemeColor()).fitsSystemWindows(true).init()
        }
        initViews()
    }

    /** whether the status bar takes the theme colour */
    open fun isImmersionBarEnabled(): Boolean = true

    open fun initViews() {
    }
}
