/*
 * Shows DiscloseNoTopFragment in a screen with its own title bar. onCreate hides the framework
 * action bar and sets up the title container through ToolUtil. It recolours the back icon and
 * title through CommUtils, and the back icon closes the activity.
 */
package org.quavetor.app.ui

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.pelnelix.ventures.base.TMActivity
import org.quavetor.app.R
import org.quavetor.app.util.ToolUtil
import org.quavetor.lib.utils.CommUtils

class DiscloseBackTopActivity : TMActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disclose_back_top)
        // getActionBar() returns null when the theme supplies no action bar, so hide() is only
        // called when one exists.
        if (getActionBar()!= null) {
            getActionBar()!!.hide()
        }
        ToolUtil.initTitleBar(this, findViewById<FrameLayout>(R.id.title_container))
        val bean: Drawable = findViewById<ImageView>(R.id.iv_back).drawable
        CommUtils.changeDrawableColor(bean, this)
        val title: TextView = findViewById(R.id.tv_title)
        CommUtils.setTitleTextColor(title)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(
            View.OnClickListener {
                finish()
            })
        // replace swaps out any fragment already in the container, so each onCreate installs a
        // fresh DiscloseNoTopFragment.
        this.supportFragmentManager.beginTransaction()
            .replace(R.id.fragmet_manager, DiscloseNoTopFragment())
            .commit()
    }
}
