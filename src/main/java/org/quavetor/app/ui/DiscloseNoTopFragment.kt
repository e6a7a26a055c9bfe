/*
 * Shows a paged feed of Disclose items for one special column, with a header that holds the user's
 * latest item, one hot item, column details and a strip of column tabs. It runs in one of two
 * modes. If a specID arrives in the "json_parameter" argument, only that column is loaded and the
 * tabs are hidden. Otherwise the column list is fetched first, and the chosen tab's id becomes
 * specID. specialConfig fetches the column's settings, which rename header labels, toggle sharing
 * and, through setConfig, decide where the publish button sits. initViews reads headerView, so
 * getTopScrollView must have run before it. The EventBus handlers keep the main list and the hot
 * list in step with like, dislike, delete and collect events raised elsewhere.
 */
package org.quavetor.app.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.pelnelix.ventures.bean.utils.TMSharedPUtil

import de.hdodenhof.circleimageview.CircleImageView

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.quavetor.app.R
import org.quavetor.app.context.AppCache
import org.quavetor.app.context.DiscloseApplication
import org.quavetor.app.context.UserManager
import org.quavetor.app.db.SharedPreferencesUtils
import org.quavetor.app.event.CollectStatusChangedEvent
import org.quavetor.app.event.DeleteDiscloseSuccessEvent
import org.quavetor.app.event.DislikedEvent
import org.quavetor.app.event.LikedEvent
import org.quavetor.app.model.Disclose
import org.quavetor.app.model.SpecialColumn
import org.quavetor.app.network.CommApi
import org.quavetor.app.util.HostDrawable
import org.quavetor.app.util.ShareUtils
import org.quavetor.app.util.SyncLocationManager
import org.quavetor.app.util.ToolUtil
import org.quavetor.app.util.ViewBinder
import org.quavetor.app.util.extend.checkLogin
import org.quavetor.app.widget.NoSpaceTextView
import org.quavetor.app.widget.ScaleTransitionPagerTitleView
import org.quavetor.lib.constant.CommConstants
import org.quavetor.lib.network.request
import org.quavetor.lib.ui.BaseListFragment
import org.quavetor.lib.ui.SingleFmActivity
import org.quavetor.lib.utils.AppUtil
import org.quavetor.lib.utils.CommUtils
import org.quavetor.lib.utils.ToastUtil
import org.quavetor.lib.utils.extends_.isNotEmpty
import org.quavetor.lib.utils.extends_.loadImage

/**
 * Main list rows use item_disclose and ViewBinder.bindDiscloseView, the same layout and binder as
 * the hot list, so an item looks the same in both. Paging state (mPageIndex), the data list
 * (mData) and its adapter (mAdapter) come from BaseListFragment.
 */
class DiscloseNoTopFragment : BaseListFragment<Disclose>() {

    override fun getLayoutId() = R.layout.disclose_notop_layout_home_list
    override fun getItemParams() = ItemParams(R.layout.item_disclose)
    override fun onViewBind(helper: BaseViewHolder, item: Disclose) =
        ViewBinder.bindDiscloseView(helper, item, this)

    /**
     * Assigned only in getTopScrollView. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var headerView: View
    /**
     * Built in initViews. getHotDiscloses and every event handler use it, so they must not run
     * before initViews.
     */
    private lateinit var hotAdapter: BaseQuickAdapter<Disclose, BaseViewHolder>

    /**
     * Column id as a string, and the switch between the two modes. It is set from the arguments,
     * or by getDiscloseColumn and tab clicks once columns load. After that it is non-empty, so
     * every later refresh takes the single-column branch for the chosen id.
     */
    var specID: String? = null
    /**
     * Columns in server order. currentSpecialColumnIndex and the tab titles use the same index.
     */
    var specialColumns = ArrayList<SpecialColumn>()
    /**
     * Only meaningful while specialColumns is non-empty, so each reader checks isNotEmpty or size
     * first.
     */
    var currentSpecialColumnIndex = 0

    /**
     * -1 means no column has been chosen yet. Otherwise it holds the chosen column's id, so a
     * reloaded column list can restore the same tab even if its position changed.
     */
    var currentSpecialColumnId = -1

    /**
     * HostDrawable and DiscloseApplication are set up before super.onCreate runs the base setup.
     * activity!! throws if the fragment is not attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        HostDrawable.initModel(activity!!)
        DiscloseApplication.init(activity!!.application)
        super.onCreate(savedInstanceState)
    }

    override fun initViews() {
        super.initViews()
        // Color.parseColor throws IllegalArgumentException if the stored theme colour string
        // cannot be parsed.
        val bgColor: String = TMSharedPUtil.getTMThemeColor(context)
        val color: Int = Color.parseColor(bgColor)
        //获取图片的背景drawable
        val drawable: GradientDrawable =
            requireView().findViewById<ImageView>(R.id.ivPublishDisclose).background as GradientDrawable
        //修改颜色
        drawable.setColor(color)
        //修改后设置为背景
        requireView().findViewById<ImageView>(R.id.ivPublishDisclose).background = drawable

        ToolUtil.reSetToolBarBg(requireView().findViewById<Toolbar>(R.id.toolbar))

        pagerManger.showContent()

        // The argument is a JSON object string, and only its "specID" key is read. A malformed
        // string makes Gson throw. A missing key leaves specID null, which selects the
        // multi-column mode.
        val jsonParam = arguments?.getString("json_parameter")
        if (!jsonParam.isNullOrEmpty()) {
            val json: JsonObject = Gson().fromJson(jsonParam, JsonObject::class.java)
            if (json.has("specID")) {
                specID = json.get("specID").asString
                // In single-column mode the config request starts now. In multi-column mode it
                // starts later, from getDiscloseColumn.
                specialConfig()
            }
        }




        // Both publish buttons lead to createDisClose. setConfig decides which one is visible.
        requireView().findViewById<ImageView>(R.id.ivPublishDisclose).setOnClickListener {
            createDisClose()
        }
        requireView().findViewById<ImageView>(R.id.image_create).setOnClickListener {
            createDisClose()
        }
        SyncLocationManager.getInstance().requestOnceLocation(null)

        // The column id goes to MyDiscloseFragment under "specID" and may be null. The screen
        // opens only if checkLogin runs its block.
        headerView.findViewById<TextView>(R.id.tv_my_disclose).setOnClickListener {
            checkLogin(activity) { SingleFmActivity.start(requireActivity(), MyDiscloseFragment::class.java, Bundle().apply { putString("specID", specID) }) }
        }

        // Opens the hot list for specID, or else for the current tab's column. If neither exists
        // (no specID and no columns loaded), the tap does nothing.
        headerView.findViewById<NoSpaceTextView>(R.id.tv_hot).setOnClickListener {
            if (specID.isNullOrEmpty()) {
                if(specialColumns.isNotEmpty()){
                    SingleFmActivity.start(
                        activity!!,
                        DiscloseListFragment::class.java,
                        DiscloseListFragment.getBundle(
                            DiscloseListFragment.TYPE_HOT,
                            specialColumns[currentSpecialColumnIndex].id.toString()
                        )
                    )
                }
            } else {
                SingleFmActivity.start(
                    activity!!,
                    DiscloseListFragment::class.java,
                    DiscloseListFragment.getBundle(DiscloseListFragment.TYPE_HOT, specID!!)
                )

            }
        }
        // Same target and fallback as the tv_hot click above.
        headerView.findViewById<ImageView>(R.id.image_next).setOnClickListener {
            if (specID.isNullOrEmpty()) {
                if(specialColumns.isNotEmpty()){
                    SingleFmActivity.start(
                        activity!!,
                        DiscloseListFragment::class.java,
                        DiscloseListFragment.getBundle(
                            DiscloseListFragment.TYPE_HOT,
                            specialColumns[currentSpecialColumnIndex].id.toString()
                        )
                    )
                }

            } else {
                SingleFmActivity.start(
                    activity!!,
                    DiscloseListFragment::class.java,
                    DiscloseListFragment.getBundle(DiscloseListFragment.TYPE_HOT, specID!!)
                )

            }
        }
        // The hot RecyclerView sits inside the header, so nested scrolling is switched off for it.
        // Its rows then do not take part in scrolling as a separate list.
        headerView.findViewById<RecyclerView>(R.id.rv_hot).isNestedScrollingEnabled = false
        headerView.findViewById<RecyclerView>(R.id.rv_hot).layoutManager =
            LinearLayoutManager(activity)
        // Shows at most one item, because getHotDiscloses passes only the first result.
        hotAdapter =
            object : BaseQuickAdapter<Disclose, BaseViewHolder>(R.layout.item_disclose) {
                override fun convert(helper: BaseViewHolder, item: Disclose) {
                    ViewBinder.bindDiscloseView(helper, item, this@DiscloseNoTopFragment)
                }
            }
        headerView.findViewById<RecyclerView>(R.id.rv_hot).adapter = hotAdapter

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableRefresh(true)

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            ?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // The page index is raised before the request. getNewestDiscloses lowers it
                    // again on failure, so a later load-more retries the same page.
                    ++mPageIndex
                    if (specID.isNullOrEmpty()) {
                        if(specialColumns.isNotEmpty()){
                            getNewestDiscloses(specialColumns[currentSpecialColumnIndex].id.toString())
                        }
                    } else {
                        getNewestDiscloses(specID!!)
                    }
                }

                // Resetting to PAGE_START makes getNewestDiscloses treat the result as a first
                // page. In multi-column mode the column list is reloaded, and it then requests the
                // newest and hot items itself. A tab click sets specID before autoRefresh, so that
                // path ends in the else branch for the new column.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    mPageIndex = CommConstants.PAGE_START
                    if (specID.isNullOrEmpty()) {
                        getDiscloseColumn()
                    } else {
                        getNewestDiscloses(specID!!)
                        getMyDiscloses()
                        getHotDiscloses(specID!!)
                    }
                }
            })

        // The first load waits for the AppCache.getConfig callback, so no list request goes out
        // before it fires.
        if (specID.isNullOrEmpty()) {
            requireView().findViewById<MagicIndicator>(R.id.magic_disclose).visibility =
                View.VISIBLE
            headerView.findViewById<LinearLayout>(R.id.llSpec).visibility = View.VISIBLE
            AppCache.getConfig {
                getDiscloseColumn()
            }
        } else {
            requireView().findViewById<MagicIndicator>(R.id.magic_disclose).visibility = View.GONE
            headerView.findViewById<LinearLayout>(R.id.llSpec).visibility = View.GONE
            AppCache.getConfig {
                getNewestDiscloses(specID!!)
                getMyDiscloses()
                getHotDiscloses(specID!!)
            }
        }


    }

    /**
     * Requests settings for specID, sending "" when it is null. A non-null result is applied to
     * the publish button through setConfig, saved as JSON, and used for the header labels, icon
     * and share button. A null result changes nothing. Called once per column switch, so the last
     * column loaded owns the saved config.
     */
    fun specialConfig() {

        val call = CommApi.getSpecialConfig(specID ?: "")

        val progressCallback = { response: SpecialColumn? ->
            response?.let {
                setConfig(it)

                val config = Gson().toJson(it)
                // Each call overwrites the same "config_key" entry. Only the most recently loaded
                // column's settings stay stored.
                SharedPreferencesUtils(context).saveString("config_key", config)

                // An empty or null custom name falls back to the default label. tv_hot and
                // most_new below work the same way.
                if (!TextUtils.isEmpty(it.name_as)) {
                    headerView.findViewById<TextView>(R.id.tv_my_disclose_tip).text = it.name_as
                } else {
                    headerView.findViewById<TextView>(R.id.tv_my_disclose_tip).text = "我的报料"
                }

                // ic_info is used as placeholder, on load error, and as fallback when the icon URL
                // is null.
                Glide.with(activity!!).load(it.icon).apply(
                    RequestOptions().error(R.drawable.ic_info)
                        .placeholder(R.drawable.ic_info)
                        .fallback(R.drawable.ic_info)
                ).into(headerView.findViewById(R.id.iv_my_disclose_tip))

                if (!TextUtils.isEmpty(it.hot_palte_as)) {
                    headerView.findViewById<NoSpaceTextView>(R.id.tv_hot).text =
                        it.hot_palte_as
                } else {
                    headerView.findViewById<NoSpaceTextView>(R.id.tv_hot).text = "热门"
                }

                if (!TextUtils.isEmpty(it.new_plate_as)) {
                    headerView.findViewById<NoSpaceTextView>(R.id.most_new).text =
                        it.new_plate_as
                } else {
                    headerView.findViewById<NoSpaceTextView>(R.id.most_new).text = "最新"
                }
                //分享按钮是否显示
                if (it.is_share == 1) {
                    headerView.findViewById<ImageView>(R.id.image_share).visibility = View.VISIBLE
                    headerView.findViewById<ImageView>(R.id.image_share).setOnClickListener { _ ->
                        ShareUtils.share(
                            activity,
                            it.title,
                            it.intro,
                            it.share_url,
                            it.logo
                        )
                    }
                } else {
                    headerView.findViewById<ImageView>(R.id.image_share).visibility = View.GONE
                }
            }
        }

        // On failure the standard publish button is shown, so the user still has a way to post.
        val errorFun = { t: Throwable ->
            (t as java.lang.Throwable).printStackTrace()
            requireView().findViewById<RelativeLayout>(R.id.relate_PublishDisclose).visibility =
                View.VISIBLE
        }

        request(
            call,
            childFragmentManager,
            progressCallback,
            errorFun,

            )

    }

    /**
     * Runs only if checkLogin runs its block. With an empty specID nothing opens. Otherwise
     * DiscloseJavaActivity starts with disclose_type "create" and the column id.
     */
    private fun createDisClose() {
        checkLogin(activity) {
            if (!specID.isNullOrEmpty()) {
                val intent = Intent(activity!!, DiscloseJavaActivity::class.java);
                intent.putExtra("disclose_type", "create");
                intent.putExtra("specID", specID);
                startActivity(intent);
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so the header's latest own item is fetched
        // again after returning from another screen.
        getMyDiscloses()
    }

    /**
     * Inflates the header with no parent and tints its icons and tip text with the theme colour.
     * The view is kept in headerView, which initViews and every header update read.
     */
    override fun getTopScrollView(): View {
        val inflate = layoutInflater.inflate(R.layout.header_disclose_home, null)
        inflate.findViewById<TextView>(R.id.tv_my_disclose_tip).setTextColor(AppUtil.getThemeColor())
        val url = inflate.findViewById<ImageView>(R.id.iv_hot).drawable
        CommUtils.changeDrawableColor(url, TMSharedPUtil.getTMThemeColor(inflate.context))
        val newUrl = inflate.findViewById<ImageView>(R.id.iv_new).drawable
        CommUtils.changeDrawableColor(newUrl, TMSharedPUtil.getTMThemeColor(inflate.context))
        ToolUtil.setImageThemeColor(inflate.findViewById(R.id.iv_my_disclose_tip))
        ToolUtil.setImageThemeColor(inflate.findViewById(R.id.image_share))
        headerView = inflate
        return inflate
    }

    /**
     * 获取专栏
     */
    fun getDiscloseColumn() {
        // Rebuilt on each call. Its titles match specialColumns index for index, because both are
        // filled from the same response in the same order.
        val titleDataList = ArrayList<String>()
        val call = CommApi.getSpecialColumns()

        val progressFun = { response: List<SpecialColumn>? ->
            if (response.isNotEmpty()) {

                // Replaces the column list rather than appending to it, so reloads do not
                // duplicate tabs.
                specialColumns.clear()
                specialColumns.addAll(response!!)
                response.forEach {
                    titleDataList.add(it.short_title)
                }
                // 处理缓存的当前栏目id
                if (currentSpecialColumnId != -1) {
                    val tmp =
                        specialColumns.indexOfFirst { specialColumn -> specialColumn.id == currentSpecialColumnId }
                    currentSpecialColumnIndex = if (tmp != -1) tmp else 0
                }

                if (specialColumns.size > 0) {
                    showSpecialColumnInfo(specialColumns[currentSpecialColumnIndex])
                    initSpecialColumnTab(titleDataList)
                    // Records the chosen id so the next reload can find the same column again.
                    currentSpecialColumnId = specialColumns[currentSpecialColumnIndex].id
                    getNewestDiscloses(specialColumns[currentSpecialColumnIndex].id.toString())
                    getHotDiscloses(specialColumns[currentSpecialColumnIndex].id.toString())
                    // Marks the restored tab as selected, since building the navigator does not
                    // select it.
                    requireView().findViewById<MagicIndicator>(R.id.magic_disclose)
                        .onPageSelected(currentSpecialColumnIndex)
                    // Setting specID makes later pull-to-refresh calls take the single-column
                    // branch for this column instead of reloading the column list.
                    specID = specialColumns[currentSpecialColumnIndex].id.toString()
                    specialConfig()

                }
                // With exactly one column there is nothing to switch between, so the tab strip and
                // column info block are hidden.
                if (specialColumns.size == 1) {
                    requireView().findViewById<MagicIndicator>(R.id.magic_disclose).visibility =
                        View.GONE
                    headerView.findViewById<LinearLayout>(R.id.llSpec).visibility = View.GONE
                } else {
                    requireView().findViewById<MagicIndicator>(R.id.magic_disclose).visibility =
                        View.VISIBLE
                    headerView.findViewById<LinearLayout>(R.id.llSpec).visibility = View.VISIBLE
                }
            } else {
                // An empty or missing response leaves the existing columns and list untouched and
                // only shows a toast.
                ToastUtil.showToast("暂无分类")
            }
        }
        val errorFun = { t: Throwable -> ToastUtil.showToast(t.message) }
        request(call, childFragmentManager, progressFun, errorFun)
    }

    /**
     * Fills the header's column block with logo, title and intro, and prefixes the intro with a
     * fixed label.
     */
    fun showSpecialColumnInfo(specialColumn: SpecialColumn) {
        headerView.findViewById<CircleImageView>(R.id.ivSpecialColumnLogo)
            .loadImage(activity!!, specialColumn.logo, HostDrawable.getImageDefault(), true, 45)
        headerView.findViewById<TextView>(R.id.tvSpecialColumnName).text = specialColumn.title
        headerView.findViewById<TextView>(R.id.tvSpecialColumnIntro).text =
            "简介：" + specialColumn.intro
    }

    /**
     * Creates a new navigator on each call and replaces the old one on the MagicIndicator. The tab
     * count follows titleDataList, and each title uses the theme colour when selected.
     */
    private fun initSpecialColumnTab(titleDataList: ArrayList<String>) {
        val commonNavigator = CommonNavigator(activity)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount() = titleDataList.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val title = ScaleTransitionPagerTitleView(context)
                title.normalColor = resources.getColor(R.color.color_333033)
                title.selectedColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(context))
                title.textSize = 18f
                title.text = titleDataList[index]
                // A tap switches column. It updates the index, the id and specID, reloads the
                // config, and updates the column info. autoRefresh then reaches onRefresh, which
                // fetches page one for the new specID.
                title.setOnClickListener {
                    currentSpecialColumnIndex = index
                    currentSpecialColumnId =specialColumns[index].id
                    specID=specialColumns[index].id.toString()
                    specialConfig()
                    showSpecialColumnInfo(specialColumns[index])
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
                    commonNavigator.onPageSelected(index)
                    commonNavigator.notifyDataSetChanged()
                }
                return title
            }

            // No indicator is supplied, so the selected tab is marked only by its title's selected
            // colour.
            override fun getIndicator(context: Context?): IPagerIndicator? {
                return null
            }
        }
        requireView().findViewById<MagicIndicator>(R.id.magic_disclose).navigator = commonNavigator
    }

    /**
     * The container is always shown. When logged out, the text is cleared and no request is sent.
     * When logged in, the first returned item's burst_content is shown, or empty text if there are
     * none. No error callback is passed.
     */
    private fun getMyDiscloses() {
        headerView.findViewById<LinearLayout>(R.id.ll_my_discloses).visibility = View.VISIBLE
        if (!UserManager.isLogined) {
            headerView.findViewById<TextView>(R.id.tv_my_disclose).text = ""
            return
        }
        val call = CommApi.getMyDiscloses()

        val progressFun = { response: List<Disclose>? ->
            if (response.isNotEmpty()) {

                headerView.findViewById<TextView>(R.id.tv_my_disclose).text =
                    response!![0].burst_content

            } else {
                headerView.findViewById<TextView>(R.id.tv_my_disclose).text = ""
            }
        }
        request(call, progressFun)
    }

    /**
     * Only the first result is kept. For example, five returned items still leave one row. An
     * empty or missing response clears the hot list.
     */
    private fun getHotDiscloses(special_column_id: String) {
        val call = CommApi.getHotDiscloses(special_column_id)

        val progressFun = { response: List<Disclose>? ->
            if (response.isNotEmpty()) {
                hotAdapter.replaceData(response!!.take(1))
            } else {
                hotAdapter.replaceData(ArrayList())
            }
        }
        val errorFun = { t: Throwable -> ToastUtil.showToast(t.message) }
        request(call, progressFun, errorFun)
    }

    /**
     * Fetches the page at the current mPageIndex. Both refresh and load-more spinners are stopped
     * on success and on failure, because either gesture can lead here. A page shorter than
     * PAGE_SIZE tells the refresh layout there is no more data.
     */
    private fun getNewestDiscloses(special_column_id: String) {
        val responseCall = CommApi.getNewestDiscloses(mPageIndex, special_column_id)
        val successFun = { response: List<Disclose>? ->
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            if (response.isNotEmpty()) {
                putData(response!!)
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                    ?.setNoMoreData(response.size < CommConstants.PAGE_SIZE)
            } else {
                // An empty first page clears the list; an empty later page only marks no more
                // data.
                if (mPageIndex == CommConstants.PAGE_START) clearData()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                    ?.setNoMoreData(true)
            }
        }
        // Undoes the increment from onLoadMore, but never goes below PAGE_START. For example, if
        // fetching page PAGE_START+2 fails, the index returns to PAGE_START+1, and the next
        // load-more asks for PAGE_START+2 again.
        val errorFun = { t: Throwable ->
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
            if (mPageIndex > CommConstants.PAGE_START) mPageIndex--
        }
        request(responseCall, successFun, errorFun)
    }

    /**
     * 设置配置
     */
    private fun setConfig(specialColumn: SpecialColumn) {
        // "leftTop" puts the publish button in the header and hides both bottom buttons. Any other
        // value hides the header button and shows one bottom button.
        if ("leftTop" == specialColumn.button_position) {
            //显示左上角
            if (!TextUtils.isEmpty(specialColumn.send_button_logo)) {
                val requestOptions = RequestOptions.placeholderOf(R.drawable.zg_camera)
                    .error(R.drawable.zg_camera)
                activity?.let {
                    Glide.with(it).applyDefaultRequestOptions(requestOptions)
                        .load(specialColumn.send_button_logo)
                        .into(requireView().findViewById<ImageView>(R.id.ivPublishDisclose_head))

                }
                requireView().findViewById<ImageView>(R.id.ivPublishDisclose_head).background =
                    null
                requireView().findViewById<ImageView>(R.id.imageCamera_head).visibility =
                    View.GONE
            } else {
                // With no logo, the image is cleared and the camera icon shown. The circle
                // background is tinted with the theme colour. If an earlier logo removed the
                // background, it is rebuilt from bg_grey_circle.
                requireView().findViewById<ImageView>(R.id.ivPublishDisclose_head)
                    .setImageBitmap(null)
                requireView().findViewById<ImageView>(R.id.imageCamera_head).visibility =
                    View.VISIBLE
                val bgColor: String = TMSharedPUtil.getTMThemeColor(context)
                val color: Int = Color.parseColor(bgColor)
                if (requireView().findViewById<ImageView>(R.id.ivPublishDisclose_head).background != null) {
                    val drawable: GradientDrawable =
                        requireView().findViewById<ImageView>(R.id.ivPublishDisclose_head).background as GradientDrawable
                    drawable.setColor(color)
                    requireView().findViewById<ImageView>(R.id.ivPublishDisclose_head).background =
                        drawable
                } else {
                    val drawable: GradientDrawable =
                        resources.getDrawable(R.drawable.bg_grey_circle) as GradientDrawable
                    drawable.setColor(color)
                    requireView().findViewById<ImageView>(R.id.ivPublishDisclose_head).background =
                        drawable
                }
            }
            // An empty or null button_desc falls back to the default text.
            if (!TextUtils.isEmpty(specialColumn.button_desc)
            ) {
                requireView().findViewById<TextView>(R.id.tv_publishDisclose_head).text =
                    specialColumn.button_desc
            } else {
                requireView().findViewById<TextView>(R.id.tv_publishDisclose_head).text =
                    "我要报料"
            }

            // Both the frame and its label open createDisClose, so a tap anywhere on the header
            // button works.
            requireView().findViewById<FrameLayout>(R.id.relate_PublishDisclose_head)
                .setOnClickListener {
                    createDisClose()
                }
            requireView().findViewById<TextView>(R.id.tv_publishDisclose_head).setOnClickListener {
                createDisClose()
            }
            requireView().findViewById<TextView>(R.id.tv_publishDisclose_head)
                .setTextColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(context)))
            requireView().findViewById<TextView>(R.id.tv_publishDisclose_head).visibility =
                View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.relate_PublishDisclose_head).visibility =
                View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.relate_PublishDisclose).visibility =
                View.GONE
            requireView().findViewById<ImageView>(R.id.image_create).visibility = View.GONE

        } else {
            // A custom logo is shown through image_create and the default bottom button is hidden.
            // Without a logo, the default bottom button is shown instead.
            if (!TextUtils.isEmpty(specialColumn.send_button_logo)) {
                val requestOptions = RequestOptions.placeholderOf(R.drawable.zg_camera)
                    .error(R.drawable.zg_camera)
                activity?.let {
                    Glide.with(it).applyDefaultRequestOptions(requestOptions)
                        .load(specialColumn.send_button_logo)
                        .into(requireView().findViewById<ImageView>(R.id.image_create))

                }
                requireView().findViewById<RelativeLayout>(R.id.relate_PublishDisclose).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.image_create).visibility = View.VISIBLE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.relate_PublishDisclose).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.image_create).visibility = View.GONE
            }
            requireView().findViewById<FrameLayout>(R.id.relate_PublishDisclose_head).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tv_publishDisclose_head).visibility =
                View.GONE
        }
    }

    /**
     * Only the first item with a matching news_id is updated in each list, and a list without it
     * is left alone. Main-list rows are notified at data index + 1, while hot rows use the index
     * unchanged. For example, mData index 0 is notified as position 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun likedEvent(event: LikedEvent) {
        mData.firstOrNull { it.news_id == event.disclose.news_id }?.let {
            ViewBinder.letDiscloseLiked(it)
            mAdapter.notifyItemChanged(mData.indexOf(it) + 1)
        }
        hotAdapter.data.firstOrNull { it.news_id == event.disclose.news_id }?.let {
            ViewBinder.letDiscloseLiked(it)
            hotAdapter.notifyItemChanged(hotAdapter.data.indexOf(it))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dislikedEvent(event: DislikedEvent) {
        mData.firstOrNull { it.news_id == event.disclose.news_id }?.let {
            ViewBinder.letDiscloseDisliked(it)
            mAdapter.notifyItemChanged(mData.indexOf(it) + 1)
        }
        hotAdapter.data.firstOrNull { it.news_id == event.disclose.news_id }?.let {
            ViewBinder.letDiscloseDisliked(it)
            hotAdapter.notifyItemChanged(hotAdapter.data.indexOf(it))
        }
    }

    /**
     * The index is taken before removal, because indexOf returns -1 once the item is gone. The
     * same +1 offset applies to the main list as in the like handlers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleteSuccessEvent(event: DeleteDiscloseSuccessEvent) {
        mData.firstOrNull { it.news_id == event.disclose.news_id }?.let {
            val index = mData.indexOf(it)
            mData.remove(it)
            mAdapter.notifyItemRemoved(index + 1)
        }
        hotAdapter.data.firstOrNull { it.news_id == event.disclose.news_id }?.let {
            val index = hotAdapter.data.indexOf(it)
            hotAdapter.data.remove(it)
            hotAdapter.notifyItemRemoved(index)
        }
    }

    /**
     * Copies only collectionStatus from the event's item onto the matching item in each list, then
     * redraws that row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun collectStatusChangedEvent(event: CollectStatusChangedEvent) {
        mData.firstOrNull { it.news_id == event.disclose.news_id }?.let {
            it.collectionStatus = event.disclose.collectionStatus
            mAdapter.notifyItemChanged(mData.indexOf(it) + 1)
        }
        hotAdapter.data.firstOrNull { it.news_id == event.disclose.news_id }?.let {
            it.collectionStatus = event.disclose.collectionStatus
            hotAdapter.notifyItemChanged(hotAdapter.data.indexOf(it))
        }
    }

}
