/*
 * Lists the member's dynamics page by page, with pull to refresh and load more both driving
 * mPageIndex. Each loadData call fetches the page in mPageIndex; on success it adds the rows and
 * decides whether more pages exist, and a failed load more steps the index back so the same page
 * is asked for again. Tapping a row opens the disclose named by its news_id.
 */
package org.quavetor.app.ui

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import org.quavetor.app.R
import org.quavetor.app.model.DiscloseDynamic
import org.quavetor.app.network.CommApi
import org.quavetor.app.util.ToolUtil
import org.quavetor.lib.constant.CommConstants
import org.quavetor.lib.network.request
import org.quavetor.lib.ui.BaseListFragment
import org.quavetor.lib.utils.CommUtils
import org.quavetor.lib.utils.extends_.isNotEmpty

/**
 * 爆料动态：我的爆料的审核、处理、赞成、反对、评论与回复；点开看爆料
 */
class DiscloseDynamicFragment : BaseListFragment<DiscloseDynamic>() {

    override fun getItemParams() = ItemParams(R.layout.item_disclose_dynamic)

    /**
     * Looked up on each use through requireView, so it only works while the view exists.
     */
    private val refreshLayout: SmartRefreshLayout
        get() = requireView().findViewById(R.id.refresh_layout)

    override fun initViews() {
        super.initViews()
        setTitle("报料动态")
        CommUtils.setTitleTextColor(requireView().findViewById<TextView>(R.id.toolbarTitle))
        ToolUtil.reSetToolBarBg(requireView().findViewById(R.id.toolbar))
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the request; loadData's failure branch undoes this.
                mPageIndex++
                loadData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPageIndex = CommConstants.PAGE_START
                loadData()
            }
        })
        loadData()
    }

    private fun loadData() {
        CommApi.getDynamics(mPageIndex).request({
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            if (it.isNotEmpty()) putData(it)
            // A short page marks the end: with PAGE_SIZE 10, a page of 7 rows, or null, turns load
            // more off, while a full page of 10 leaves it on.
            refreshLayout.setNoMoreData(it == null || it.size < CommConstants.PAGE_SIZE)
            if (mData.isEmpty()) pagerManger.showEmpty() else pagerManger.showContent()
        }, {
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            // Never goes below PAGE_START, so a failed refresh leaves the index unchanged.
            if (mPageIndex > CommConstants.PAGE_START) mPageIndex--
            if (mData.isEmpty()) pagerManger.showEmpty()
        })
    }

    /**
     * Retry starts again from the first page, not from the page that failed.
     */
    override fun errorRetry() {
        mPageIndex = CommConstants.PAGE_START
        loadData()
    }

    override fun onViewBind(helper: BaseViewHolder, item: DiscloseDynamic) {
        helper.itemView.findViewById<TextView>(R.id.tv_dynamic_text).text = text(item)
        helper.itemView.findViewById<TextView>(R.id.tv_dynamic_time).text = item.created_at
        helper.itemView.setOnClickListener {
            item.news_id?.let { DiscloseDetailActivity.start(requireActivity(), it) }
        }
    }

    /**
     * Builds the row text from type, and for type 2 from status as well; e.g. type 5 from A reads
     * "A评论了您的内容：" followed by the comment. Unknown types get a generic line, and a null f_nickname
     * prints as "null".
     */
    private fun text(item: DiscloseDynamic) = when (item.type) {
        1 -> "您的内容审核成功！"
        2 -> if (item.status == 2) "您的内容审核失败！" else "您的内容正在审核中..."
        3 -> item.f_nickname + "赞成了您的内容！"
        4 -> item.f_nickname + "反对了您的内容！"
        5 -> item.f_nickname + "评论了您的内容：" + item.comment_content
        6 -> "您的内容已被处理！"
        7 -> item.f_nickname + "回复了您的评论：" + item.comment_content
        else -> "有最新动态！"
    }
}
