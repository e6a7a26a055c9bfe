/*
 * Builds a generic list screen: initViews puts optional fixed views above and below the list,
 * wraps the content area in a PageManager state view, wires a MultiDelegateAdapter over mData into
 * the RecyclerView, and turns pull refresh and load more off. Subclasses describe item layouts
 * through getItemParams and fill rows in onViewBind. They then feed rows through clearData,
 * putData or resetData, which change mData and pass the adapter refresh to initedRun. mInited only
 * becomes true once initViews has finished.
 */
package org.quavetor.lib.ui

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.example.componentslib.R
import com.hss01248.pagestate.PageListener
import com.hss01248.pagestate.PageManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.quavetor.lib.constant.CommConstants

/**
 * 通用列表页面
 * 包含列表本身，上下固定布局，页面状态管理，刷新控件
 */
abstract class BaseListFragment <T> : BaseFragment(){

    protected var mPageIndex = CommConstants.PAGE_START
    protected var mData: ArrayList<T> = arrayListOf()
    var mInited = false
    protected lateinit var mAdapter: MultiDelegateAdapter<T>
    protected lateinit var pagerManger: PageManager
    /**
     * Holds either one layout id used for every row, or (item type, layout id) pairs for rows that
     * report their own type; the vararg constructor leaves layoutId null, so initViews registers
     * the pair list instead.
     */
    class ItemParams{
        var layoutId: Int? = null
        var params: List<Pair<Int,Int>> = arrayListOf()
        constructor(layoutId:Int?){
            this.layoutId = layoutId
        }
        constructor(vararg holderParams:Pair<Int,Int>): this((null as Int?)){
            params = holderParams.toList()
        }
    }


    override fun getLayoutId() = R.layout.layout_list

    override fun initViews() {
        getTopView()?.let {
            view!!.findViewById<LinearLayout>(R.id.ll_top).addView(it)
        }
        getBottomView()?.let {
            view!!.findViewById<LinearLayout>(R.id.ll_bottom).addView(it)
        }
        initStateView()
        mAdapter = MultiDelegateAdapter(mData)

        // Top and bottom views sit outside the RecyclerView, while these scroll views become
        // adapter header and footer rows that scroll with the list.
        getTopScrollView()?.let {
            mAdapter.addHeaderView(it)
        }
        getBottomScrollView()?.let {
            mAdapter.addFooterView(it)
        }

        view!!.findViewById<RecyclerView>(R.id.rv_content).layoutManager = getLayoutManager()
        view!!.findViewById<RecyclerView>(R.id.rv_content).adapter = mAdapter
        getItemParams().apply {
            this.layoutId?.let {
                mAdapter.registerItemType(it)
            }?:let{
                mAdapter.registerItemType(this.params)
            }
        }
        // This must be set before the adapter binds any row, because convert calls the lateinit
        // binder.
        mAdapter.setViewBinder{ helper, item ->  onViewBind(helper,item)}

        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).apply {
            setEnableRefresh(false)
            setEnableLoadMore(false)
            setPrimaryColors(Color.WHITE)
        }
        mInited = true
    }

    open fun onViewBind(helper: BaseViewHolder, item: T){

    }

    protected open fun getLayoutManager(): RecyclerView.LayoutManager{
        return LinearLayoutManager(activity)
    }

    open fun getTopScrollView(): View? = null
    open fun getBottomScrollView(): View? = null
    open fun getTopView(): View? = null
    open fun getBottomView(): View? = null

    private fun initStateView(){
        pagerManger = PageManager.generate(view!!.findViewById<LinearLayout>(R.id.ll_content), true, object: PageListener {
            override fun onRetry(view: View?) {
                errorRetry()
            }
        })
    }

    open fun errorRetry(){

    }

    fun clearData(){
        mData.clear()
        initedRun{
            mAdapter.notifyDataSetChanged()
        }
    }

    fun putData(data: List<T>){
        // Only the first page replaces the list: with 20 rows held and mPageIndex at PAGE_START,
        // putData of 10 rows leaves 10; with any other index it appends, giving 30. Nothing here
        // changes mPageIndex.
        if(mPageIndex == CommConstants.PAGE_START){
            mData.clear()
        }
        mData.addAll(data)
        initedRun{
            mAdapter.notifyDataSetChanged()
        }
    }

    fun resetData(data: List<T>){
        mData.clear()
        mData.addAll(data)
        initedRun{
            mAdapter.notifyDataSetChanged()
        }
    }

    protected fun setRefreshEnabled(enabled: Boolean){
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableRefresh(enabled)
    }

    protected fun hideToolBar(){
        view!!.findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
    }

    abstract fun getItemParams(): ItemParams
}
