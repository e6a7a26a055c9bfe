/*
 * Shows a paged list of Disclose items in one of two modes, chosen by the "type" argument, with an
 * optional "special_column_id" argument passed to the hot list query. initViews reads the
 * arguments, styles the toolbar, wires pull-to-refresh and load-more, and starts the first
 * loadData. loadData and search both work on mPageIndex and mData from BaseListFragment, feed
 * results through putData and end with checkEmpty to switch the pager between empty and content.
 * The EventBus handlers find items by news_id and update or remove them in place, so rows change
 * without a reload.
 */
package org.quavetor.app.ui

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.quavetor.app.R
import org.quavetor.app.event.CollectStatusChangedEvent
import org.quavetor.app.event.DeleteDiscloseSuccessEvent
import org.quavetor.app.event.DislikedEvent
import org.quavetor.app.event.LikedEvent
import org.quavetor.app.model.Disclose
import org.quavetor.app.network.CommApi
import org.quavetor.app.util.ToolUtil
import org.quavetor.app.util.ViewBinder
import org.quavetor.lib.constant.CommConstants
import org.quavetor.lib.network.request
import org.quavetor.lib.ui.BaseListFragment
import org.quavetor.lib.utils.CommUtils
import org.quavetor.lib.utils.ToastUtil
import org.quavetor.lib.utils.extends_.isNotEmpty

class DiscloseListFragment : BaseListFragment<Disclose>() {
    companion object {
        /**
         * loadData only issues requests for these two values; any other type sends nothing.
         */
        val TYPE_HOT = 1001
        val TYPE_SEARCH = 1002

        /**
         * Only "type" is set here, so special_column_id keeps its default and the hot query is
         * sent without a column.
         */
        fun getFragment(type: Int): DiscloseListFragment {
            val fragment = DiscloseListFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Returns arguments without a fragment, for callers that create the fragment themselves.
         */
        fun getBundle(type: Int, special_column_id: String): Bundle {
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("special_column_id", special_column_id)
            return bundle
        }
    }

    /**
     * Defaults to 0, which matches neither constant, so without arguments no data is loaded.
     */
    private var type = 0
    private var special_column_id = ""

    override fun getItemParams(): ItemParams {
        return ItemParams(R.layout.item_disclose)
    }

    override fun initViews() {
        super.initViews()

        if (arguments != null) {
            if (requireArguments().containsKey("type")) {
                type = requireArguments().getInt("type",0)
            }
        }

        if (arguments != null) {
            if (requireArguments().containsKey("special_column_id")) {
                special_column_id = requireArguments().getString("special_column_id","")!!
            }
        }

        // Only hot mode enables pull-to-refresh and tints the title and back icon; search mode
        // hides the toolbar instead.
        if (type == TYPE_HOT){
            setTitle("热门")
            CommUtils.setTitleTextColor(requireView().findViewById<TextView>(R.id.toolbarTitle))
            val drawable = requireView().findViewById<Toolbar>(R.id.toolbar).navigationIcon
            if (drawable != null) {
                activity?.let { CommUtils.changeDrawableColor(drawable, it) }
            }

            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableRefresh(true)
        }else if (type == TYPE_SEARCH){
            hideToolBar();
        }
        ToolUtil.reSetToolBarBg(requireView().findViewById(R.id.toolbar))
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(true)

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.
        setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Load-more moves to the next page before fetching, so after two load-mores the index
            // is PAGE_START + 2.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPageIndex++
                loadData()
            }

            // Refresh goes back to the first page.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPageIndex = CommConstants.PAGE_START
                loadData()
            }
        })
        // The first load runs at the end of setup, after the mode fields and the listener are set.
        loadData()
    }

    override fun onViewBind(helper: BaseViewHolder, item: Disclose) {
        ViewBinder.bindDiscloseView(helper,item,this)
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        // For an unknown type this yields null, so no request is made and the refresh indicators
        // are never finished.
        val subscribe = when(type){
            TYPE_HOT ->
                CommApi.getHotDiscloses(special_column_id, mPageIndex)
            TYPE_SEARCH ->
                CommApi.getHotDiscloses(special_column_id, mPageIndex)
            else -> null
        }

        if (subscribe != null) {
            subscribe.request({
                // Both indicators are finished on every reply, because the fetch does not record
                // whether refresh or load-more started it.
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
                if (it.isNotEmpty()) {
                    putData(it!!)
                    // A short page marks the end: if PAGE_SIZE were 20, a page of 12 items
                    // disables further load-more.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setNoMoreData(it.size < CommConstants.PAGE_SIZE)
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setNoMoreData(true)
                }
                checkEmpty()
            }, {
                // A failure finishes the indicators, shows the error text, and still runs
                // checkEmpty so a failed first load shows the empty view.
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
                ToastUtil.showToast(it.message)
                checkEmpty()
            })
        }
    }

    /**
     * 搜索
     */
    fun search(key:String) {
        // A failed or empty search clears the list, so the page shows the empty state rather than
        // earlier results; found ones replace them, whatever page of the list was shown.
        mPageIndex = CommConstants.PAGE_START
        // The loading view stays up until checkEmpty in either callback swaps it for content or
        // empty.
        pagerManger.showLoading()
        CommApi.searchDisclose(key).request({
            if (it.isNotEmpty()){
                putData(it!!)
            }else{
                clearData()
            }
            checkEmpty()
        },{
            clearData()
            checkEmpty()
        })
    }

    /**
     * 检查数据是否为空
     */
    private fun checkEmpty() {
        // mData is the list backing mAdapter, so this reflects exactly what the adapter shows.
        if (mData.isEmpty()){
            pagerManger.showEmpty()
        }else{
            pagerManger.showContent()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun likedEvent(event: LikedEvent){
        // Only the first item with the same news_id is updated; events for items not in this list
        // are ignored.
        mData.firstOrNull { it.news_id == event.disclose.news_id }?.let {
            ViewBinder.letDiscloseLiked(it)
            // The item is changed in place and then redrawn at its current position.
            mAdapter.notifyItemChanged(mData.indexOf(it))
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dislikedEvent(event: DislikedEvent){
        mData.firstOrNull { it.news_id == event.disclose.news_id }?.let {
            ViewBinder.letDiscloseDisliked(it)
            mAdapter.notifyItemChanged(mData.indexOf(it))
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleteSuccessEvent(event: DeleteDiscloseSuccessEvent){
        mData.firstOrNull { it.news_id == event.disclose.news_id }?.let {
            // The position is taken before removal, because afterward indexOf would no longer find
            // the item.
            val index = mData.indexOf(it)
            mData.remove(it)
            mAdapter.notifyItemRemoved(index)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun collectStatusChangedEvent(event: CollectStatusChangedEvent){
        val disclose = mData.firstOrNull { it.news_id == event.disclose.news_id }
        disclose?.let {
            // Only collectionStatus is copied from the event's object; all other fields of the
            // listed item stay as they were.
            it.collectionStatus = event.disclose.collectionStatus
        }
        mAdapter.notifyItemChanged(mData.indexOf(disclose))
    }

}
