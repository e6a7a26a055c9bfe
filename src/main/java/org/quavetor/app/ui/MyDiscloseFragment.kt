/*
 * Shows the signed-in user's own disclose posts in a paged list with pull-to-refresh, plus a
 * header that shows the newest activity notice and a toolbar button that opens the create screen.
 * initViews needs a "specID" argument. It loads the column config into the title and header, wires
 * refresh and load-more to loadData, and loads the first page. loadOneDynamic fills the header
 * again on refresh, on resume and after an edit event. It reads topView, which only getTopView
 * assigns, so the header must be built first. EventBus subscribers keep mData in step with like,
 * dislike, delete and collect changes, matching items by news_id.
 */
package org.quavetor.app.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.quavetor.app.R
import org.quavetor.app.db.SharedPreferencesUtils
import org.quavetor.app.event.CollectStatusChangedEvent
import org.quavetor.app.event.DeleteDiscloseSuccessEvent
import org.quavetor.app.event.DislikedEvent
import org.quavetor.app.event.EditDynamicSuccessEvent
import org.quavetor.app.event.LikedEvent
import org.quavetor.app.model.Disclose
import org.quavetor.app.network.CommApi
import org.quavetor.app.util.ToolUtil
import org.quavetor.app.util.ViewBinder
import org.quavetor.lib.constant.CommConstants
import org.quavetor.lib.network.request
import org.quavetor.lib.ui.BaseListFragment
import org.quavetor.lib.ui.SingleFmActivity
import org.quavetor.lib.utils.AppUtil
import org.quavetor.lib.utils.CommUtils
import org.quavetor.lib.utils.ToastUtil
import org.quavetor.lib.utils.extends_.isNotEmpty
import org.quavetor.lib.widget.CommDialog

/**
 * 我的爆料页面
 */
class MyDiscloseFragment : BaseListFragment<Disclose>() {

    /**
     * Each row is inflated from item_disclose and filled by onViewBind.
     */
    override fun getItemParams() = ItemParams(R.layout.item_disclose)

    /**
     * Header inflated in getTopView and kept for loadOneDynamic; being lateinit, reading it before
     * getTopView runs throws UninitializedPropertyAccessException.
     */
    private lateinit var topView: View

    private var specID: String? = null // 栏目id

    override fun initViews() {
        super.initViews()

        // 获取参数
        arguments?.let {
            specID = it.getString("specID")
        }
        // 栏目id为空时关闭页面
        if (TextUtils.isEmpty(specID)) {
            activity?.finish()
            ToastUtil.showToastLong("栏目id不能为空")
            return
        }
        // The config request runs alongside the first loadData below; its result only changes the
        // title and the header tip and icon.
        specialConfig()

        ToolUtil.setImageThemeColor(requireView().findViewById(R.id.iv_my_disclose_tip))
        CommUtils.setTitleTextColor(requireView().findViewById(R.id.toolbarTitle))

        val drawable = requireView().findViewById<Toolbar>(R.id.toolbar).navigationIcon
        if (drawable != null) {
            activity?.let { it1 -> CommUtils.changeDrawableColor(drawable, it1) }
        }
        requireView().findViewById<Toolbar>(R.id.toolbar)
            .inflateMenu(R.menu.menu_camera)
        val drawable2 =
            requireView().findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.ab_clear).icon
        if (drawable2 != null) {
            activity?.let { it1 -> CommUtils.changeDrawableColor(drawable2, it1) }
        }

        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setOnMenuItemClickListener {
                // The create screen gets the same specID; the listener returns false, so the click
                // is not reported as handled.
                val intent = Intent(activity!!, DiscloseJavaActivity::class.java)
                intent.putExtra("disclose_type", "create")
                intent.putExtra("specID", specID)
                startActivity(intent)
                false
            }

        ToolUtil.reSetToolBarBg(requireView().findViewById<Toolbar>(R.id.toolbar))
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            ?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // The page index advances before the request. It is rolled back if the
                    // load fails.
                    mPageIndex++
                    loadData()
                }

                // A refresh resets paging to PAGE_START and reloads both the list and the header
                // notice.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    mPageIndex = CommConstants.PAGE_START
                    loadData()
                    loadOneDynamic()
                }
            })
        // First page load, using whatever mPageIndex the base list starts with.
        loadData()
    }

    private fun specialConfig() {
        // specID is already known to be non-empty here because initViews returns early otherwise,
        // so the empty-string fallback only satisfies the nullable type.
        CommApi.getSpecialConfig(specID ?: "")
            .request(
                childFragmentManager,
                {
                    if (it != null) {
                        // The whole config object is stored as JSON in shared preferences under
                        // "config_key".
                        val specStr = (Gson().toJson(it))
                        SharedPreferencesUtils(context).saveString(
                            "config_key",
                            specStr
                        )
                        // The success branch with an empty name_as, the null branch and the error
                        // branch all end with the default title and tip, so the header is never
                        // left blank.
                        if (TextUtils.isEmpty(it.name_as)) {
                            setTitle("我的报料")
                        } else {
                            setTitle(it.name_as)
                        }

                        if (!TextUtils.isEmpty(it.dynamic_plate_as)) {
                            requireView().findViewById<TextView>(R.id.tv_top_tip)
                                .setText(it.dynamic_plate_as)
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_top_tip)
                                .setText("报料动态")
                        }

                        // Glide shows ic_info while loading, on a load error and when dynamic_icon
                        // is null.
                        Glide.with(activity!!)
                            .load(it.dynamic_icon)
                            .apply(
                                RequestOptions()
                                    .error(R.drawable.ic_info) //图片加载出错时显示的图片
                                    .placeholder(R.drawable.ic_info)
                                    .fallback(R.drawable.ic_info)
                            )
                            .into(requireView().findViewById<ImageView>(R.id.iv_my_disclose_tip))
                    } else {
                        setTitle("我的报料")
                        requireView().findViewById<TextView>(R.id.tv_top_tip).setText("报料动态")
                    }

                },
                {
                    setTitle("我的报料")
                    requireView().findViewById<TextView>(R.id.tv_top_tip).setText("报料动态")
                    (it as java.lang.Throwable).printStackTrace()
                })
    }

    /**
     * 可见时刷新
     */
    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from another screen shows the latest notice.
        loadOneDynamic()
    }

    override fun getTopView(): View? {
        // Inflated without a parent; the tip text takes the app theme color.
        val topView = layoutInflater.inflate(R.layout.top_my_disclose, null)
        topView.findViewById<TextView>(R.id.tv_top_tip).setTextColor(AppUtil.getThemeColor())
        this@MyDiscloseFragment.topView = topView
        return topView
    }

    override fun onViewBind(helper: BaseViewHolder, item: Disclose) {
        ViewBinder.bindDiscloseView(helper, item, this)
        helper.itemView.apply {
            // Set after the shared binder runs, so in this list the delete icon shows and the
            // collect button stays hidden.
            findViewById<ImageView>(R.id.iv_delete).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_collect).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
                showDeleteDialog(item)
            }
        }
    }

    private fun loadData() {
        // Both the refresh and load-more indicators are stopped whichever one started the load. A
        // non-empty page is handed to putData, and a page shorter than PAGE_SIZE marks the end: if
        // PAGE_SIZE were 20 and 12 items came back, load-more would stop.
        CommApi.getMyDiscloses(mPageIndex).request({
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
            if (it.isNotEmpty()) {
                putData(it!!)
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                    ?.setNoMoreData(it.size < CommConstants.PAGE_SIZE)
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                    ?.setNoMoreData(true)
            }
            // Shows the empty view or the content depending on mData after this page.
            checkEmpty()
        }, {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
            (it as java.lang.Throwable).printStackTrace()
            // Undoes the increment made in onLoadMore; the guard keeps a failed refresh at
            // PAGE_START from going below it.
            if (mPageIndex > CommConstants.PAGE_START) mPageIndex--
            checkEmpty()
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditDynamicSuccess(successEvent: EditDynamicSuccessEvent) {
        loadOneDynamic()
    }

    private fun loadOneDynamic() {
        // The click handler is set again on each call and opens the full activity list.
        topView.findViewById<TextView>(R.id.tv_disclose_dynamic).setOnClickListener {
            SingleFmActivity.start(activity!!, DiscloseDynamicFragment::class.java)
        }
        // No error callback is given, so on failure the header keeps its previous text.
        CommApi.getNewOneDynamic().request({
            if (it != null) {
                topView.findViewById<LinearLayout>(R.id.ll_top_view).visibility = View.VISIBLE
                // The notice type picks the message. Type 2 reads status, where 2 means rejected
                // and anything else pending. Types 3, 4, 5 and 7 put the sender's nickname first,
                // and 5 and 7 add the comment. Other types get a generic line. For example, type 5
                // with nickname "A" and comment "ok" gives "A评论了您的内容：ok".
                val tip = when (it.type) {
                    1 -> {
                        "您的内容审核成功！"
                    }
                    2 -> {
                        if (it.status == 2) {
                            "您的内容审核失败！"
                        } else {
                            "您的内容正在审核中..."
                        }
                    }
                    3 -> {
                        it.f_nickname + "赞成了您的内容！"
                    }
                    4 -> {
                        it.f_nickname + "反对了您的内容！"
                    }
                    5 -> {
                        it.f_nickname + "评论了您的内容：" + it.comment_content
                    }
                    6 -> {
                        "您的内容已被处理！"
                    }
                    7 -> {
                        it.f_nickname + "回复了您的评论：" + it.comment_content
                    }
                    else -> {
                        "有最新动态！"
                    }
                }
                topView.findViewById<TextView>(R.id.tv_disclose_dynamic).text =
                    tip
            }else{
                // With no notice the header row stays visible but its text is cleared.
                topView.findViewById<LinearLayout>(R.id.ll_top_view).visibility = View.VISIBLE
                topView.findViewById<TextView>(R.id.tv_disclose_dynamic).setText("")
            }
        })

    }

    private fun checkEmpty() {
        // mData is the base list's item store, so this reflects every page loaded so far.
        if (mData.isEmpty()) {
            pagerManger.showEmpty()
        } else {
            pagerManger.showContent()
        }
    }

    private fun showDeleteDialog(disclose: Disclose) {
        CommDialog.Builder(activity)
            .setTitle("提示")
            .setMessage("是否删除此内容？")
            .setCancelButton("否", null)
            .setConfirmButton("是") {
                // Deletion only starts after the user confirms.
                delete(disclose)
            }.show()
    }

    private fun delete(disclose: Disclose) {
        // news_id!! throws if it is null. On success the event goes out on the bus; this
        // fragment's own deleteSuccessEvent then removes the row, so it is not removed here. On
        // failure the error's message is shown as a toast.
        CommApi.deleteDisclose(disclose.news_id!!).request(childFragmentManager, {
            ToastUtil.showToast("删除成功")
            mEventBus.post(DeleteDiscloseSuccessEvent(disclose))
        }, {
            ToastUtil.showToast(it.message)
        })
    }

    // ------------------------------------------------
    //  点赞、反对、删除、收藏（取消）变化后，收到事件处理
    // ------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun likedEvent(event: LikedEvent) {
        // Only the first item with the same news_id is updated and redrawn; if none matches,
        // nothing happens.
        mData.firstOrNull { it.news_id == event.disclose.news_id }?.let { ViewBinder.letDiscloseLiked(it); mAdapter.notifyItemChanged(mData.indexOf(it)) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dislikedEvent(event: DislikedEvent) {
        // Same matching as likedEvent, but the item is marked disliked.
        mData.firstOrNull { it.news_id == event.disclose.news_id }?.let { ViewBinder.letDiscloseDisliked(it); mAdapter.notifyItemChanged(mData.indexOf(it)) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleteSuccessEvent(event: DeleteDiscloseSuccessEvent) {
        // The index is read before remove, because after removal indexOf would no longer find the
        // item.
        mData.firstOrNull { it.news_id == event.disclose.news_id }
            ?.let { val index = mData.indexOf(it); mData.remove(it); mAdapter.notifyItemRemoved(index)  }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun collectStatusChangedEvent(event: CollectStatusChangedEvent) {
        // Only collectionStatus is copied from the event's item; the other fields of the list item
        // are kept.
        mData.firstOrNull { it.news_id == event.disclose.news_id }?.let { it.collectionStatus = event.disclose.collectionStatus }
        // The item is searched for again to get the row position to redraw; the call runs whether
        // or not an item matched above.
        mAdapter.notifyItemChanged(mData.indexOf(mData.firstOrNull { it.news_id == event.disclose.news_id }))
    }

}
