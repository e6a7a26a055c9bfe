/*
 * Adds scaling to the colour-changing indicator title. The title is full size when selected and
 * minScale when not, and during a swipe it scales linearly between the two. minScale must be set
 * before the first deselect to take effect.
 */
package org.quavetor.app.widget

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * 选中时放大的标题：未选中缩到minScale
 */
class ScaleTransitionPagerTitleView(context: Context) : ColorTransitionPagerTitleView(context) {
    var minScale = 0.8f

    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        scaleX = 1f
        scaleY = 1f
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        scaleX = minScale
        scaleY = minScale
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        super.onEnter(index, totalCount, enterPercent, leftToRight)
        // With minScale 0.8 and enterPercent 0.5, the scale is 0.8 + 0.2 × 0.5 = 0.9.
        scaleX = minScale + (1f - minScale) * enterPercent
        scaleY = scaleX
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        super.onLeave(index, totalCount, leavePercent, leftToRight)
        // Mirrors onEnter, shrinking from 1 toward minScale; a leavePercent of 0.5 also gives 0.9.
        scaleX = 1f + (minScale - 1f) * leavePercent
        scaleY = scaleX
    }
}
