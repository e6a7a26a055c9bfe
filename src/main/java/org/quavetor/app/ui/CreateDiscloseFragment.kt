/*
 * Builds and submits a user report (a Disclose) made of text, phone number, category, special
 * column, location, an anonymity flag and either up to nine photos or one video. initViews wires
 * the toolbar, the pickers and a grid adapter whose last item is always the add-media tile, then
 * loads the column config and, when a newsId argument is present, the existing report for editing.
 * Picked or captured media come back through onActivityResult, are inserted before that tile,
 * uploaded through UploadUtils and then registered with CommApi.uploadAtt, which stores an
 * attachment on each Image. The toolbar button starts any pending video or cover upload or calls
 * publish, which validates the fields, refuses to send while an item lacks a successful
 * attachment, and then creates or modifies the report. imgUploadSucess, videoUploadSucess,
 * mVideoPath and mVideoThumb are shared by the click handler, the crop result and the upload
 * callbacks.
 */
package org.quavetor.app.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dinuscxj.progressbar.CircleProgressBar
import com.google.gson.Gson
import com.sobey.matisse.Matisse
import com.sobey.matisse.MimeType
import com.sobey.matisse.internal.entity.CaptureStrategy
import com.pelnelix.ventures.bean.utils.TMSharedPUtil
import com.pelnelix.ventures.devkit.common.UploadListener
import com.pelnelix.ventures.devkit.utils.UploadUtils
import com.quavovik.permissionlib.TMPermission
import com.yalantis.ucrop.UCrop
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.quavetor.app.R
import org.quavetor.app.context.AppCookie
import org.quavetor.app.context.UserManager
import org.quavetor.app.db.SharedPreferencesUtils
import org.quavetor.app.event.EditDynamicSuccessEvent
import org.quavetor.app.model.Attchment
import org.quavetor.app.model.Category
import org.quavetor.app.model.Disclose
import org.quavetor.app.model.Image
import org.quavetor.app.model.Poi
import org.quavetor.app.model.SpecialColumn
import org.quavetor.app.network.CommApi
import org.quavetor.app.util.BitmapUtil
import org.quavetor.app.util.FileUtils
import org.quavetor.app.util.Glide4Engine
import org.quavetor.app.util.HostDrawable
import org.quavetor.app.util.SyncLocationManager
import org.quavetor.app.util.ToolUtil
import org.quavetor.app.widget.ChooseItemBottom
import org.quavetor.app.widget.ImageDetailDialog
import org.quavetor.app.widget.SelectPhotoBottom
import org.quavetor.lib.network.request
import org.quavetor.lib.ui.BaseFragment
import org.quavetor.lib.ui.LoadingDialogFragment
import org.quavetor.lib.utils.CommUtils
import org.quavetor.lib.utils.ToastUtil
import org.quavetor.lib.utils.extends_.hideLoading
import org.quavetor.lib.utils.extends_.loadImage
import org.quavetor.lib.utils.extends_.logd
import org.quavetor.lib.utils.extends_.showLoading

/**
 * Relies on UploadUtils callbacks arriving off the main thread, so every view change in them goes
 * through runOnUiThread; the adapter list is edited in place and then notified.
 */
class CreateDiscloseFragment : BaseFragment() {
    /**
     * Id of the report to edit, read from the arguments; a non-empty value puts the screen into
     * edit mode and triggers loadDisclose.
     */
    private var newsId: String? = null
    /**
     * Special column id from the arguments; without it chooseCategory returns at once and neither
     * the column list nor the column config is fetched.
     */
    private var specID: String? = null
    private var isEdit: Boolean = false
    /**
     * Report loaded by loadDisclose; publish falls back on its column and category fields when the
     * user has not picked new ones, and tv_edit falls back on its cover_map.
     */
    private var originDisclose: Disclose? = null

    private var categories: List<Category>? = null
    private var specialColumns: List<SpecialColumn>? = null
    lateinit var selectPhotoBottom: SelectPhotoBottom

    private var selectedCategory: Category? = null
    private var selectedSpecialColumn: SpecialColumn? = null
    private var selectedPoi: Poi? = null

    lateinit var imageAdapter: BaseQuickAdapter<Image, BaseViewHolder>
    /**
     * Remote URLs of the cover or image and of the video once uploaded; the click handler sets
     * them before uploading, upload callbacks compare against them, and deleting the video item
     * resets both to empty strings.
     */
    var imgUploadSucess: String? = null
    var videoUploadSucess: String? = null
    /**
     * Local path of the chosen or captured video and of its cover file; a crop result replaces the
     * cover path, and deleting the video item empties both.
     */
    private var mVideoPath: String? = null
    private var mVideoThumb: String? = null
    /**
     * data_type from the column config; it only selects the add-tile icon and stays 0, the
     * combined photo and video icon, until specialConfig answers.
     */
    private var dateType: Int = 0
    /**
     * Video size ceiling in megabytes used by overSize.
     */
    private var videoSizeLimit: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_create_disclose
    }

    /**
     * Runs once the view exists: reads the arguments, sets up the toolbar, pickers, media grid and
     * click handlers, then starts the edit and column loads whose callbacks fill the form later.
     */
    override fun initViews() {
        super.initViews()
        setTitle("新建")
        val toolbarTitle = requireView().findViewById<TextView>(R.id.toolbarTitle)
        CommUtils.setTitleTextColor(toolbarTitle)
        val back = requireView().findViewById<Toolbar>(R.id.toolbar).navigationIcon
        if (back != null) {
            activity?.let { CommUtils.changeDrawableColor(back, it) }
        }
        ToolUtil.reSetToolBarBg(requireView().findViewById(R.id.toolbar))
        arguments?.let {
            newsId = it.getString("newsId")
            specID = it.getString("specID")
        }

        // Asks for a single location fix up front, with no callback, before the user opens the
        // address picker.
        SyncLocationManager.getInstance().requestOnceLocation(null)
        ToolUtil.editTextSlide(requireView().findViewById(R.id.et_content))
        // Prefills the phone field from the stored user, only when a mobile number is present.
        val user = TMSharedPUtil.getTMUser(context)
        if (user != null) {
            if (!TextUtils.isEmpty(user.mobile)) {
                requireView().findViewById<EditText>(R.id.edit_phone).setText(user.mobile)
            }
        }
        val rightTextView = requireView().findViewById<TextView>(R.id.toolbarRightTextView)
        CommUtils.setTitleTextColor(rightTextView)
        val loading = LoadingDialogFragment.newInstance()
        // The loading overlay shown here is hidden by publish on every exit path or by an upload
        // failure callback.
        requireView().findViewById<TextView>(R.id.toolbarRightTextView).setOnClickListener {
            showLoading()
            if (imageAdapter.data.isNotEmpty()) {
                // Only a list of exactly one video plus the add tile needs work here; any other
                // list goes straight to publish, which itself refuses items without a finished
                // upload.
                if (imageAdapter.data.size == 2 && imageAdapter.data[0].type == Disclose.TYPE_VIDEO) {
                    val item = imageAdapter.data[0]
                    // Both the video and its cover are already remote URLs, as for an unedited
                    // report loaded for editing, so nothing needs uploading.
                    if (imageAdapter.data[0].path!!.contains("http") && imageAdapter.data[0].thumbPath!!.contains("http")) {
                        publish()
                    } else if (imageAdapter.data[0].path!!.contains("http") && !imageAdapter.data[0].thumbPath!!.contains("http")) {
                        // video already uploaded, only the edited cover needs uploading
                        imgUploadSucess = item.thumbPath
                        videoUploadSucess = item.path
                        // mVideoThumb is empty after the video item was deleted, and null when no
                        // local cover was recorded; the handler then stops without uploading.
                        if (mVideoThumb.isNullOrEmpty()) return@setOnClickListener
                        item.path = videoUploadSucess
                        item.thumbPath = mVideoThumb
                        // uploadImage uploads the cover of a video item; because item.path now
                        // equals videoUploadSucess, its success callback calls publish.
                        uploadImage(item)
                    } else {
                        // Local video: the shared results are cleared and the cover and video
                        // uploads start side by side; publishing is left to their callbacks.
                        item.path = mVideoPath
                        item.thumbPath = mVideoThumb
                        imgUploadSucess = null
                        videoUploadSucess = null
                        uploadImage(item)
                        uploadVideo(item)
                    }
                } else {
                    publish()
                }
            } else {
                publish()
            }
        }
        // A missing or non-positive configured size becomes 50 MB.
        videoSizeLimit = AppCookie.videoSize
        if (videoSizeLimit <= 0)
            videoSizeLimit = 50
        selectPhotoBottom = SelectPhotoBottom(requireActivity())
        selectPhotoBottom.setOnSelectListener(object : SelectPhotoBottom.OnSelectedListener {
            override fun onTakePhoto() {
                // Capture is refused once a video is in the list; the third argument to
                // TakeVideoActivity.start is false once photos are present.
                if (type != null && type == Disclose.TYPE_VIDEO) {
                    ToastUtil.showToast("最多可上传一个视频")
                } else {
                    TakeVideoActivity.start(this@CreateDiscloseFragment,
                        REQUEST_TAKE_IMAGE_VIDEO,
                        !(type != null && type == Disclose.TYPE_IMAGE))
                }
            }

            override fun onPickPhoto() {
                // The media type check comes from the type getter, so photos and a video are never
                // mixed through these pickers.
                if (type != null && type == Disclose.TYPE_VIDEO) {
                    ToastUtil.showToast("照片和视频不能同时选择")
                } else {
                    if (type != null && type == Disclose.TYPE_IMAGE) {
                        // The list size includes the add tile, so 10 means nine photos are already
                        // there.
                        if (imageAdapter.data.size >= 10) {
                            ToastUtil.showToast("最多可上传9张照片")
                            return
                        }
                    }
                    pickPhoto()
                }
            }

            override fun onPickVideo() {
                if (type != null && type == Disclose.TYPE_IMAGE) {
                    ToastUtil.showToast("照片和视频不能同时选择")
                } else if (type != null && type == Disclose.TYPE_VIDEO) {
                    ToastUtil.showToast("最多可上传一个视频")
                } else {
                    pickVideo()
                }
            }
        })

        requireView().findViewById<TextView>(R.id.tv_category).setOnClickListener {
            chooseCategory()
        }

        requireView().findViewById<TextView>(R.id.tv_address).setOnClickListener {
            TMPermission.getInstance().request(this, locationPermissionListener(this),
                false, Manifest.permission.ACCESS_FINE_LOCATION)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_pics).layoutManager = GridLayoutManager(requireActivity(), 3)
        // Binds three kinds of item: type 1 photos, type 2 video and the 103 add tile; photo and
        // video binds store the progress bar view on the Image so upload callbacks can drive it.
        imageAdapter = object : BaseQuickAdapter<Image, BaseViewHolder>(R.layout.item_pic_create) {
            override fun convert(helper: BaseViewHolder, item: Image) {
                val itemView = helper.itemView
                when (item.type) {
                    1 -> {
                        item.progressBar = itemView.findViewById(R.id.cpb_progress)
                        // A photo shows its bar until progress reaches 100, which uploadFail also
                        // sets.
                        itemView.findViewById<CircleProgressBar>(R.id.cpb_progress).visibility =
                            if (item.progress == 100) View.GONE else View.VISIBLE
                        itemView.findViewById<TextView>(R.id.tv_upload_fail).visibility =
                            if (item.uploadFail) View.VISIBLE else View.GONE
                        itemView.findViewById<ImageView>(R.id.iv_delete).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.tv_edit).visibility = View.GONE
                        itemView.findViewById<ImageView>(R.id.iv_image).loadImage(this@CreateDiscloseFragment, item.path, cache = true)
                        // A tap opens the viewer on every non-tile path starting at this position,
                        // while a failed item retries its upload instead.
                        itemView.setOnClickListener {
                            if (!item.uploadFail) {
                                val dialog = ImageDetailDialog(requireActivity())
                                    .setImages(imageAdapter.data.filter { it.type != 103 }.map { it.path }, helper.layoutPosition)
                                dialog.setCanSave(false)
                                dialog.show()
                            } else {
                                uploadImage(item)
                            }
                        }

                        // Clearing progressBar stops later progress callbacks from writing to this
                        // row's view after removal.
                        itemView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
                            item.progressBar = null
                            imageAdapter.data.remove(item)
                            imageAdapter.notifyItemRemoved(helper.layoutPosition)
                        }
                    }
                    2 -> {
                        item.progressBar = itemView.findViewById(R.id.cpb_progress)
                        itemView.findViewById<CircleProgressBar>(R.id.cpb_progress).visibility =
                            if (item.progress == 100 || item.progress == -1) View.GONE else View.VISIBLE
                        itemView.findViewById<TextView>(R.id.tv_upload_fail).visibility =
                            if (item.uploadFail) View.VISIBLE else View.GONE
                        itemView.findViewById<ImageView>(R.id.iv_delete).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.tv_edit).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.iv_image).loadImage(this@CreateDiscloseFragment, item.thumbPath, HostDrawable.getImageDefaultVideo(), cache = true)
                        // A tap plays the video from its path; on a failed item it retries only
                        // the cover upload through uploadImage.
                        itemView.setOnClickListener {
                            if (!item.uploadFail) {
                                if (item.path.isNullOrEmpty()) {
                                    ToastUtil.showToast("视频地址不正确")
                                } else {
                                    VideoPlayActivity.startForUri(requireActivity(), Uri.parse(item.path))
                                }
                            } else {
                                uploadImage(item)
                            }
                        }

                        // Deleting the video resets the four shared strings to empty, so the
                        // publish click and cover cropping no longer see the old video.
                        itemView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
                            item.progressBar = null
                            mVideoThumb = ""
                            mVideoPath = ""
                            videoUploadSucess = ""
                            imgUploadSucess = ""
                            imageAdapter.data.remove(item)
                            imageAdapter.notifyItemRemoved(helper.layoutPosition)
                        }
                        // Cover editing always goes through startUCrop, and a local source file is
                        // needed first.
                        itemView.findViewById<TextView>(R.id.tv_edit).setOnClickListener {
                            if (isEdit) {
                                var photoPath: String
                                // In edit mode with both paths local, the recorded local cover is
                                // cropped directly; a null cover ends the handler.
                                if (!item.path!!.contains("http") && !item.thumbPath!!.contains("http")) {
                                    photoPath = mVideoThumb ?: return@setOnClickListener
                                    startUCrop(photoPath)
                                } else {
                                    // remote cover: download it to the cache before cropping
                                    photoPath = if (!TextUtils.isEmpty(item?.thumbPath)) {
                                        if ((item?.thumbPath ?: "").contains("http")) {
                                            item?.thumbPath.toString()
                                        } else {
                                            originDisclose?.cover_map.toString()
                                        }
                                    } else {
                                        originDisclose?.cover_map.toString()
                                    }
                                    // saveBitMap stores the image under the cache directory and
                                    // hands back a local path; a null path skips cropping.
                                    BitmapUtil.saveBitMap(photoPath, requireActivity().cacheDir.absolutePath) { path ->
                                        path?.let {
                                            startUCrop(it)
                                        }
                                    }
                                }
                            } else {
                                // Outside edit mode the cover is always the locally recorded
                                // mVideoThumb.
                                val photoPath = mVideoThumb ?: return@setOnClickListener
                                startUCrop(photoPath)
                            }
                        }
                    }

                    103 -> {
                        // The add tile never shows progress, delete or edit controls; its icon
                        // follows dateType, 2 video, 1 photo, anything else combined.
                        item.progressBar = null
                        itemView.findViewById<CircleProgressBar>(R.id.cpb_progress).visibility = View.GONE
                        itemView.findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.tv_edit).visibility = View.GONE
                        if (dateType == 2) {
                            itemView.findViewById<ImageView>(R.id.iv_image).setImageResource(R.drawable.img_choose_video)
                        } else if (dateType == 1) {
                            itemView.findViewById<ImageView>(R.id.iv_image).setImageResource(R.drawable.img_choose_photo)
                        } else {
                            itemView.findViewById<ImageView>(R.id.iv_image).setImageResource(R.drawable.img_choose_media)
                        }
                        // Tapping the tile asks for audio, camera and storage permissions, and
                        // photoPermissionListener receives the outcome.
                        itemView.setOnClickListener {
                            TMPermission.getInstance().request(this@CreateDiscloseFragment, photoPermissionListener(this@CreateDiscloseFragment),
                                false, Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)

                        }
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_pics).adapter = imageAdapter
        // type 103 is the trailing "add media" item
        imageAdapter.replaceData(arrayListOf(Image(103)))

        // A newsId argument switches to edit mode, retitles the screen and loads the existing
        // report.
        if (!newsId.isNullOrEmpty()) {
            isEdit = true
            setTitle("编辑")
            loadDisclose(newsId!!)
        }

        // A specID argument preselects its column and loads its config, which limits the media
        // kinds.
        if (!specID.isNullOrEmpty()) {
            loadSpecialColumns(specID!!)
            specialConfig()
        }
    }

    /**
     * Fetches the special column config, stores it, shows its notice and adjusts the upload area
     * to its data_type; AppCookie.noticeText is the fallback notice on null, empty-description and
     * error results.
     */
    private fun specialConfig() {
        val observable = CommApi.getSpecialConfig(specID ?: "")
        observable.request(childFragmentManager, { t ->
            if (t != null) {
                // The whole config is saved as JSON under config_key in shared preferences.
                val json = Gson().toJson(t)
                SharedPreferencesUtils(context).saveString("config_key", json)
                if (!TextUtils.isEmpty(t.desc)) {
                    requireView().findViewById<TextView>(R.id.tv_notice).text = t.desc
                } else if (!AppCookie.noticeText.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.tv_notice).text = AppCookie.noticeText
                }
                // notifyDataSetChanged redraws the add tile with the icon for the new dateType.
                dateType = t.data_type
                imageAdapter?.notifyDataSetChanged()
                requireView().findViewById<TextView>(R.id.tv_special_columns).text = t.short_title
                // data_type 3 hides the upload area entirely; 2 and 1 only change the limit text,
                // and other values show both the area and the grid.
                if (t.data_type == 3) {
                    requireView().findViewById<LinearLayout>(R.id.linear_upload).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rv_pics).visibility = View.GONE
                } else if (t.data_type == 2) {
                    requireView().findViewById<TextView>(R.id.tv_upload_title).text = "（最多可上传1个视频）"
                } else if (t.data_type == 1) {
                    requireView().findViewById<TextView>(R.id.tv_upload_title).text = "（最多可上传9张照片）"
                } else {
                    requireView().findViewById<TextView>(R.id.tv_upload_title).text = "（最多可上传9张照片/1个视频）"
                    requireView().findViewById<LinearLayout>(R.id.linear_upload).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rv_pics).visibility = View.VISIBLE
                }
                // The bottom sheet also receives data_type, so its choices match the grid.
                selectPhotoBottom.setDateType(t.data_type)
            } else {
                if (!AppCookie.noticeText.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.tv_notice).text = AppCookie.noticeText
                }
            }
        }, {
            if (!AppCookie.noticeText.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_notice).text = AppCookie.noticeText
            }
            (it as java.lang.Throwable).printStackTrace()
        })
    }

    /**
     * Loads the report being edited into the form and the grid; a null result or error shows a
     * toast and closes the activity.
     */
    private fun loadDisclose(newsId: String) {
        val observable = CommApi.getDiscloseEditDetail(newsId)
        observable.request(childFragmentManager, { t ->
            if (t != null) {
                originDisclose = t
                requireView().findViewById<EditText>(R.id.et_content).setText(t.burst_content)
                val category = Category()
                // category_id and categoryName must be present, or the !! throws inside the
                // callback.
                category.id = t.category_id!!
                category.name = t.categoryName!!
                requireView().findViewById<TextView>(R.id.tv_category).text = category.name
                selectedCategory = category
                val poi = Poi()
                poi.address = t.address
                selectedPoi = poi
                requireView().findViewById<CheckBox>(R.id.cb_anonymous).isChecked = t.anonymous == 1
                if (!TextUtils.isEmpty(t.address)) {
                    val poi = Poi()
                    poi.address = t.address
                    selectedPoi = poi
                }
                // selectedPoi is always set just above, so the !! holds even when the address
                // itself is null.
                requireView().findViewById<TextView>(R.id.tv_address).text = selectedPoi!!.address
                if (!t.attchment.isNullOrEmpty()) {
                    val images = t.attchment!!.map {
                        // Every attachment becomes an Image of the report's own type with its
                        // remote url as path.
                        Image(t.type!!).also { image ->
                            image.path = it.url
                            when (t.type) {
                                1 -> {
                                    image.attchment = it
                                }
                                // A video keeps its real attachment in videoAttchment, uses
                                // cover_map as thumbnail, and gets an empty Attchment so publish's
                                // attchment check passes.
                                2 -> {
                                    val attchment = Attchment()
                                    image.thumbPath = t.cover_map!!
                                    image.attchment = attchment
                                    image.videoAttchment = it
                                }
                            }
                            // Progress 100 keeps the bars of loaded items hidden.
                            image.progress = 100
                        }
                    }.toMutableList()
                    // The add tile is appended again because replaceData drops the original one.
                    images.add(Image(103))
                    imageAdapter.replaceData(images)
                }
            } else {
                ToastUtil.showToast("获取详情失败")
                activity?.finish()
            }
        }, {
            ToastUtil.showToast(it.message)
            activity?.finish()
        })
    }

    /**
     * Shows the column picker when columns are cached; otherwise fetches them and either
     * preselects specID or opens the picker.
     */
    private fun loadSpecialColumns(specID: String = "") {
        if (!specialColumns.isNullOrEmpty()) {
            showSpecialColumns()
        } else {
            val observable = CommApi.getSpecialColumns()
            observable.request(childFragmentManager, { t ->
                if (!t.isNullOrEmpty()) {
                    specialColumns = t
                    // Matching compares the column id as a string with specID; if none matches,
                    // the selection stays null and publish asks for a column.
                    if (specID.isNotEmpty()) {
                        for (column in t) {
                            if (column.id.toString() == specID) {
                                selectedSpecialColumn = column
                                requireView().findViewById<TextView>(R.id.tv_special_columns).text = column.short_title
                            }
                        }
                    } else {
                        showSpecialColumns()
                    }
                } else {
                    ToastUtil.showToast("暂无分类")
                }
            }, {
                ToastUtil.showToast(it.message)
            })
        }
    }

    /**
     * Needs specID; categories are fetched once per fragment and cached, and an empty result only
     * shows a toast.
     */
    private fun chooseCategory() {
        if (TextUtils.isEmpty(specID))
            return
        if (!categories.isNullOrEmpty()) {
            showCategory()
        } else {
            val observable = CommApi.getColumCategory(specID!!)
            observable.request(childFragmentManager, { t ->
                if (!t.isNullOrEmpty()) {
                    categories = t
                    showCategory()
                } else {
                    ToastUtil.showToast("暂无分类")
                }
            }, {
                ToastUtil.showToast(it.message)
            })
        }
    }

    /**
     * The picked index maps directly into categories, whose order matches the names shown.
     */
    private fun showCategory() {
        ChooseItemBottom(requireActivity(), categories!!.map { it.name }, object : ChooseItemBottom.OnSelectedListener {
            override fun onSelected(index: Int) {
                selectedCategory = categories!![index]
                requireView().findViewById<TextView>(R.id.tv_category).text = selectedCategory!!.name
            }
        }).show()
    }

    /**
     * Same as showCategory but for special columns, showing short_title.
     */
    private fun showSpecialColumns() {
        ChooseItemBottom(requireActivity(), specialColumns!!.map { it.short_title }, object : ChooseItemBottom.OnSelectedListener {
            override fun onSelected(index: Int) {
                selectedSpecialColumn = specialColumns!![index]
                requireView().findViewById<TextView>(R.id.tv_special_columns).text = selectedSpecialColumn!!.short_title
            }
        }).show()
    }

    /**
     * Opens the gallery for a single video; the result arrives as REQUEST_VIDEO.
     */
    private fun pickVideo() {
        Matisse.from(this).choose(MimeType.ofVideo())
            .maxSelectable(1)
            .imageEngine(Glide4Engine())
            .showSingleMediaType(true)
            .forResult(REQUEST_VIDEO)
    }

    /**
     * The limit counts the add tile: with 3 photos the list size is 4, so 9 - 4 + 1 = 6 more may
     * be picked, for 9 in total.
     */
    private fun pickPhoto() {
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .countable(true)
            .capture(true)
            .captureStrategy(CaptureStrategy(true, "${activity?.packageName}.ui.DiscloseFileProvider"))
            .maxSelectable(9 - imageAdapter.data.size + 1)
            .showSingleMediaType(true)
            .imageEngine(Glide4Engine())
            .forResult(REQUEST_IMAGE)
    }

    /**
     * Results other than RESULT_OK are ignored, and the super implementation is not called.
     */
    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (RESULT_OK != resultCode)
            return
        when (requestCode) {
            REQUEST_POI -> {
                // A result without a poi extra clears the location and restores the placeholder
                // text.
                if (data == null || !data.hasExtra("poi")) {
                    selectedPoi = null
                    requireView().findViewById<TextView>(R.id.tv_address).text = "所在位置"
                } else {
                    selectedPoi = data.getParcelableExtra("poi")
                    requireView().findViewById<TextView>(R.id.tv_address).text = selectedPoi!!.address
                }
            }
            REQUEST_IMAGE -> {
                // Each picked path starts uploading right away and is inserted before the add
                // tile.
                val paths = Matisse.obtainPathResult(data)
                if (paths.isNullOrEmpty()) {
                    ToastUtil.showToast("选择失败")
                    return
                }
                val images = paths.map { Image(Disclose.TYPE_IMAGE, it) }.toMutableList()
                images.forEach {
                    uploadImage(it)
                }
                // Inserting at size - 1 keeps the add tile last.
                imageAdapter.data.addAll(imageAdapter.data.size - 1, images)
                imageAdapter.notifyDataSetChanged()
            }
            REQUEST_VIDEO -> {
                // The video picker returns its path in the extra_result_video_uri extra.
                val path = data?.getStringExtra("extra_result_video_uri")
                if (path.isNullOrEmpty()) {
                    ToastUtil.showToast("所选视频不正确，请重新选择")
                    return
                }
                // Videos above videoSizeLimit are rejected before any thumbnail work.
                if (overSize(path)) {
                    ToastUtil.showToast("视频过长，上传失败，请控制在${videoSizeLimit}M以内")
                    return
                }
                // A frame from MediaMetadataRetriever becomes the cover, saved as a timestamped
                // PNG in the cache; failure to save drops the video.
                val media = MediaMetadataRetriever()
                media.setDataSource(path)
                val thumbnail = media.frameAtTime
                val thumbUrl = BitmapUtil.saveBitmap(thumbnail, requireContext().cacheDir.absolutePath, "${System.currentTimeMillis()}.png")
                if (thumbUrl.isNullOrEmpty())
                    return
                mVideoPath = path
                mVideoThumb = thumbUrl

                val image = Image(Disclose.TYPE_VIDEO, path, thumbUrl)
                // Progress -1 keeps the bar hidden until the publish click starts the upload.
                image.progress = -1
                imageAdapter.data.add(imageAdapter.data.size - 1, image)
                imageAdapter.notifyDataSetChanged()
            }
            REQUEST_TAKE_IMAGE_VIDEO -> {
                // TakeVideoActivity returns one path; isPicture decides whether it is a photo,
                // uploaded at once, or a video with a thumbnail.
                val path = TakeVideoActivity.obtain(data) ?: return
                if (TakeVideoActivity.isPicture(path)) {
                    val image = Image(Disclose.TYPE_IMAGE, path)
                    uploadImage(image)
                    imageAdapter.data.add(imageAdapter.data.size - 1, image)
                } else {
                    val thumb = TakeVideoActivity.obtainThumbnail(data)
                    val image = Image(Disclose.TYPE_VIDEO, path, thumb)
                    image.progress = -1
                    mVideoPath = path
                    mVideoThumb = thumb
                    if (overSize(path)) {
                        ToastUtil.showToast("视频过长，上传失败，请控制在${videoSizeLimit}M以内")
                        return
                    }
                    imageAdapter.data.add(imageAdapter.data.size - 1, image)
                }
                imageAdapter.notifyDataSetChanged()
            }
            REQUEST_CROP_PIC -> {
                // A crop without data ends the handling; the cropped file's path becomes the new
                // local cover.
                val resultUrl = if (data != null) UCrop.getOutput(data) else return
                if (resultUrl != null) {
                    val path = FileUtils.getPath(requireContext(), resultUrl)
                    mVideoThumb = path
                    val image = Image(Disclose.TYPE_VIDEO, mVideoPath, path)
                    // Only a video in the first slot gets the new cover; the item payload limits
                    // the refresh to that row.
                    if (imageAdapter.data.isNotEmpty() && imageAdapter.data[0] != null) {
                        imageAdapter.data[0].let {
                            if (it.type == Disclose.TYPE_VIDEO) {
                                it.thumbPath = mVideoThumb
                                imageAdapter.notifyItemChanged(0, it)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Crops the cover to 16:9 at quality 80 with bottom controls hidden, writing a timestamped PNG
     * to the cache; an empty path does nothing, and the result arrives as REQUEST_CROP_PIC.
     */
    private fun startUCrop(thumbPath: String) {
        val sourceUri = File(thumbPath)
        if (!TextUtils.isEmpty(thumbPath)) {
            val destinationUri = File(context?.cacheDir, "${System.currentTimeMillis()}.png")
            val options = UCrop.Options()
            options.setCompressionQuality(80)
            options.setHideBottomControls(true)
            options.setToolbarColor(Color.parseColor("#2994FF"))
            options.setStatusBarColor(Color.parseColor("#2994FF"))
            options.setToolbarWidgetColor(Color.WHITE)
            context?.let {
                UCrop.of(Uri.fromFile(sourceUri), Uri.fromFile(destinationUri))
                    .withOptions(options)
                    .withAspectRatio(16f, 9f)
                    .start(it, this@CreateDiscloseFragment, REQUEST_CROP_PIC)
            }
        }
    }

    // compares the file size in MB with the configured limit
    private fun overSize(path: String): Boolean {
        // For example, a 62,914,560-byte file is 60.0 MB, which exceeds a limit of 50.
        return (File(path).length() / (1024 * 1024.0)) > videoSizeLimit
    }

    /**
     * Uploads a photo, or the cover of a video, then registers the uploaded URL with
     * CommApi.uploadAtt; failure at either step marks the item failed with a placeholder
     * attachment that blocks publishing.
     */
    private fun uploadImage(image: Image) {
        image.uploadFail = false
        // Clearing the failure flag and redrawing hides the failure label during a retry.
        imageAdapter.notifyItemChanged(imageAdapter.data.indexOf(image))
        // for videos the cover image is uploaded here
        val uri = if (image.type == Disclose.TYPE_VIDEO) image.thumbPath else image.path
        // A video's file name is taken from its cover path after the last slash, for example
        // /cache/123.png gives 123.png.
        val fileName = if (image.type == Disclose.TYPE_VIDEO) {
            image.thumbPath?.substring(image.thumbPath!!.lastIndexOf("/") + 1)
        } else {
            image.fileName
        }
        val uploadUtils = UploadUtils(context)
        uploadUtils.uploadFiles(fileName, uri, object : UploadListener() {
            override fun updateProgress(progress: Int) {
                // Only non-video items show progress; the video's bar is left alone.
                if (image.type != 2) {
                    image.progress = progress
                    activity?.runOnUiThread {
                        image?.progressBar?.visibility = View.VISIBLE
                        image?.progressBar?.progress = image.progress
                    }
                }
            }

            override fun uploadComplete(url: String?) {
                // Registration happens only when the uploader returns a URL; a null URL leaves the
                // item unchanged.
                if (url != null) {
                    val observable = CommApi.uploadAtt(1, url)
                    observable.request({ t ->
                        image.uploadFail = false
                        // For a video, the registered cover becomes attchment, and publish runs on
                        // the UI thread when the item path equals the uploaded video URL.
                        if (image.type == Disclose.TYPE_VIDEO) {
                            image.attchment = t
                            if (!videoUploadSucess.isNullOrEmpty() && image.path == videoUploadSucess) {
                                activity?.runOnUiThread { publish() }
                            }
                        } else {
                            // A photo's path is replaced by the remote URL, which also feeds
                            // imgUploadSucess.
                            image.path = t.url
                            image.attchment = t
                            imgUploadSucess = t.url
                            // When a video URL is known, it is copied into the first item's
                            // videoAttchment, both shared URLs are cleared and the first item goes
                            // through uploadImage again.
                            if (!videoUploadSucess.isNullOrEmpty()) {
                                val item = imageAdapter.data[0]
                                item.videoAttchment?.type = Disclose.TYPE_VIDEO
                                item.videoAttchment?.url = videoUploadSucess
                                videoUploadSucess = null
                                imgUploadSucess = null
                                image.path = videoUploadSucess
                                image.thumbPath = mVideoThumb
                                uploadImage(item)
                            }
                        }
                    }, {
                        // Registration failure marks the item failed with a placeholder
                        // attachment, hides its bar and redraws the row.
                        image.uploadFail = true
                        image.attchment = Attchment("0", image.type, "上传失败")
                        activity?.runOnUiThread {
                            if (image?.progressBar != null && image.type != 2) {
                                image?.progressBar?.visibility = View.GONE
                            }
                            imageAdapter.notifyItemChanged(imageAdapter.data.indexOf(image))
                        }
                    })
                }
            }

            // Upload failure also hides the loading overlay; the failure label appears, and
            // tapping the item retries.
            override fun uploadFail(info: String?) {
                logd("上传失败image：$info")
                hideLoading()
                if (image.type != 2) image.progress = 100
                image.uploadFail = true
                image.attchment = Attchment("0", image.type, "上传失败")
                activity?.runOnUiThread {
                    if (image?.progressBar != null && image.type != 2) {
                        image?.progressBar?.visibility = View.GONE
                    }
                    imageAdapter.notifyItemChanged(imageAdapter.data.indexOf(image))
                }
            }

        })
    }

    /**
     * Uploads the video file from its path; videoUploadListener, given this fragment, handles the
     * result.
     */
    private fun uploadVideo(image: Image) {
        image.uploadFail = false
        imageAdapter.notifyItemChanged(imageAdapter.data.indexOf(image))
        val uploadUtils = UploadUtils(context)
        uploadUtils.uploadFiles(image.fileName, image.path, videoUploadListener(image, this))
    }

    /**
     * Validates the form in order, content, column, category, phone, stopping at the first problem
     * with a toast and hidden overlay, then builds a Disclose and sends it as new or modified.
     */
    fun publish() {
        val content = requireView().findViewById<EditText>(R.id.et_content).text.toString().trim()
        val phone = requireView().findViewById<EditText>(R.id.edit_phone).text.toString().trim()
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("请输入内容")
            hideLoading()
            return
        }
        // In edit mode the loaded report's column title counts as a selection.
        if (selectedSpecialColumn == null && TextUtils.isEmpty(originDisclose?.special_column_title)) {
            ToastUtil.showToast("请选择专栏类型")
            hideLoading()
            return
        }
        if (selectedCategory == null && TextUtils.isEmpty(originDisclose?.categoryName)) {
            ToastUtil.showToast("请选择类型")
            hideLoading()
            return
        }

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast("请输入手机号")
            hideLoading()
            return
        }
        // Only the length is checked: exactly 11 characters.
        if (phone.length != 11) {
            ToastUtil.showToast("手机号码格式不正确")
            hideLoading()
            return
        }
        val disclose = Disclose()
        // Only edit mode sends news_id, which turns the request into a modification.
        if (isEdit) {
            disclose.news_id = originDisclose?.news_id
        }
        disclose.photo = UserManager.photo
        disclose.nickname = UserManager.nickname
        disclose.mobile = phone
        disclose.burst_content = content
        if (selectedCategory != null) {
            disclose.category_id = selectedCategory!!.id
        } else {
            disclose.category_id = originDisclose?.categoryName
        }
        if (selectedSpecialColumn != null) {
            disclose.special_column_id = selectedSpecialColumn?.id.toString()
        } else {
            disclose.special_column_id = originDisclose?.special_column_id
        }

        // With no media in the list, the report type defaults to TYPE_IMAGE.
        disclose.type = type ?: Disclose.TYPE_IMAGE
        // Without a chosen location, the placeholder text is sent as the address.
        disclose.address = selectedPoi?.address ?: "所在位置"
        val anonymous = requireView().findViewById<CheckBox>(R.id.cb_anonymous).isChecked
        disclose.anonymous = if (anonymous) 1 else 0

        // A size above 1 means at least one media item besides the add tile.
        if (imageAdapter.data.size > 1) {
            // Every photo needs a registered attachment, and a video also needs videoAttchment,
            // all without a failure flag; otherwise publishing stops.
            val uploadSuccess = imageAdapter.data.filter { it.type != 103 }.all {
                if (it.type == Disclose.TYPE_IMAGE) {
                    it.attchment != null && !it.uploadFail
                } else {
                    it.attchment != null && it.videoAttchment != null && !it.uploadFail
                }
            }
            if (!uploadSuccess) {
                ToastUtil.showToast("有资料未上传完成")
                hideLoading()
                return
            }
            // The cover is the first item's attachment URL: the registered cover for a video, the
            // first photo otherwise.
            disclose.cover_map = imageAdapter.data[0].attchment!!.url
            // Attachments are built from the list with discloseFilter and discloseMap.
            disclose.attchment = imageAdapter.data
                .asSequence()
                .filter(discloseFilter)
                .map(discloseMap)
                .toList()
        }

        val observable = if (isEdit) CommApi.modifyDisclose(disclose) else CommApi.createDisclose(disclose)
        // Success posts EditDynamicSuccessEvent with the news_id when editing, then closes the
        // activity; errors keep the form open.
        observable.request(childFragmentManager, {
            if (isEdit) {
                EventBus.getDefault().post(EditDynamicSuccessEvent(disclose.news_id!!))
                ToastUtil.showToast("编辑成功")
                hideLoading()
            } else {
                ToastUtil.showToast("发表成功")
                hideLoading()
            }
            activity?.finish()
        }, {
            ToastUtil.showToast(it.message)
            hideLoading()
        })
    }

    // media type of the first image or video in the list, null when there is none
    private val type: Int?
        get() {
            // The first photo or video decides, and the add tile matches neither branch, so a list
            // with only the tile gives null.
            imageAdapter.data.forEach {
                when (it.type) {
                    1 -> return Disclose.TYPE_IMAGE
                    2 -> return Disclose.TYPE_VIDEO
                }
            }
            return null
        }

    /**
     * Request codes used to tell apart the results in onActivityResult.
     */
    companion object {
        const val REQUEST_POI = 1001
        const val REQUEST_IMAGE = 1002
        const val REQUEST_VIDEO = 1003
        const val REQUEST_TAKE_IMAGE_VIDEO = 1004
        const val REQUEST_CROP_PIC = 1005

        /**
         * Keys match those read in initViews; a null newsId gives a new report, and a null specID
         * leaves column and category unselectable.
         */
        fun getBundle(newsId: String?, specID: String?): Bundle {
            val bundle = Bundle()
            bundle.putString("newsId", newsId)
            bundle.putString("specID", specID)
            return bundle
        }
    }

}
