/*
 * Drives the disclosure home screen: a paged list of newest items from the base list fragment,
 * plus a header with the current column's info, one hot item, the user's latest post and a publish
 * button styled from server config. It runs in one of two modes, chosen once in initViews: a fixed
 * specID from the json_parameter argument, or column mode, where getDiscloseColumn loads columns,
 * builds the tab bar and then sets specID itself. After that, refresh, load-more and the hot links
 * all query specID. EventBus handlers keep both lists in step with like, dislike, delete and
 * collect changes.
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
import org.quavetor.lib.utils.extends_.loadImage

/**
 * 爆料模块 - 首页
 */
class DiscloseHomeFragment : BaseListFragment<Disclose>() {
    /**
     * Assigned only in getTopScrollView; every later use here relies on that call having happened
     * first, or lateinit access throws.
     */
    private lateinit var headerView: View    // 头部 view
    private lateinit var hotAdapter: BaseQuickAdapter<Disclose, BaseViewHolder> // 热门信息 Adapter

    /**
     * Index into specialColumns of the selected tab, used whenever specID is empty to pick the
     * column id for list requests.
     */
    private var currentSpecialColumnIndex = 0
    /**
     * Id of the selected column, with -1 meaning none chosen yet; getDiscloseColumn uses it to
     * find the same column again after the list is reloaded.
     */
    private var currentSpecialColumnId = -1
    private var specialColumns = arrayListOf<SpecialColumn>()
    /**
     * Column id that every list, config and publish request is scoped to. It comes from
     * json_parameter, or in column mode it is written by getDiscloseColumn and by tab clicks.
     */
    var specID: String? =  null

    // 创建时数据的载入+初始化
    override fun onCreate(savedInstanceState: Bundle?) {
        // Both initialisers run before super.onCreate, so they are in place before the base
        // class's create logic runs.
        HostDrawable.initModel(context)
        DiscloseApplication.init(activity!!.application)
        super.onCreate(savedInstanceState)
    }
    override fun getLayoutId() = R.layout.layout_home_list
    override fun getItemParams() = ItemParams(R.layout.item_disclose)

    override fun initViews() {
        super.initViews()
        setTitle("搜索内容")
        val title_view = requireView().findViewById<TextView>(R.id.toolbarTitle)
        val titleColor = TMSharedPUtil.getTMThemeColor(context)
        CommUtils.setTitleTextColor(title_view, titleColor!!)
        /*주칠조정*/
        val colorAsInt = Color.parseColor(TMSharedPUtil.getTMThemeColor(context))
        var drawable: GradientDrawable? = null
        // The cast needs the publish button's background to be a GradientDrawable; any other
        // drawable type throws ClassCastException. Its fill is then set to the theme colour.
        drawable = requireView().findViewById<ImageView>(R.id.ivPublishDisclose).background as GradientDrawable
        drawable.setColor(colorAsInt!!)
        requireView().findViewById<ImageView>(R.id.ivPublishDisclose).background = drawable

        //初始化标题栏颜色
        ToolUtil.reSetToolBarBg(requireView().findViewById(R.id.toolbar))

        // A non-empty "title" argument replaces the default title set above; a null or empty value
        // leaves it unchanged.
        arguments?.let {
            if (it.containsKey("title")) {
                val title = it.getString("title")
                if (!title.isNullOrEmpty()) setTitle(title)
            }
        }
        pagerManger.showContent()

        //json_parameter 파싱하기
        val  str =  arguments?.getString("json_parameter")
        // json_parameter must be a JSON object string. When it holds specID, the fragment switches
        // to fixed-column mode and fetches that column's config at once, which writes into
        // headerView.
        if( !str.isNullOrEmpty()){
            val  gson  =  Gson()
            val  obj  =  gson.fromJson(str, JsonObject::class.java)
            //specID 파싱하기
            val  specID: String?
            if (obj.has("specID")) {
                specID = obj.get("specID").asString
                this.specID =  specID
                specialConfig()  //config 데이터 받기
            }
        }

        val ivHomeNotification = requireView().findViewById<ImageView>(R.id.ivHomeNotification)
        ivHomeNotification.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(context)))

        //주칠조정
        val ivSearch = requireView().findViewById<ImageView>(R.id.ivHomeSearch)
        val drawable_search = ivSearch.drawable
        if (activity != null) {
            CommUtils.changeDrawableColor(drawable_search, TMSharedPUtil.getTMThemeColor(context)!!)
        }

        requireView().findViewById<ImageView>(R.id.ivHomeDiscloseLogo).setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(context)))

        //기사 작성
        requireView().findViewById<ImageView>(R.id.ivPublishDisclose).setOnClickListener {
            createDisClose()
        }
        //기사 작성
        requireView().findViewById<ImageView>(R.id.image_create).setOnClickListener {
            createDisClose()
        }

        // 검사창기사 검색
        requireView().findViewById<LinearLayout>(R.id.llSearchDisclose).setOnClickListener {
            SingleFmActivity.start(requireActivity(), SearchDiscloseFragment::class.java)
        }
        // 爆料 알림(기사
        requireView().findViewById<ImageView>(R.id.ivHomeNotification).setOnClickListener {
            // The notification screen opens only through checkLogin, so only logged-in users reach
            // it.
            checkLogin(activity) {
                SingleFmActivity.start(requireActivity(), DiscloseDynamicFragment::class.java)
            }
        }

        // 位置信息
        SyncLocationManager.getInstance().requestOnceLocation(null)

        // 내자신이 발송한 뉴스
        headerView.findViewById<TextView>(R.id.tv_my_disclose).setOnClickListener {
            // Passes the current specID, which may be null in column mode before the columns have
            // loaded.
            checkLogin(activity) {
                SingleFmActivity.start(requireActivity(), MyDiscloseFragment::class.java, Bundle().apply { putString("specID", specID) })
            }
        }

        headerView.findViewById<NoSpaceTextView>(R.id.tv_hot).setOnClickListener {
            // Before a column is chosen the hot list uses the selected tab's id; with no columns
            // loaded yet the click does nothing. Once specID is set, that id is used directly.
            // image_next below repeats this logic.
            if( specID.isNullOrEmpty() ){
                if( specialColumns.isNotEmpty() ){
                    SingleFmActivity.start(requireActivity(), DiscloseListFragment::class.java, DiscloseListFragment.getBundle(
                            DiscloseListFragment.TYPE_HOT, specialColumns[currentSpecialColumnIndex].id.toString()
                    ))
                }
            }else{
                SingleFmActivity.start(requireActivity(), DiscloseListFragment::class.java, DiscloseListFragment.getBundle(
                    DiscloseListFragment.TYPE_HOT, specID.toString() ))
            }
        }
        headerView.findViewById<ImageView>(R.id.image_next).setOnClickListener {
            if( specID.isNullOrEmpty() ){
                if( specialColumns.isNotEmpty() ){
                    SingleFmActivity.start(requireActivity(), DiscloseListFragment::class.java, DiscloseListFragment.getBundle(
                        DiscloseListFragment.TYPE_HOT, specialColumns[currentSpecialColumnIndex].id.toString()
                    ))
                }
            }else{
                SingleFmActivity.start(requireActivity(), DiscloseListFragment::class.java, DiscloseListFragment.getBundle(
                    DiscloseListFragment.TYPE_HOT, specID.toString() ))
            }
        }


        // 인기 기사 v
        headerView.findViewById<RecyclerView>(R.id.rv_hot).isNestedScrollingEnabled = false
        // Nested scrolling is turned off just above, so the hot list inside the header does not
        // scroll on its own and the outer list handles all scrolling.
        headerView.findViewById<RecyclerView>(R.id.rv_hot).layoutManager = LinearLayoutManager(activity)

        // Binds hot items with the same binder as the main list, so both render a Disclose the
        // same way.
        hotAdapter = object : BaseQuickAdapter<Disclose, BaseViewHolder>(R.layout.item_disclose) {
            override fun convert(helper: BaseViewHolder, item: Disclose) {
                ViewBinder.bindDiscloseView(helper, item, this@DiscloseHomeFragment)
            }
        }
        headerView.findViewById<RecyclerView>(R.id.rv_hot).adapter = hotAdapter

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page index is raised before the request; getNewestDiscloses lowers it again
                // on failure, so the next load-more asks for the same page.
                mPageIndex++
                if( specID.isNullOrEmpty() ){
                    if( specialColumns.isNotEmpty() )
                        getNewestDiscloses(specialColumns[currentSpecialColumnIndex].id.toString())
                }else{
                    getNewestDiscloses(specID.toString())
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPageIndex = CommConstants.PAGE_START
                // With no specID the whole column list is reloaded, and that chains into the
                // newest, hot and config requests. Once getDiscloseColumn has set specID, later
                // refreshes take the else branch and only reload the three lists for that id.
                if( specID.isNullOrEmpty() ){
                    getDiscloseColumn()
                }

                else{
                    getNewestDiscloses(specID.toString())
                    getMyDiscloses()
                    getHotDiscloses(specID.toString())
                }

            }

        })
        //specID 파싱 여부
        if( specID.isNullOrEmpty() ){
            // Column mode shows the tab bar and column info block, then loads columns once the app
            // config has arrived.
            requireView().findViewById<MagicIndicator>(R.id.magic_disclose).visibility = View.VISIBLE
            headerView.findViewById<LinearLayout>(R.id.llSpec)?.visibility = View.VISIBLE
            // The config callback supplies the logo URL; a null config or logo falls back to the
            // bundled logo.
            AppCache.getConfig {
                getDiscloseColumn()
                Glide.with(requireActivity())
                        .load(it?.logo)
                        .apply(RequestOptions()
                                .fallback(R.drawable.ic_disclose_logo)
                                .placeholder(R.drawable.ic_disclose_logo)
                                .error(R.drawable.ic_disclose_logo)
                        )
                        .into(requireView().findViewById<ImageView>(R.id.ivHomeDiscloseLogo))
            }
        }else{
            requireView().findViewById<MagicIndicator>(R.id.magic_disclose).visibility = View.GONE
            headerView.findViewById<LinearLayout>(R.id.llSpec)?.visibility = View.GONE
            // Fixed mode hides the tabs and column info, and starts the newest, my-post and hot
            // requests for specID inside the config callback, after the logo request.
            AppCache.getConfig {

                Glide.with(requireActivity())
                        .load(it?.logo)
                        .apply(RequestOptions()
                                .fallback(R.drawable.ic_disclose_logo)
                                .placeholder(R.drawable.ic_disclose_logo)
                                .error(R.drawable.ic_disclose_logo)
                        )
                        .into(requireView().findViewById<ImageView>(R.id.ivHomeDiscloseLogo))
                getNewestDiscloses(specID.toString())
                getMyDiscloses()
                getHotDiscloses(specID.toString())
            }
        }

    }

    fun specialConfig(){
            // A null specID is sent as an empty string. A null result is ignored, so the header
            // keeps its earlier labels and icons.
            CommApi.getSpecialConfig(specID?:"").request(childFragmentManager,{
                if (it != null) {
                    setConfig(it)

                    //config데이터 캐쉬하기
                    val gson =  Gson()
                    // The whole config object is stored as JSON under "config_key" in shared
                    // preferences, overwritten on each successful call.
                    val strConfig = gson.toJson(it)
                    val  sharedPreferencesUtils =  SharedPreferencesUtils(context)
                    sharedPreferencesUtils.saveString("config_key", strConfig)

                        //键名
                        if (!TextUtils.isEmpty(it.name_as)) {
                            // Each server label falls back to a fixed default when empty;
                            // hot_palte_as and new_plate_as do the same for the hot and newest
                            // headings below.
                            headerView.findViewById<TextView>(R.id.tv_my_disclose_tip).text = it.name_as
                        } else {
                            headerView.findViewById<TextView>(R.id.tv_my_disclose_tip).text = "我的报料"
                        }
                        // 键图标
                        Glide.with(requireActivity())
                                .load(it.icon)
                                .apply(RequestOptions()
                                        .error(R.drawable.ic_info)
                                        .placeholder(R.drawable.ic_info)
                                        .fallback(R.drawable.ic_info)
                                )
                                .into(headerView.findViewById<ImageView>(R.id.iv_my_disclose_tip))

                        if (!TextUtils.isEmpty(it.hot_palte_as)) {
                            headerView.findViewById<NoSpaceTextView>(R.id.tv_hot).text = it.hot_palte_as
                        } else {
                            headerView.findViewById<NoSpaceTextView>(R.id.tv_hot).text = "热门"
                        }
                        if (!TextUtils.isEmpty(it.new_plate_as)) {
                            headerView.findViewById<NoSpaceTextView>(R.id.most_new).text = it.new_plate_as
                        } else {
                            headerView.findViewById<NoSpaceTextView>(R.id.most_new).text = "最新"
                        }
                        //알림
                        Glide.with(requireActivity())
                                .load(it.dynamic_icon)
                                .apply(RequestOptions()
                                        .error(R.drawable.ic_notification)
                                        .placeholder(R.drawable.ic_notification)
                                        .fallback(R.drawable.ic_notification)
                                )
                                .into(requireView().findViewById<ImageView>(R.id.ivHomeNotification))

                        // 공유 버튼 상태 조정
                        if (it.is_share == 1) {
                            // Sharing is offered only when is_share is exactly 1; any other value
                            // hides the button. The click uses this config's title, intro, share
                            // URL and logo.
                            headerView.findViewById<ImageView>(R.id.image_share).visibility = View.VISIBLE
                            headerView.findViewById<ImageView>(R.id.image_share).setOnClickListener(View.OnClickListener { _ ->
                                ShareUtils.share(activity, it.title, it.intro, it.share_url, it.logo)
                            })
                        } else {
                            headerView.findViewById<ImageView>(R.id.image_share).visibility = View.GONE
                        }


                }
            },{
                (it as java.lang.Throwable).printStackTrace()
                // When the config request fails, the default publish button stays visible, so
                // posting is still reachable.
                requireView().findViewById<RelativeLayout>(R.id.relate_PublishDisclose).visibility =  View.VISIBLE
            })
    }
    // 기사 작성 (로그인 필요)
    private fun createDisClose() {
        // Starts the editor in "create" mode with the current specID, only after the login check
        // passes.
        checkLogin(activity) {
            val  intent =  Intent(requireActivity(), DiscloseJavaActivity::class.java)
            intent.putExtra("disclose_type","create")
            intent.putExtra("specID",specID)
           startActivity(intent)
        }
    }

    // 내 기사 새로고침
    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the header shows the user's latest post after returning from
        // the editor or from login.
        getMyDiscloses()
    }

    override fun getTopScrollView(): View {
        // The header is inflated with no parent and tinted with the theme colour before the base
        // list attaches it.
        val view = layoutInflater.inflate(R.layout.header_disclose_home, null)
        /*주칠조정*/
        view.findViewById<TextView>(R.id.tv_my_disclose_tip).setTextColor(AppUtil.getThemeColor())
        val dr_hot = view.findViewById<ImageView>(R.id.iv_hot).drawable
        CommUtils.changeDrawableColor(dr_hot, TMSharedPUtil.getTMThemeColor(view.context)!!)
        val dr_hot_new = view.findViewById<ImageView>(R.id.iv_new).drawable
        CommUtils.changeDrawableColor(dr_hot_new, TMSharedPUtil.getTMThemeColor(view.context)!!)
        ToolUtil.setImageThemeColor(view.findViewById(R.id.iv_my_disclose_tip))
        ToolUtil.setImageThemeColor(view.findViewById(R.id.image_share))

        // The only place headerView is assigned; initViews, specialConfig and the list loaders all
        // depend on it.
        headerView = view
        return view
    }

    override fun onViewBind(helper: BaseViewHolder, item: Disclose) {
        ViewBinder.bindDiscloseView(helper, item, this)
    }

    // 检判 분류 조회
    private fun getDiscloseColumn() {
        val titleDataList = ArrayList<String>()

       // An empty or null column list shows a toast and leaves the existing columns, tabs and
       // lists unchanged.
       CommApi.getSpecialColumns().request(childFragmentManager,{
           if (it.isNullOrEmpty()) {
               ToastUtil.showToast("暂无分类")
           } else {
               val data = it
               specialColumns.clear()
               specialColumns.addAll(data)
               data.forEach {
                   titleDataList.add(it.short_title)
               }
               // 이전에 선택한 분류 위치 찾기, 없으면 첫 분류
               if (currentSpecialColumnId != -1) {
                   // Reselects the same column by id after reload. For example, with ids [5, 9,
                   // 12] and a previous id of 9, the index becomes 1; if 9 is gone, it resets to
                   // 0.
                   val foundIndex = specialColumns.indexOfFirst { it.id == currentSpecialColumnId }
                   currentSpecialColumnIndex = if (foundIndex >= 0) foundIndex else 0
               }

               // The selected column drives the header info, tabs, both lists and the indicator
               // position. Setting specID here switches later refreshes and hot-link clicks to the
               // fixed-id path.
               if (specialColumns.size > 0) {
                   // 선택된 분류 정보 표시
                   showSpecialColumnInfo(specialColumns[currentSpecialColumnIndex])
                   initSpecialColumnTab(titleDataList)
                   currentSpecialColumnId = specialColumns[currentSpecialColumnIndex].id
                   getNewestDiscloses(specialColumns[currentSpecialColumnIndex].id.toString())
                   getHotDiscloses(specialColumns[currentSpecialColumnIndex].id.toString())
                   requireView().findViewById<MagicIndicator>(R.id.magic_disclose).onPageSelected(currentSpecialColumnIndex)
                   specID = specialColumns[currentSpecialColumnIndex].id.toString()
                   specialConfig()
               }
               // With exactly one column the tab bar is hidden, since there is nothing to switch.
               // With more, the tabs and column info are shown.
               if (specialColumns.size == 1) {
                   requireView().findViewById<MagicIndicator>(R.id.magic_disclose).visibility = View.GONE
               } else {
                   requireView().findViewById<MagicIndicator>(R.id.magic_disclose).visibility = View.VISIBLE
                   headerView.findViewById<LinearLayout>(R.id.llSpec)?.visibility = View.VISIBLE
               }
           }
       },{
           ToastUtil.showToast(it.message)
       })
    }

    // 분류 정보 표시
    fun showSpecialColumnInfo(specialColumn: SpecialColumn) {
        headerView.findViewById<CircleImageView>(R.id.ivSpecialColumnLogo).loadImage(requireActivity(), specialColumn.logo,
                HostDrawable.getImageDefault(), true, 45)
        headerView.findViewById<TextView>(R.id.tvSpecialColumnName).text = specialColumn.title
        headerView.findViewById<TextView>(R.id.tvSpecialColumnIntro).text = "简介：" + specialColumn.intro
    }

    // 초기화 전용 탭막대
    private fun initSpecialColumnTab(titleDataList:ArrayList<String>) {
        // getIndicator returns null, so no indicator is drawn; the selected tab shows only through
        // ScaleTransitionPagerTitleView's selected colour.
        val commonNavigator = CommonNavigator(activity)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titleDataList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = ScaleTransitionPagerTitleView(context)
                titleView.setNormalColor(resources.getColor(R.color.color_333033))
                titleView.setSelectedColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(context)))
                titleView.textSize = 18f
                titleView.text = titleDataList[index]
                titleView.setOnClickListener {
                    // A tab click updates index, id and specID before autoRefresh. autoRefresh
                    // then calls onRefresh, which now sees a non-empty specID and reloads newest,
                    // my-post and hot for the new column.
                    currentSpecialColumnIndex = index
                    currentSpecialColumnId = specialColumns[index].id
                    specID =  specialColumns[index].id.toString()
                    specialConfig()
                    showSpecialColumnInfo(specialColumns[index])
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
                    commonNavigator.onPageSelected(index)
                    commonNavigator.notifyDataSetChanged()
                }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                return null
            }
        }
        requireView().findViewById<MagicIndicator>(R.id.magic_disclose).navigator = commonNavigator
    }

    // 내자신이 발송한 뉴스
    private fun getMyDiscloses() {
        // The block is shown even when logged out; a guest gets empty text and no request is sent.
        headerView.findViewById<LinearLayout>(R.id.ll_my_discloses).visibility = View.VISIBLE
        if (!UserManager.isLogined) {
            headerView.findViewById<TextView>(R.id.tv_my_disclose).text = ""
            return
        }
        CommApi.getMyDiscloses().request({
            val data = it
            if (!data.isNullOrEmpty()) {
                headerView.findViewById<TextView>(R.id.tv_my_disclose).text = data[0].burst_content
            } else {
                headerView.findViewById<TextView>(R.id.tv_my_disclose).text = ""
            }
        })
    }

    // 인기 기사
    private fun getHotDiscloses(special_column_id:String) {
        CommApi.getHotDiscloses(special_column_id).request({
            val data = it
            if (!data.isNullOrEmpty()) {
                // Only the first hot item is shown; an empty or null result clears the hot list.
                hotAdapter.replaceData(data.take(1))
            } else {
                hotAdapter.replaceData(arrayListOf())
            }
        },{
            ToastUtil.showToast(it.message)
        })
    }

    // 최신 기사
    private fun getNewestDiscloses(special_column_id: String) {
        // Both refresh and load-more animations are finished on each outcome, because this call
        // serves both gestures.
        CommApi.getNewestDiscloses(mPageIndex,special_column_id).request({
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            if (!it.isNullOrEmpty()) {
                val data = it
                putData(data)
                // A short page ends paging. For example, if PAGE_SIZE were 10 and 7 items came
                // back, load-more is switched off.
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setNoMoreData(data.size < CommConstants.PAGE_SIZE)
            } else {
                // An empty or null response turns load-more off. The list is cleared only when it
                // came from the first page.
                if (mPageIndex == CommConstants.PAGE_START) clearData()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setNoMoreData(true)
            }
        },{
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
            // Undoes the increment from onLoadMore so a retry asks for the same page; it never
            // drops below PAGE_START.
            if (mPageIndex > CommConstants.PAGE_START) mPageIndex--
        })
    }

    private fun setConfig(specialColumn: SpecialColumn) {
        // With button_position "leftTop" the header publish button is used and the default publish
        // button and image_create are hidden; any other value uses one of those two instead.
        if("leftTop" == specialColumn.button_position){
            if (!TextUtils.isEmpty(specialColumn.send_button_logo)) {
                val options: RequestOptions = RequestOptions.placeholderOf(R.drawable.zg_camera).error(R.drawable.zg_camera)
                if (activity != null) {
                    Glide.with(requireActivity()).applyDefaultRequestOptions(options).load(specialColumn.send_button_logo)
                            .into(requireView().findViewById<ImageView>(R.id.ivPublishDisclose_head))
                }
                requireView().findViewById<ImageView>(R.id.ivPublishDisclose_head).background = null
                requireView().findViewById<ImageView>(R.id.imageCamera_head).visibility = View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.ivPublishDisclose_head).setImageBitmap(null)
                requireView().findViewById<ImageView>(R.id.imageCamera_head).visibility = View.VISIBLE
                var colorAsInt = Color.parseColor(TMSharedPUtil.getTMThemeColor(context))
                var drawable: GradientDrawable? = null
                val tmp_背景 = requireView().findViewById<ImageView>(R.id.ivPublishDisclose_head)
                // Without a custom logo the header button shows the camera overlay on a
                // theme-coloured circle. If the view has no background yet, bg_grey_circle is
                // loaded and recoloured; that resource must be a GradientDrawable for the cast.
                if (tmp_背景.background != null) {
                    drawable = tmp_背景.background as GradientDrawable
                    drawable.setColor(colorAsInt!!)
                    tmp_背景.background = drawable
                } else {
                    drawable = resources.getDrawable(R.drawable.bg_grey_circle) as GradientDrawable
                    drawable.setColor(colorAsInt!!)
                    tmp_背景.background = drawable
                }
            }
            if (!TextUtils.isEmpty(specialColumn.button_desc)) {
                requireView().findViewById<TextView>(R.id.tv_publishDisclose_head).text = specialColumn.button_desc
            } else {
                requireView().findViewById<TextView>(R.id.tv_publishDisclose_head).text = "我要报料"
            }
            requireView().findViewById<FrameLayout>(R.id.relate_PublishDisclose_head).setOnClickListener(View.OnClickListener {
                createDisClose()
            })
            requireView().findViewById<TextView>(R.id.tv_publishDisclose_head).setOnClickListener(View.OnClickListener {
                createDisClose()
            })
            requireView().findViewById<TextView>(R.id.tv_publishDisclose_head).setTextColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(context)))
            requireView().findViewById<TextView>(R.id.tv_publishDisclose_head).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.relate_PublishDisclose_head).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.relate_PublishDisclose).visibility =  View.GONE
            requireView().findViewById<ImageView>(R.id.image_create).visibility = View.GONE
        }else {
            // A custom logo is shown in image_create in place of the default publish button;
            // without one the default button is shown. In both cases the header publish controls
            // are hidden.
            if (!TextUtils.isEmpty(specialColumn.send_button_logo)) {
                val options: RequestOptions = RequestOptions.placeholderOf(R.drawable.zg_camera).error(R.drawable.zg_camera)
                if (activity != null) {
                    Glide.with(requireActivity()).load(specialColumn.send_button_logo).apply(options)
                            .into(requireView().findViewById<ImageView>(R.id.image_create))
                }
                requireView().findViewById<RelativeLayout>(R.id.relate_PublishDisclose).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.image_create).visibility = View.VISIBLE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.relate_PublishDisclose).visibility =  View.VISIBLE
                requireView().findViewById<ImageView>(R.id.image_create).visibility = View.GONE
            }
            requireView().findViewById<FrameLayout>(R.id.relate_PublishDisclose_head).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_publishDisclose_head).visibility = View.GONE
        }
    }

    /**
     * Runs on the main thread, so the adapter changes below are made on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public  fun   likedEvent(event: LikedEvent){
        mData.find {
            it.news_id == event.disclose.news_id
        }?.also {
            ViewBinder.letDiscloseLiked(it)
            // Main list positions are offset by one from mData indices here, so an item at index 3
            // is notified at position 4. hotAdapter positions are not offset.
            mAdapter.notifyItemChanged(mData.indexOf(it) + 1)
        }

        hotAdapter.data.find {
            it.news_id == event.disclose.news_id
        }?.also {
            ViewBinder.letDiscloseLiked(it)
            hotAdapter.notifyItemChanged(hotAdapter.data.indexOf(it))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public  fun   dislikedEvent(event: DislikedEvent){
        mData.find {
            it.news_id == event.disclose.news_id
        }?.also {
            ViewBinder.letDiscloseDisliked(it)
            mAdapter.notifyItemChanged(mData.indexOf(it) + 1)
        }

        hotAdapter.data.find {
            it.news_id == event.disclose.news_id
        }?.also {
            ViewBinder.letDiscloseDisliked(it)
            hotAdapter.notifyItemChanged(hotAdapter.data.indexOf(it))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public  fun   deleteSuccessEvent(event: DeleteDiscloseSuccessEvent){
        mData.find {
            it.news_id == event.disclose.news_id
        }?.also {
            // The index is read before removal, because indexOf no longer finds the item
            // afterwards.
            val  idx  =  mData.indexOf(it)
            mData.remove(it)
            mAdapter.notifyItemRemoved(idx + 1)
        }

        hotAdapter.data.find {
            it.news_id == event.disclose.news_id
        }?.also {

            val  idx  =  hotAdapter.data.indexOf(it)
            hotAdapter.data.remove(it)
            hotAdapter.notifyItemRemoved(idx)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public  fun   collectStatusChangedEvent(event: CollectStatusChangedEvent){
        mData.find {
            it.news_id == event.disclose.news_id
        }?.also {
            // Only collectionStatus is copied from the event's item; other fields of the local
            // copy keep their current values.
            it.collectionStatus =  event.disclose.collectionStatus
            mAdapter.notifyItemChanged(mData.indexOf(it) + 1)
        }
        hotAdapter.data.find {
            it.news_id == event.disclose.news_id
        }?.also {
            it.collectionStatus =  event.disclose.collectionStatus
            hotAdapter.notifyItemChanged(hotAdapter.data.indexOf(it))
        }
    }
}
