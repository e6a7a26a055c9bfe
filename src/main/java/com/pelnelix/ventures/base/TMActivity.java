/*
 * Base activity for the app's screens. On creation it greys the window when a stored time-window
 * config says so, relaunches through the splash action when recreated from saved state, hides the
 * action bar, registers for theme changes and builds a progress dialog and a lazily created
 * loading dialog. Its main flow uploads media for a Cordova callback or an Upload listener: the
 * caller sets one of these, a picker or camera returns with one of the request codes,
 * onActivityResult sends the paths to image or video upload, and checkUpload reports the collected
 * remote names once the whole batch has succeeded. Title bar helpers and toast wrappers round it
 * out.
 */
package com.pelnelix.ventures.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.sdk.android.oss.OSSClient;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.pelnelix.ventures.R;
import com.pelnelix.ventures.api.utils.FileUtil;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.model.TMUploadUnify;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMApp;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.tools.TMText;
import com.pelnelix.ventures.tools.TMThemeManager;
import com.pelnelix.ventures.widget.TMLoadingDialogV2;
import com.pelnelix.ventures.widget.TMTitleBar;
import com.pelnelix.ventures.widget.toast.TMToast;
import com.pelnelix.ventures.widget.toast.TMToastClickListener;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.AutoSizeCompat;

import org.apache.cordova.CallbackContext;

public class TMActivity extends AppCompatActivity implements View.OnClickListener, TMThemeManager.OnThemeChangeListener {
    private static final String TAG = "TMActivity";
    /**
     * Request codes matched in onActivityResult; PICK_IMG and PICK_VIDEO also serve as the values
     * of currentUploadType.
     */
    private static final int PICK_IMG = 12131;
    private static final int PICK_VIDEO = 12132;
    private static final int PICK_CAPTURE_IMG = 12133;
    private static final int PICK_CAPTURE_VIDEO = 12134;

    /**
     * Cordova callback that receives the JSON result or the error text of an upload batch; when it
     * is null, only mUpload is told.
     */
    private CallbackContext callBackContext;
    private ProgressDialog pd1;
    private Upload mUpload;
    //是否需要显示进度条
    private boolean mNeedShowDialog;

    private MediaStoreCompat mediaStoreCompat;
    private TMModelManager tmModelManager;
    private TMLoadingDialogV2 loadingDialog;

    private OSSClient oss;

    /**
     * Result of handleAppPlaster for this instance, kept for subclasses that need to know whether
     * the window is greyed.
     */
    protected boolean currentStatePlaster;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentStatePlaster = handleAppPlaster(this);
        initLoadingDialog(true);
        Log.e("onCreate", "savedInstanceState:" + savedInstanceState);
        // A non-null bundle means the system is recreating this activity, so the app is relaunched
        // through the package's ".splash" action with NEW_TASK and CLEAR_TASK, which clears the
        // current task; this instance still runs the rest of onCreate.
        if (savedInstanceState != null) {
            String intentAction = getPackageName() + ".splash";
            Intent i = new Intent(intentAction);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
        ActionBar actionBar = getSupportActionBar(); //得到ActionBar对象
        if (actionBar != null) {
            actionBar.hide();
        }
        TMThemeManager.registerThemeChangeListener((TMThemeManager.OnThemeChangeListener) this);
        tmModelManager = TMModelManager.getInstance(this);
        // The upload progress dialog is built once per activity but shown only when
        // mNeedShowDialog is set; because it is cancelable the user can dismiss it, and
        // checkUpload then withholds the result.
        pd1 = new ProgressDialog(TMActivity.this);//定义一个ProgressDialog实例
        pd1.setTitle("文件上传中");//设置标题
        pd1.setMessage("文件正在上传中,请稍后...");//设置显示内容
        pd1.setCancelable(true);
    }

    /** Greys the activity's window while the config's plaster is on; true when it did. */
    public static boolean handleAppPlaster(Activity activity) {
        try {
            if (!TextUtils.isEmpty(TMSharedP.getString(activity, "appPlaster", "appPlaster"))) {
                String strJson = TMSharedP.getString(activity, "appPlaster", "appPlaster");
                JsonObject jsonObject = GsonUtil.gson.fromJson(strJson, JsonObject.class);
                if (jsonObject.has("value")) {
                    // The outer "value" holds a JSON string that is parsed a second time. Greying
                    // applies only when the inner "value" is 1 and the current Unix time in
                    // seconds lies strictly between start_time and end_time, e.g. start 1000, end
                    // 2000, now 1500. Malformed JSON or a missing inner "value" throws, is caught,
                    // and gives false.
                    JsonObject childObj = GsonUtil.gson.fromJson(jsonObject.get("value").getAsString(), JsonObject.class);
                    if (childObj.get("value").getAsInt() == 1 && childObj.has("start_time") && childObj.has("end_time") && childObj.get("start_time").getAsLong() < System.currentTimeMillis() / 1000 && System.currentTimeMillis() / 1000 < childObj.get("end_time").getAsLong()) {
                        Paint paint = new Paint();
                        ColorMatrix colorMatrix = new ColorMatrix();
                        colorMatrix.setSaturation(0);
                        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                        // A zero-saturation colour matrix on the decor view's hardware layer
                        // renders the whole window in greyscale.
                        activity.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public Resources getResources() {
        // Runs on every resource lookup; any exception from the density conversion is swallowed,
        // so lookups still return the framework resources.
        try {
            //使第三方库不影响屏幕适配
            AutoSizeCompat.autoConvertDensityOfGlobal((super.getResources()));//如果没有自定义需求用这个方法
        } catch (Exception e) {

        }
        return super.getResources();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the status bar style and the title bar's back button on every resume, so
        // theme changes made while the page was paused take effect.
        onThemeChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清除引用
        TMThemeManager.unregisterThemeChangeListener((TMThemeManager.OnThemeChangeListener) this);
        // The dialog is dismissed only when uploads were set to show it; mUpload is cleared so an
        // upload callback arriving after destruction finds no listener.
        if (null != pd1 && mNeedShowDialog) {
            pd1.dismiss();
        }
        if (mUpload != null) {
            mUpload = null;
        }
    }

    protected void initTheme() {
        // Dark status bar text is chosen only for the exact string "#000000"; any other stored
        // colour gets light text. The bar is reset before each init.
        if (TMSharedPUtil.getTMStatusBarTextColor(this).equals("#000000")) {
            ImmersionBar.with(this).reset();
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .init();
        } else {
            ImmersionBar.with(this).reset();
            ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .init();
        }

        TMTitleBar titleBar = findViewById(R.id.title_bar);
        if (titleBar != null) {
            ImageButton leftBtn = titleBar.getLeftImageButton();
            if (leftBtn != null) {
                // The left button defaults to closing the page; a listener set through
                // setLeftClick is replaced by finish() the next time initTheme runs, e.g. on
                // resume.
                leftBtn.setOnClickListener(v -> finish());
            }
        }
    }

    @Override
    public void onThemeChanged() {
        initTheme();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Restores the refresh interval; the reload time is in minutes, e.g. 5 gives 300000 ms.
        if (TMSharedPUtil.getTMBaseConfig(this) != null) {
            TMConstant.APP_REFRESH_TIME = TMSharedPUtil.getTMBaseConfig(this).getReloadTime() * 60 * 1000;
        }
        // Both pick branches start a fresh result list. A null intent means the picker returned
        // nothing, so the callback gets empty lists (for images also an empty "converImages") and
        // mUpload is cancelled instead of any upload starting.
        switch (requestCode) {
            case PICK_IMG: //选择图片返回
                mTempAlreadyUploadPic = new ArrayList<>();
                if (data != null) {
                    doUploadImages(Matisse.obtainPathResult(data));
                } else {
                    Map<String, List<String>> map = new HashMap<>();
                    List<String> fileUrls = new ArrayList<>();
                    List<String> converImages = new ArrayList<>();
                    map.put("fileUrls", fileUrls);
                    map.put("converImages", converImages);
                    if (callBackContext != null) {
                        callBackContext.success(GsonUtil.gson.toJson(map));
                    }
                    if (mUpload != null) {
                        mUpload.onCancel();
                    }
                }
                break;
            case PICK_VIDEO: //选择完视频返回
                mTempAlreadyUploadPic = new ArrayList<>();
                if (data != null) {
                    doUploadVideo(Matisse.obtainPathResult(data));
                } else {
                    Map<String, List<String>> map = new HashMap<>();
                    List<String> fileUrls = new ArrayList<>();
                    map.put("fileUrls", fileUrls);
                    if (callBackContext != null) {
                        callBackContext.success(GsonUtil.gson.toJson(map));
                    }
                    if (mUpload != null) {
                        mUpload.onCancel();
                    }
                }
                break;
            case PICK_CAPTURE_IMG:
            case PICK_CAPTURE_VIDEO:
                // Both capture codes read the file path from the MediaStoreCompat supplied through
                // setMediaStoreCompat. A missing compat or a non-OK result cancels mUpload without
                // answering the Cordova callback.
                if (getMediaStoreCompat() == null || resultCode != RESULT_OK) {//拍照返回
                    if (mUpload != null) {
                        mUpload.onCancel();
                    }
                    return;
                }
                String currentPhotoPath = getMediaStoreCompat().getCurrentPhotoPath();
                List<String> paths = new ArrayList<>();
                paths.add(currentPhotoPath);
                // Only the request code decides whether the captured file goes through video or
                // image upload.
                if (requestCode == PICK_CAPTURE_VIDEO) {
                    doUploadVideo(paths);
                } else {
                    doUploadImages(paths);
                }
                break;
        }
    }

    public void showToast(CharSequence text) {
        TMToast.show(text);
    }

    public void showToast(CharSequence text, int duration) {
        TMToast.show(text, duration);
    }

    public void showToast(CharSequence text, boolean isBlack, int duration) {
        TMToast.show(text, "", isBlack, duration, null);
    }

    public void showToast(CharSequence text, int duration, CharSequence buttonText, TMToastClickListener tmToastClickListener) {
        TMToast.show(text, buttonText, false, duration, tmToastClickListener);
    }

    private List<String> mTempAlreadyUploadPic = new ArrayList<>();

    //上传多图
    private void doUploadImages(List<String> result) {
        // The progress dialog appears only when a caller enabled it through setCallBackContext or
        // setmUpload.
        if (mNeedShowDialog) {
            pd1.show();
        }
        currentUploadType = PICK_IMG;
        Log.i("xxx image", GsonUtil.gson.toJson(result));
        // The expected count is set before any upload starts so checkUpload knows when the batch
        // is done; e.g. three picked paths need three successful callbacks.
        tempNeedUploadSize = result.size();
        for (int i = 0; i < result.size(); i++) {
            // Each file is uploaded separately under a freshly generated remote name.
            upload(result.get(i), TMText.getFileName(), "image");
        }

    }

    /**
     * Tells checkUpload which kind of batch is in progress; set to PICK_IMG or PICK_VIDEO when a
     * batch starts.
     */
    private int currentUploadType = 1;//PICK_IMG:上传图片  PICK_VIDEO:上传视频
    private int tempNeedUploadSize = 0;
    /**
     * Remote names of the uploaded cover frame and of the uploaded video; a video batch completes
     * only when both are non-empty.
     */
    private String tempVideoI = "";
    private String tempVideoV = "";

    //上传视频
    private void doUploadVideo(List<String> result) {

        if (mNeedShowDialog) {
            pd1.show();
        }
        currentUploadType = PICK_VIDEO;
        // Both names are cleared so checkUpload waits for this batch's two uploads. Only the first
        // path is used, and the video's remote name is a generated name with ".png" replaced by
        // ".mp4".
        tempVideoI = "";
        tempVideoV = "";
        //上传视频

        upload(result.get(0), TMText.getFileName().replace(".png", ".mp4"), "video_v");
        //处理视频截图
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        // The cover is the frame MediaMetadataRetriever returns for the video file; it is written
        // to an image file and sent as a second, separate upload.
        media.setDataSource(result.get(0));    //这里传视频文件的路径
        Bitmap cover = media.getFrameAtTime();    //获取视频截图的bitmap对象

        try {
            // An IOException while writing the cover is only printed and no cover upload starts,
            // so checkUpload never sees both names for this batch.
            upload(FileUtil.createImageFile(cover, TMActivity.this).getAbsolutePath(), TMText.getFileName(), "video_i");
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.i("xxx video", GsonUtil.gson.toJson(result));
    }

    private void upload(String fileName, String finalName, String uploadContentType) {//uploadContentType:image-上传图片,video_v-上传视频，video_i-上传视频截图
        // Zero keeps refresh logic from reloading the page mid-upload; the upload's end restores
        // it.
        TMConstant.APP_REFRESH_TIME = 0;
        // A new uploader is created per file; both callbacks post to the UI thread, so the shared
        // batch fields are updated there.
        TMUploadUnify tmUploadUnify = new TMUploadUnify();
        tmUploadUnify.upload(this, fileName, finalName, new TMUploadUnify.OnListener() {
            @Override
            public void onSuccess(String file) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Restores the refresh interval that was zeroed before this upload.
                        if (TMSharedPUtil.getTMBaseConfig(TMActivity.this) != null) {
                            TMConstant.APP_REFRESH_TIME = TMSharedPUtil.getTMBaseConfig(TMActivity.this).getReloadTime() * 60 * 1000;
                        }
                        Log.i("XXX final name", file);
                        // An empty returned name is neither recorded nor passed to checkUpload, so
                        // it does not count toward the batch.
                        if (!TextUtils.isEmpty(file)) {
                            mTempAlreadyUploadPic.add(file);
                            // Video parts are also stored by role so the video branch of
                            // checkUpload can pair them.
                            if (uploadContentType.equals("video_v")) {
                                tempVideoV = file;
                            } else if (uploadContentType.equals("video_i")) {
                                tempVideoI = file;
                            }
                            checkUpload(mTempAlreadyUploadPic, uploadContentType);
                        }
                    }
                });
            }

            @Override
            public void onProgress(Long currentSize, Long totalSize) {

            }

            @Override
            public void onFailure(Exception error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failure restores the interval, reports the error to both the Cordova
                        // callback and mUpload, and closes the dialog.
                        if (TMSharedPUtil.getTMBaseConfig(TMActivity.this) != null) {
                            TMConstant.APP_REFRESH_TIME = TMSharedPUtil.getTMBaseConfig(TMActivity.this).getReloadTime() * 60 * 1000;
                        }
                        if (callBackContext != null) {
                            callBackContext.error("上传失败");
                        }
                        if (null != pd1 && mNeedShowDialog) {
                            pd1.dismiss();
                        }
                        if (mUpload != null) {
                            mUpload.onError("上传失败");
                        }
                    }
                });
            }
        });
    }

    private void checkUpload(List<String> list, String type) {
        // A video batch completes when both the cover and the video names are set, whatever the
        // list size; the JSON maps "converImages" to the cover and "fileUrls" to the video.
        if (type.equals("video_i") || type.equals("video_v")) {
            if (!TextUtils.isEmpty(tempVideoI) && !TextUtils.isEmpty(tempVideoV)) {
                List<String> videoV = new ArrayList<>();
                List<String> videoI = new ArrayList<>();
                videoV.add(tempVideoV);
                videoI.add(tempVideoI);
                Map<String, List<String>> map = new HashMap<>();
                map.put("converImages", videoI);
                map.put("fileUrls", videoV);
                // Results are delivered only when no dialog was requested or it is still showing;
                // if the user dismissed it, the result is withheld, but the batch state is still
                // reset below.
                if (!mNeedShowDialog || pd1.isShowing()) {
                    if (callBackContext != null) {
                        callBackContext.success(GsonUtil.gson.toJson(map));
                    }
                    if (mUpload != null) {
                        mUpload.onSuccess(GsonUtil.gson.toJson(map));
                    }
                }
                mTempAlreadyUploadPic = new ArrayList<>();
                tempVideoI = "";
                tempVideoV = "";
                if (null != pd1 && mNeedShowDialog) {
                    pd1.dismiss();
                }
            }
        } else {
            // An image batch finishes when the number of collected names equals the count set in
            // doUploadImages, e.g. on the third success of three picks; earlier successes only
            // accumulate.
            if (currentUploadType == PICK_IMG) {
                if (list.size() == tempNeedUploadSize) {
                    Map<String, List<String>> map = new HashMap<>();
                    map.put("fileUrls", list);
                    if (!mNeedShowDialog || pd1.isShowing()) {
                        if (callBackContext != null) {
                            callBackContext.success(GsonUtil.gson.toJson(map));
                        }
                        if (mUpload != null) {
                            mUpload.onSuccess(GsonUtil.gson.toJson(map));
                        }
                    }
                    // A new list replaces the reported one so the next batch starts empty.
                    mTempAlreadyUploadPic = new ArrayList<>();
                    if (null != pd1 && mNeedShowDialog) {
                        pd1.dismiss();
                    }
                }
            }
        }
    }

    public void setCallBackContext(CallbackContext callBackContext, int dialogType) {//dialogType:1-开启进度条  其他-不开启进度条
        this.callBackContext = callBackContext;
        // Only dialogType 1 enables the progress dialog.
        mNeedShowDialog = (dialogType) == 1 ? true : false;
    }

    public CallbackContext getCallBackContext() {
        return callBackContext;
    }

    public Upload getmUpload() {
        return mUpload;
    }

    public void setmUpload(Upload mUpload) {
        this.mUpload = mUpload;
        // Registering an Upload listener always turns the progress dialog on, overriding an
        // earlier setCallBackContext choice.
        mNeedShowDialog = true;
    }

    public MediaStoreCompat getMediaStoreCompat() {
        return mediaStoreCompat;
    }

    public void setMediaStoreCompat(MediaStoreCompat mediaStoreCompat) {
        this.mediaStoreCompat = mediaStoreCompat;
    }

    /**
     * <pre>
     *     初始化LoadingDialog
     * </pre>
     *
     * @param cancelable 是否可取消显示
     */
    public void initLoadingDialog(boolean cancelable) {
        // The loading dialog is created once and reused; each init call only updates
        // cancel-on-outside-touch and, in the other overloads, the message.
        if (loadingDialog == null) {
            loadingDialog = new TMLoadingDialogV2(this);
        }
        loadingDialog.setCanceledOnTouchOutside(cancelable);
    }

    /**
     * <pre>
     *     初始化LoadingDialog
     * </pre>
     *
     * @param cancelable 是否可取消显示
     * @param message    提示文字
     */
    public void initLoadingDialog(boolean cancelable, CharSequence message) {
        if (loadingDialog == null) {
            loadingDialog = new TMLoadingDialogV2(this);
        }
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        loadingDialog.setMessage(message);
    }

    /**
     * <pre>
     *     初始化LoadingDialog
     * </pre>
     *
     * @param cancelable   是否可取消显示
     * @param messageResId 提示文字资源
     */
    public void initLoadingDialog(boolean cancelable, int messageResId) {
        if (loadingDialog == null) {
            loadingDialog = new TMLoadingDialogV2(this);
        }
        loadingDialog.setCanceledOnTouchOutside(cancelable);
        loadingDialog.setMessage(messageResId);
    }

    /**
     * <pre>
     *     显示LoadingDialog
     * </pre>
     */
    public void showLoadingDialog() {
        // The no-argument form is cancelable and keeps whatever message was set last.
        showLoadingDialog(true);
    }

    public void showLoadingDialog(boolean cancelable) {
        initLoadingDialog(cancelable);
        loadingDialog.show();
    }

    public void showLoadingDialog(String message) {
        initLoadingDialog(true, message);
        loadingDialog.show();
    }

    public void showLoadingDialog(int messageResId) {
        initLoadingDialog(true, messageResId);
        loadingDialog.show();
    }

    public void showLoadingDialog(boolean cancelable, CharSequence message) {
        initLoadingDialog(cancelable, message);
        loadingDialog.show();
    }

    public void showLoadingDialog(boolean cancelable, int messageResId) {
        initLoadingDialog(cancelable, messageResId);
        loadingDialog.show();
    }

    /**
     * <pre>
     *     隐藏LoadingDialog
     * </pre>
     */
    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public boolean checkLogin() {
        // Delegates to TMApp.isLogin with isNeedStartAct set to true.
        return checkLogin(true);
    }

    public boolean checkLogin(boolean isNeedStartAct) {
        return TMApp.isLogin(this, isNeedStartAct);
    }

    /**
     * 设置页面标题
     */
    public void setPageTitle(CharSequence title) {
        // The title bar helpers look up R.id.title_bar on each call and do nothing when the layout
        // lacks it or the requested child view.
        TMTitleBar titleBar = findViewById(R.id.title_bar);
        if (titleBar != null) {
            TextView centerText = titleBar.getCenterTextView();
            if (centerText != null) {
                centerText.setText(title);
            }
        }
    }

    /**
     * 设置页面左文字标题
     */
    public void setLeftTextView(CharSequence title) {
        TMTitleBar titleBar = findViewById(R.id.title_bar);
        if (titleBar != null) {
            TextView leftText = titleBar.getLeftTextView();
            if (leftText != null) {
                leftText.setText(title);
            }
        }
    }

    /**
     * 设置左按钮点击事件
     */
    public void setLeftClick(View.OnClickListener onClickListener) {
        TMTitleBar titleBar = findViewById(R.id.title_bar);
        if (titleBar != null) {
            ImageButton leftBtn = titleBar.getLeftImageButton();
            if (leftBtn != null) {
                leftBtn.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * 设置右文字
     */
    public void setRightTextView(CharSequence title) {
        TMTitleBar titleBar = findViewById(R.id.title_bar);
        if (titleBar != null) {
            TextView rightText = titleBar.getRightTextView();
            if (rightText != null) {
                rightText.setText(title);
            }
        }
    }

    /**
     * 设置右按钮点击事件
     */
    public void setRightClick(View.OnClickListener onClickListener) {
        TMTitleBar titleBar = findViewById(R.id.title_bar);
        if (titleBar != null) {
            ImageButton rightBtn = titleBar.getRightImageButton();
            if (rightBtn != null) {
                rightBtn.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * 控制是否是二级页面
     */
    public void setSecondaryPage(boolean isSecondPage) {
        TMTitleBar titleBar = findViewById(R.id.title_bar);
        if (titleBar != null) {
            titleBar.setSecondaryPage(isSecondPage);
        }
    }

    /**
     * Listener for upload batches: onSuccess gets the same JSON string sent to the Cordova
     * callback, onError a fixed failure message, and onCancel a picker or camera return that
     * produced no file.
     */
    public interface Upload {
        void onSuccess(String uploadUrl);

        void onError(String msg);

        void onCancel();
    }
}
