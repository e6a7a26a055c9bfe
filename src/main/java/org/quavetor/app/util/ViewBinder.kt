/*
 * Fills one item_disclose row from a Disclose and opens the detail screen on tap. It also adjusts
 * like and dislike counts locally. Every view, visibility included, is set on each bind because
 * the holder is reused for other items. Images load through the loadImage extension with caching
 * on.
 */
package org.quavetor.app.util

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseViewHolder
import org.quavetor.app.R
import org.quavetor.app.model.Disclose
import org.quavetor.app.ui.DiscloseDetailFragment
import org.quavetor.lib.ui.SingleFmActivity
import org.quavetor.lib.utils.extends_.loadImage

/**
 * 爆料列表项（item_disclose）的绑定；点开详情
 */
object ViewBinder {

    fun bindDiscloseView(helper: BaseViewHolder, disclose: Disclose, fragment: Fragment) {
        helper.itemView.apply {
            // Anonymous posts (anonymous == 1) pass a null url, so the default head picture shows,
            // and a fixed anonymous name replaces the poster's nickname.
            val anonymous = disclose.anonymous == 1
            findViewById<ImageView>(R.id.iv_avatar).loadImage(fragment, if (anonymous) null else disclose.photo,
                R.drawable.img_default_head, true)
            findViewById<TextView>(R.id.tv_nickname).text = if (anonymous) "匿名用户" else disclose.nickname
            findViewById<TextView>(R.id.tv_time).text = disclose.created_at
            findViewById<TextView>(R.id.tv_burst_content).text = disclose.burst_content
            // Videos use their cover picture and other types their first attachment. A missing or
            // empty url hides the cover view.
            val cover = if (disclose.type == Disclose.TYPE_VIDEO) disclose.cover_map else disclose.attchment?.firstOrNull()?.url
            findViewById<ImageView>(R.id.iv_cover).apply {
                visibility = if (cover.isNullOrEmpty()) View.GONE else View.VISIBLE
                if (!cover.isNullOrEmpty()) {
                    loadImage(fragment, cover, if (disclose.type == Disclose.TYPE_VIDEO) HostDrawable.getImageDefaultVideo()
                    else HostDrawable.getImageDefault(), true)
                }
            }
            findViewById<TextView>(R.id.tv_column).text = disclose.special_column_title
            findViewById<TextView>(R.id.tv_counts).text =
                "浏览 ${disclose.view_count}  评论 ${disclose.commentCount}  赞 ${disclose.agree}  踩 ${disclose.oppose}"
            // The collect label is always shown and the delete button always hidden, so a recycled
            // row carries nothing over from its last item.
            findViewById<TextView>(R.id.tv_collect).apply {
                visibility = View.VISIBLE
                text = if (disclose.collected()) "已收藏" else "未收藏"
            }
            findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
            setOnClickListener {
                // Nothing opens if the fragment is no longer attached to an activity.
                fragment.activity?.let {
                    SingleFmActivity.start(it, DiscloseDetailFragment::class.java, DiscloseDetailFragment.getBundle(disclose))
                }
            }
        }
    }

    /** the member agreed: a vote against turns into one for */
    fun letDiscloseLiked(disclose: Disclose) {
        // Example: a disliked post with agree 3 and oppose 2 becomes agree 4, oppose 1 and status
        // 1. An already liked post is left alone, so repeat taps add nothing.
        if (disclose.liked()) return
        if (disclose.disliked()) disclose.oppose--
        disclose.agree++
        disclose.agree_status = 1
    }

    /**
     * Mirrors letDiscloseLiked: an existing like is withdrawn, oppose rises by one and the status
     * becomes 2.
     */
    fun letDiscloseDisliked(disclose: Disclose) {
        if (disclose.disliked()) return
        if (disclose.liked()) disclose.agree--
        disclose.oppose++
        disclose.agree_status = 2
    }
}
