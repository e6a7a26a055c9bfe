/*
 * Shows one Disclose post in detail: a header with author, media, handling status and like and
 * dislike counts, a paged list of comments, and a bottom input bar with an emoji panel. initViews
 * reads the Disclose from the arguments and starts three requests. loadDetail swaps in the server
 * copy and rebuilds the header. loadComments fills the list, and the refresh layout's listener
 * drives it through mPageIndex. The like, dislike, collect and comment actions update the header
 * views in place, and some of them post events on mEventBus. onCommentSuccess receives reply
 * events and bumps reply counts in the loaded comments.
 */
package org.quavetor.app.ui

import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.sqk.emojirelease.Emoji
import com.sqk.emojirelease.EmojiUtil
import com.sqk.emojirelease.FaceFragment
import com.pelnelix.ventures.share.bean.TMLinkShare
import com.pelnelix.ventures.share.util.TMShareUtil

import kotlinx.android.synthetic.main.bottom_disclose_detail.view.*
import kotlinx.android.synthetic.main.header_disclose_detail.view.*
import kotlinx.android.synthetic.main.item_comment.view.*
import kotlinx.android.synthetic.main.item_pic.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.quavetor.app.R
import org.quavetor.app.config.AppConfig
import org.quavetor.app.context.AppCache
import org.quavetor.app.context.AppCookie
import org.quavetor.app.context.UserManager
import org.quavetor.app.event.CollectStatusChangedEvent
import org.quavetor.app.event.CommentSuccessEvent
import org.quavetor.app.event.LikedEvent
import org.quavetor.app.model.Attchment
import org.quavetor.app.model.Comment
import org.quavetor.app.model.Disclose
import org.quavetor.app.network.CommApi
import org.quavetor.app.receiver.DataResponse
import org.quavetor.app.receiver.PointApi
import org.quavetor.app.util.HostDrawable
import org.quavetor.app.util.ToolUtil
import org.quavetor.app.util.ViewBinder
import org.quavetor.app.util.extend.checkLogin
import org.quavetor.app.widget.ImageDetailDialog
import org.quavetor.lib.constant.CommConstants.PAGE_SIZE
import org.quavetor.lib.constant.CommConstants.PAGE_START
import org.quavetor.lib.network.request
import org.quavetor.lib.ui.BaseListFragment
import org.quavetor.lib.utils.CommUtils
import org.quavetor.lib.utils.SoftInputUtil
import org.quavetor.lib.utils.ToastUtil
import org.quavetor.lib.utils.extends_.drawableLeft
import org.quavetor.lib.utils.extends_.isNotEmpty
import org.quavetor.lib.utils.extends_.loadImage
import org.quavetor.lib.utils.extends_.logd
import org.quavetor.lib.utils.extends_.toDateText

/**
 * The Comment type argument makes mData, putData, mAdapter and onViewBind work on comments.
 */
class DiscloseDetailFragment : BaseListFragment<Comment>() {

    companion object {
        /**
         * The key "disclose" must match the one initViews reads; initViews fails if the bundle
         * lacks it.
         */
        fun getBundle(disclose: Disclose): Bundle {
            val bundle = Bundle()
            bundle.putParcelable("disclose", disclose)
            return bundle
        }
    }

    /**
     * Each comment row is inflated from item_comment and then filled by onViewBind.
     */
    override fun getItemParams(): ItemParams {
        return ItemParams(R.layout.item_comment)
    }

    /**
     * Starts as the argument copy and is replaced by loadDetail. The requests read news_id and uid
     * with !!, so those must be non-null.
     */
    lateinit var disclose: Disclose

    /**
     * Looks the toolbar up again on every access and needs the fragment's view to exist.
     */
    private val toolbar: Toolbar
        get() = view!!.findViewById(R.id.toolbar)

    /**
     * Nullable, so every refresh call is skipped when there is no view or no refresh_layout in it.
     */
    private val refresh_layout: SmartRefreshLayout?
        get() = view?.findViewById(R.id.refresh_layout)

    override fun initViews() {
        // takeIf yields null when the key is absent, so the !! throws rather than leaving disclose
        // unset. disclose is assigned first because initHeaderView, reached through
        // getTopScrollView, reads it.
        disclose = arguments?.takeIf { it.containsKey("disclose") }?.getParcelable<Disclose>("disclose")!!
        super.initViews()
        setTitle("详情")
        CommUtils.setTitleTextColor(view!!.findViewById(R.id.toolbarTitle))
        // The navigation icon is tinted only while the fragment is attached to an activity.
        activity?.let { act -> toolbar.navigationIcon?.let { CommUtils.changeDrawableColor(it, act) } }
        ToolUtil.reSetToolBarBg(toolbar)
        pagerManger.showContent()
        // loadDetail and loadComments run as separate requests, so their results can arrive in
        // either order.
        getConfig()
        loadDetail()
        loadComments()
        // The emoji picker goes into fl_emoji, which lives in bottomView, so getBottomView must
        // already have run when an emoji callback fires.
        fragmentManager!!.beginTransaction().replace(
                R.id.fl_emoji, FaceFragment.Instance().apply {
            this.setListener(object : FaceFragment.OnEmojiClickListener {
                override fun onEmojiClick(emoji: Emoji?) {
                    emoji?.apply {
                        // selectionStart is -1 when the field has no cursor. In that case the
                        // emoji text is appended at the end; otherwise it is inserted at the
                        // cursor.
                        val index: Int = bottomView.et_content.selectionStart
                        val edit: Editable = bottomView.et_content.editableText//获取EditText的文字

                        if (index < 0) {
                            edit.append(this.content)
                        } else {
                            edit.insert(index, this.content)//光标所在位置插入文字
                        }
                    }
                    this@DiscloseDetailFragment.displayTextView()
                }

                // Treats a trailing "[...]" run as one emoji token and removes it whole. For
                // example, "hi[smile]" becomes "hi". Any other text loses one character through a
                // simulated delete key.
                override fun onEmojiDelete() {
                    val text: String = bottomView.et_content.text.toString()
                    if (text.isEmpty()) {
                        return
                    }

                    val lastChar: String = text.substring(text.length - 1, text.length)
                    if ("]" == lastChar) {
                        // The token search looks only at the end of the text, not at the cursor
                        // position.
                        val index: Int = text.lastIndexOf("[")
                        // A "]" with no "[" before it is not a token, so a single delete key press
                        // is sent instead.
                        if (index == -1) {
                            val deleteEvent: KeyEvent = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
                            bottomView.et_content.onKeyDown(KeyEvent.KEYCODE_DEL, deleteEvent)
                            displayTextView()
                            return
                        }
                        bottomView.et_content.text.delete(index, text.length)
                        displayTextView()
                        return
                    }

                    val deleteEvent: KeyEvent = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
                    bottomView.et_content.onKeyDown(KeyEvent.KEYCODE_DEL, deleteEvent)
                    displayTextView()
                }
            })
        }).commit()
    }

    lateinit var headerView: View

    /**
     * Inflates a new header on every call and stores it in headerView. loadDetail and loadComments
     * write into that stored view later, so this must run before their results arrive.
     */
    override fun getTopScrollView(): View? {
        headerView = layoutInflater.inflate(R.layout.header_disclose_detail, null)
        initHeaderView()
        return headerView
    }

    private fun initHeaderView() {
        // With a null type nothing is set up, including the menu and the refresh listener. These
        // appear only once initHeaderView runs with a typed Disclose, for example from loadDetail.
        if (disclose.type == null) return
        // initHeaderView can run twice (first setup and after loadDetail), so the menu is cleared
        // before inflating to avoid duplicate items.
        toolbar.menu.clear()
        toolbar.inflateMenu(R.menu.menu_disclose_detail)
        toolbar.menu.findItem(R.id.ab_collect).apply { setIcon(if (disclose.collected()) R.drawable.ic_collect_yellow else R.drawable.ic_collect_white) }
        val shareIcon: Drawable? = toolbar.menu.findItem(R.id.ab_share).icon
        shareIcon?.let { activity?.let { it1 -> CommUtils.changeDrawableColor(it, it1) } }
        // A shelf value of 0 hides sharing; any other value shows it.
        if (disclose.shelf == 0) {
            toolbar.menu.findItem(R.id.ab_share).isVisible = false
        }else{
            toolbar.menu.findItem(R.id.ab_share).isVisible = true
        }
        // Only the white (not collected) icon is tinted; the yellow collected icon keeps its own
        // colour.
        if (!disclose.collected()) {
            val bmCollect: Drawable? = toolbar.menu.findItem(R.id.ab_collect).icon
            bmCollect?.let { activity?.let { it1 -> CommUtils.changeDrawableColor(it, it1) } }
        }
        toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                // Passes the negated state, so true means "collect now" and false means "cancel".
                R.id.ab_collect -> checkLogin(activity) { collect(disclose, !disclose.collected(), it) }
                R.id.ab_share -> share()
            }
            // Returning false reports the menu click as not consumed.
            false
        }
        refresh_layout?.setEnableLoadMore(true)
        refresh_layout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page index is raised before the request. If the request fails, loadComments
                // lowers it again.
                mPageIndex++
                loadComments()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh restarts from PAGE_START and reloads the first page of comments.
                mPageIndex = PAGE_START
                loadComments()
            }

        })

        headerView.run {
            // The name and avatar are filled only when anonymous is 0. Otherwise the header keeps
            // what its layout shows.
            if (disclose.anonymous == 0) {
                tv_name.text = disclose.nickname
                iv_head.loadImage(
                    this@DiscloseDetailFragment,
                    disclose.photo,
                    R.drawable.img_default_head,
                    true
                )
            }
            tv_date.text = disclose.created_at
            // An empty address, or any of the listed placeholder values, hides the address line.
            if (disclose.address.isNullOrEmpty()
                || disclose.address == "不显示"
                || disclose.address == "所在位置"
                || disclose.address == "不显示位置"
            ) {
                tv_address.visibility = View.GONE
            } else {
                tv_address.visibility = View.VISIBLE
                tv_address.text = disclose.address
            }
            tv_category.text = disclose.categoryName
            tv_summary.text = disclose.burst_content
            // An image post with attachments gets a 3-column grid. A video post with attachments
            // gets a cover and a play icon. Every other case, including a video with no
            // attachments, hides both.
            when {
                disclose.type == Disclose.TYPE_IMAGE && disclose.attchment.isNotEmpty() -> {
                    rv_medias.visibility = View.VISIBLE
                    rl_video.visibility = View.GONE
                    rv_medias.layoutManager = GridLayoutManager(activity!!, 3)
                    rv_medias.adapter = object : BaseQuickAdapter<Attchment, BaseViewHolder>(R.layout.item_pic, this@DiscloseDetailFragment.disclose.attchment) {
                        override fun convert(helper: BaseViewHolder, item: Attchment) {
                            helper.itemView.apply {
                                iv_image.loadImage(this@DiscloseDetailFragment, item.url, HostDrawable.getImageDefault())
                                iv_image.setOnClickListener {
                                    // Opens the viewer over all attachment URLs, starting at the
                                    // tapped position.
                                    ImageDetailDialog(activity!!).setImages(data.map { it.url }, helper.layoutPosition).show()
                                }
                            }
                        }
                    }
                }

                disclose.type == Disclose.TYPE_VIDEO -> {
                    if (disclose.attchment.isNotEmpty()) {
                        rv_medias.visibility = View.GONE
                        rl_video.visibility = View.VISIBLE
                        iv_image_video.loadImage(this@DiscloseDetailFragment,disclose.cover_map,HostDrawable.getImageDefaultVideo());
                        image_play.setImageResource(HostDrawable.getPlayIcon())
                        rl_video.setOnClickListener {
                            VideoPlayActivity.start(activity!!, disclose)
                        }
                    } else {
                        rv_medias.visibility = View.GONE
                        rl_video.visibility = View.GONE
                    }
                }

                else -> {
                    rv_medias.visibility = View.GONE
                    rl_video.visibility = View.GONE
                }

            }
            // A handling status of 1 shows the handling options after a coloured label built with
            // Html.fromHtml; any other status hides them.
            if (disclose.handel_status == 1) {
                tv_handle_suggestion.visibility = View.VISIBLE
                tv_handle_suggestion.text = Html.fromHtml("<font color='#7184A3'>处理意见：</font>" + disclose.handel_options)
            } else {
                tv_handle_suggestion.visibility = View.GONE
            }

            tv_status.text = disclose.statusText
            // The status label is shown only when AppCache.isShowHandleStatus() returns exactly
            // true.
            if (AppCache.isShowHandleStatus() == true) {
                tv_status.visibility = View.VISIBLE
            } else {
                tv_status.visibility = View.GONE
            }
            // Green background when the status is 1, red for every other value.
            tv_status.setBackgroundResource(if (disclose.handel_status == 1) R.drawable.bg_green_radius_2dp else R.drawable.bg_red_radius_2dp)
            tv_read_count.text = "${disclose.view_count}"
            // Starts from the server's commentCount. loadComments later overwrites it with the
            // number of comments loaded in the list.
            tv_comment_count.text = "全部评价（${disclose.commentCount}）"
            tv_like.text = "${disclose.agree}"
            tv_dislike.text = "${disclose.oppose}"
            // The icons reflect the current liked and disliked state. The like and dislike methods
            // replace them after a successful request.
            val like: Int = if (disclose.liked()) R.drawable.ic_liked else R.drawable.ic_like
            val dislike: Int = if (disclose.disliked()) R.drawable.ic_disliked else R.drawable.ic_dislike
            tv_like.drawableLeft(like)
            tv_dislike.drawableLeft(dislike)
            tv_like.setOnClickListener {
                checkLogin(activity) { like(tv_like, tv_dislike, disclose) }
            }
            tv_dislike.setOnClickListener {
                checkLogin(activity) { dislike(tv_like, tv_dislike, disclose) }
            }
        }
    }

    private lateinit var bottomView: View
    override fun getBottomView(): View? {
        // Builds the comment bar and stores it in bottomView, which the emoji callbacks in
        // initViews and the keyboard listener both use.
        bottomView = layoutInflater.inflate(R.layout.bottom_disclose_detail, null)
        bottomView.run {
            et_content.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // The send button is enabled only while the input contains non-blank text.
                    tv_send.isEnabled = !s.isNullOrBlank()
                }
            })
            tv_send.setOnClickListener {
                checkLogin(activity) { comment(et_content) }
            }

            iv_emoji.setOnClickListener {

                // When the panel is open, tapping restores the emoji icon and shows the keyboard.
                // The layout listener below then hides the panel once the keyboard takes up space.
                if (fl_emoji.visibility == View.VISIBLE) {
                    iv_emoji.setImageResource(R.drawable.ic_emoji)
                    SoftInputUtil.showSoftInput(activity, bottomView.et_content)
                } else {
                    //隐藏软键盘
                    needShowEmoji = true
                    iv_emoji.setImageResource(R.drawable.ic_input)
                    SoftInputUtil.hideSoftInput(activity, bottomView.et_content)
                    fl_emoji.postDelayed(
                            {
                                fl_emoji.visibility = View.VISIBLE
                            },300)

                }


            }

            // Treats the keyboard as open when the hidden part of the window is more than a third
            // of the root height. For example, with a root of 1920 and a visible bottom of 1000,
            // 920 > 640, so the panel is hidden.
            et_content.viewTreeObserver.addOnGlobalLayoutListener {
                val r: Rect = Rect()
                activity!!.window.decorView.getWindowVisibleDisplayFrame(r)
                //获取屏幕的高度
                val screenHeight: Int = activity!!.window.decorView.rootView.height
                //对比键盘的显示情况来控制表情布局的显示与隐藏
                if (screenHeight - r.bottom > screenHeight / 3) {
                    fl_emoji.visibility = View.GONE
                    iv_emoji.setImageResource(R.drawable.ic_emoji)
                } else {
                    // The flag is used once. It is cleared here so later layout passes do not
                    // reopen the panel.
                    if (needShowEmoji) {
                        needShowEmoji = false
                        fl_emoji.visibility = View.VISIBLE
                    }
                }
            }

        }
        return bottomView
    }


    /**
     * Set by the emoji button and consumed by the keyboard layout listener in getBottomView.
     */
    private var needShowEmoji = false
    private fun displayTextView() {

    }

    /**
     * Binds one comment row: avatar, name, emoji-rendered content, time, reply count and like
     * button.
     */
    override fun onViewBind(helper: BaseViewHolder, item: Comment) {
        helper.itemView.run {
            iv_head_comment.loadImage(this@DiscloseDetailFragment, item.photo, R.drawable.img_default_head,true)
            tv_name_comment.text = item.nickname

            // If EmojiUtil throws, the raw content is shown as plain text instead.
            try {
                EmojiUtil.handlerEmojiText(tv_content, item.content, activity)
            } catch (e: Exception) {
                tv_content.text = item.content
            }
            tv_time.text = item.created_at
            // A null or zero reply_count both show as zero replies; a count of 3 shows as 3
            // followed by the reply label.
            if (item.reply_count != null && item.reply_count!! > 0) {
                tv_reply_count.text = item.reply_count.toString() + "回复"
            } else {
                tv_reply_count.text = "0回复"
            }
            val like: Int = if (item.liked()) R.drawable.ic_liked else R.drawable.ic_like
            rb_like_comment.text = "${item.praise_num}"
            rb_like_comment.drawableLeft(like)
            rb_like_comment.setOnClickListener {
                checkLogin(activity) {
                    likeComment(rb_like_comment, item)
                }
            }
            tv_reply_count.setOnClickListener {
                checkLogin(activity) {
                    loadCommentComments(item)
                }
            }

        }

    }

    /**
     * Fetches the replies of one comment under its news_id and opens them in a
     * CommentDetailsDialog. Request errors only show a toast.
     */
    fun loadCommentComments(item: Comment) {
        CommApi.getAllComments(item.news_id!!, item.comment_id).request(childFragmentManager,
                {
                    CommentDetailsDialog(item, it.toProjectMutableList(), this@DiscloseDetailFragment).show()
                }, {
            ToastUtil.showToast(it.message)
        })
    }

    /**
     * Replaces disclose with the server copy and re-runs initHeaderView on the existing
     * headerView. A null result leaves everything unchanged.
     */
    private fun loadDetail() {
        CommApi.getDiscloseDetail(disclose.news_id!!)
                .request(
                        {
                            it?.apply {
                                disclose = this
                                initHeaderView()
                            }
                        }
                )
    }


    /**
     * Calls AppCache.getConfig() and discards any return value.
     */
    private fun getConfig() {
        AppCache.getConfig()
    }

    /**
     * Serves both refresh and load-more, so both indicators are finished on every outcome.
     */
    private fun loadComments() {
        logd("加载评论")
        CommApi.getComments( mPageIndex, disclose.news_id!!).request(
                {
                    refresh_layout?.finishLoadMore()
                    refresh_layout?.finishRefresh()
                    if (it.isNotEmpty()) {
                        putData(it!!)
                        // A short page ends paging. For example, if PAGE_SIZE were 10, a page of 7
                        // would turn load-more off.
                        refresh_layout?.setNoMoreData(it.size < PAGE_SIZE)
                    } else {
                        refresh_layout?.setNoMoreData(true)
                    }
                    headerView.run {
                        // Shows the number of comments loaded so far, which replaces the server
                        // count set in initHeaderView.
                        tv_comment_count.text = "全部评价（${mData.size}）"
                    }

                }, {
            refresh_layout?.finishLoadMore()
            refresh_layout?.finishRefresh()
            // Undoes the increment made by onLoadMore. For example, a failed page 3 drops the
            // index back to 2, so the next load-more asks for page 3 again.
            if (mPageIndex > PAGE_START) mPageIndex--
        }
        )
    }


    /**
     * Sends a like (type 1). On success it requests points without handling the reply, posts
     * LikedEvent, and lets ViewBinder update disclose. The labels then show the counts it leaves
     * on disclose.
     */
    fun like(tv_like: TextView, tv_dislike: TextView, disclose: Disclose) {
        CommApi.likeOrDislike(1, disclose.news_id!!, disclose.uid!!).request(childFragmentManager,
                {
                    //点赞给用户添加积分
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("from_component", AppConfig.FROM_COMPONENT)
                    jsonObject.addProperty("extend", AppConfig.EXTEND)
                    jsonObject.addProperty("remarks", "点赞增加积分")
                    jsonObject.addProperty("point", AppCookie.getLikePoints())
                    PointApi.editPoints(
                            AppConfig.getHeadersStr(context),
                            jsonObject,
                            object : DataResponse {
                                override fun onSuccess(response: String) {
                                }

                                override fun onFailer(error: String) {
                                }
                            })

                    mEventBus.post(LikedEvent(disclose))
                    ViewBinder.letDiscloseLiked(disclose)
                    tv_like.text = "${disclose.agree}"
                    tv_dislike.text = "${disclose.oppose}"
                    tv_like.drawableLeft(R.drawable.ic_liked)
                    tv_dislike.drawableLeft(R.drawable.ic_dislike)
                    ToastUtil.showToast("点赞成功")
                }, {
            ToastUtil.showToast(it.message)
        }
        )
    }

    /**
     * Sends a dislike (type 2). Unlike like, it awards no points and posts no event; it only
     * refreshes the labels from disclose after ViewBinder updates it.
     */
    fun dislike(tv_like: TextView, tv_dislike: TextView, disclose: Disclose) {
        CommApi.likeOrDislike(2, disclose.news_id!!, disclose.uid!!).request(childFragmentManager,
                {
                    ViewBinder.letDiscloseDisliked(disclose)
                    tv_like.text = "${disclose.agree}"
                    tv_dislike.text = "${disclose.oppose}"
                    tv_like.drawableLeft(R.drawable.ic_like)
                    tv_dislike.drawableLeft(R.drawable.ic_disliked)
                    ToastUtil.showToast("踩成功")
                }, {
            ToastUtil.showToast(it.message)
        }
        )
    }

    /**
     * Waits 500 ms after a successful like, then raises the number shown on the button by one, so
     * "12" becomes "13". The comment's praise_num is not changed, so a later rebind shows the
     * stored value again.
     */
    fun likeComment(rb_like_comment: TextView, comment: Comment) {
        CommApi.likeComment(comment.comment_id!!, comment.uid!!).request(childFragmentManager,
                {
                    Handler().postDelayed(
                            {
                                rb_like_comment.text = "${rb_like_comment.text.toString().trim().toInt() + 1}"
                                rb_like_comment.drawableLeft(R.drawable.ic_liked)
                                //点赞给用户添加积分
                                val jsonObject = JsonObject()
                                jsonObject.addProperty("from_component", AppConfig.FROM_COMPONENT)
                                jsonObject.addProperty("extend", AppConfig.EXTEND)
                                jsonObject.addProperty("remarks", "点赞评论增加积分")
                                jsonObject.addProperty("point", AppCookie.getLikePoints())
                                PointApi.editPoints(
                                        AppConfig.getHeadersStr(context),
                                        jsonObject,
                                        object : DataResponse {
                                            override fun onSuccess(response: String) {
                                            }

                                            override fun onFailer(error: String) {
                                            }
                                        })
                                ToastUtil.showToast("点赞成功")
                            }, 500
                    )
                }, {
            ToastUtil.showToast(it.message)
        }
        )
    }


    /**
     * collected is the desired new state. On success it swaps and tints the icon, sets
     * collectionStatus to 1 or 0, and posts CollectStatusChangedEvent so listeners can refresh.
     */
    fun collect(disclose: Disclose, collected: Boolean, menuItem: MenuItem) {
        if (collected) {
            CommApi.collect(disclose.news_id!!).request(childFragmentManager,
                    {

                        menuItem.setIcon(R.drawable.ic_collect_yellow)
                        val collectIcon: Drawable? = toolbar.menu.findItem(R.id.ab_collect).icon
                        collectIcon?.let { activity?.let { it1 -> CommUtils.changeDrawableColor(it, it1) } }
                        disclose.collectionStatus = 1
                        mEventBus.post(CollectStatusChangedEvent(disclose))
                        ToastUtil.showToast("收藏成功")
                    }, {
                ToastUtil.showToast(it.message)
            }
            )
        } else {
            CommApi.cancelCollect(disclose.news_id!!).request(childFragmentManager,
                    {
                        menuItem.setIcon(R.drawable.ic_collect_white)
                        val collectIcon: Drawable? = toolbar.menu.findItem(R.id.ab_collect).icon
                        collectIcon?.let { activity?.let { it1 -> CommUtils.changeDrawableColor(it, it1) } }
                        disclose.collectionStatus = 0
                        mEventBus.post(CollectStatusChangedEvent(disclose))
                        ToastUtil.showToast("取消成功")
                    }, {
                ToastUtil.showToast(it.message)
            }
            )
        }
    }

    /**
     * Builds the comment locally, taking the author from UserManager, the addressee from the
     * post's author and the time from the clock. On success it clears the input, awards comment
     * points and reloads from PAGE_START.
     */
    fun comment(editText: EditText) {
        val content: String = editText.text.toString().trim()
        val comment: Comment = Comment()
        comment.news_id = disclose.news_id
        comment.photo = UserManager.getPhoto()
        comment.nickname = UserManager.getNickname()
        comment.content = content
        comment.to_nickname = disclose.nickname
        comment.to_uid = disclose.uid
        comment.created_at = System.currentTimeMillis().toDateText()
        CommApi.addComment(comment).request(childFragmentManager,
                {
                    ToastUtil.showToast("评论成功")
                    editText.setText("")
                    // The reset makes the following loadComments fetch the first page, as a
                    // pull-to-refresh would.
                    mPageIndex = PAGE_START
                    //给用户添加积分
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("from_component", AppConfig.FROM_COMPONENT)
                    jsonObject.addProperty("extend", AppConfig.EXTEND)
                    jsonObject.addProperty("remarks", "发布评论增加积分")
                    jsonObject.addProperty("point", AppCookie.getCommentPoints())
                    PointApi.editPoints(
                            AppConfig.getHeadersStr(context),
                            jsonObject,
                            object : DataResponse {
                                override fun onSuccess(response: String) {
                                }

                                override fun onFailer(error: String) {
                                }
                            })

                    loadComments()

                }, {
            ToastUtil.showToast(it.message)
        }
        )
    }

    /**
     * Shares a link built from the post's column title, share URL, content and cover image once
     * the user is logged in. The share outcome callbacks do nothing.
     */
    fun share(){
        checkLogin(
                activity
        ) {
            TMLinkShare().apply {
                title = disclose?.special_column_title
                url = disclose?.share_url
                description = disclose?.burst_content
                thumb = disclose?.cover_map
            }.run {
                TMShareUtil.getInstance(activity).shareLink(
                        this,
                        null,
                        object : PlatformActionListener {
                            override fun onComplete(
                                platform: Platform?,
                                i: Int,
                                hashMap: HashMap<String, Any>?
                            ) {

                            }

                            override fun onError(platform: Platform?, i: Int, throwable: Throwable) {

                            }

                            override fun onCancel(platform: Platform?, i: Int) {

                            }
                        }
                )
            }
        }

    }

    /**
     * Runs on the main thread. Each loaded comment whose comment_id matches the event gets its
     * reply_count raised by one, with null counted as 0 (null becomes 1, 4 becomes 5). Then the
     * whole list is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentSuccess(event: CommentSuccessEvent) {
        mData.forEach {
            if (it.comment_id == event.comment.comment_id) {
                it.reply_count = (it.reply_count ?: 0) + 1
            }
        }
        mAdapter.notifyDataSetChanged()
    }
}
