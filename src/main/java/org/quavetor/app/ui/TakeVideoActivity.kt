/*
 * Shows a full-screen camera that takes a photo on a tap and, when the caller allows it, records a
 * video, then returns the saved paths as the activity result. Callers launch it with start, whose
 * can_record extra onCreate reads to pick the camera's button mode and tip text. The camera
 * reports back through the JCameraListener callbacks. Each callback writes a JPEG into an
 * app-specific pictures directory, puts the paths into a result Intent and closes through
 * onBackPressed. On the caller's side, obtain, obtainThumbnail and isPicture read that Intent.
 */
package org.quavetor.app.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.cjt2325.cameralibrary.JCameraView
import com.cjt2325.cameralibrary.listener.ErrorListener
import com.cjt2325.cameralibrary.listener.JCameraListener
import com.pelnelix.ventures.base.TMActivity
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.android.synthetic.main.activity_take_video.*
import org.quavetor.app.R
import org.quavetor.lib.ui.LoadingDialogFragment

class TakeVideoActivity : AppCompatActivity(), JCameraListener {
    private val mLoadingDialog by lazy { LoadingDialogFragment() }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These flags are set before super.onCreate so the layout runs edge to edge with both
        // system bars hidden; IMMERSIVE_STICKY lets a swipe show the bars for a moment before they
        // hide again.
        window?.decorView?.systemUiVisibility =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or // hide nav bar
                View.SYSTEM_UI_FLAG_FULLSCREEN or // hide status bar
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        super.onCreate(savedInstanceState)
        TMActivity.handleAppPlaster(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_take_video)
        // A null intent and a missing extra both give true, so video stays allowed unless the
        // caller passes false.
        val canRecord = intent?.getBooleanExtra(CAN_RECORD, true) ?: true
        val features = if (canRecord) {
            JCameraView.BUTTON_STATE_BOTH
        } else {
            JCameraView.BUTTON_STATE_ONLY_CAPTURE
        }
        //设置视频保存路径
        jcameraview.setSaveVideoPath(getTargetPath(VIDEO_PATH))
        jcameraview.setFeatures(features)
        jcameraview.setMediaQuality(JCameraView.MEDIA_QUALITY_MIDDLE)
        if (canRecord) {
            jcameraview.setTip("轻触拍照，长按摄像")
        } else {
            jcameraview.setTip("轻触拍照")
        }
        // Both error callbacks finish without calling setResult, so the caller receives
        // RESULT_CANCELED.
        jcameraview.setErrorLisenter(object : ErrorListener {
            override fun onError() {
                //打开Camera失败回调
                toast("录制失败")
                finish()
            }

            override fun AudioPermissionError() {
                toast("权限被拒绝")
                finish()
                //没有录取权限回调
            }
        })
        //JCameraView监听
        jcameraview.setJCameraLisenter(this)
        jcameraview.setLeftClickListener { onBackPressed() }
    }

    /**
     * The camera view is resumed and paused together with the activity.
     */
    override fun onResume() {
        super.onResume()
        jcameraview.onResume()
    }

    override fun onPause() {
        super.onPause()
        jcameraview.onPause()
    }

    //获取缓存文件地址
    private fun getTargetPath(dirName: String): String {
        // Uses the app-specific external directory when storage is mounted and getExternalFilesDir
        // returns a path; otherwise it falls back to a folder of the same name under internal
        // filesDir.
        val dataPath: File = if (TextUtils.equals(
                Environment.MEDIA_MOUNTED,
                Environment.getExternalStorageState()
            )
        ) {
            this.getExternalFilesDir(dirName)?.absolutePath?.let { File(it) } ?: File(
                this.filesDir,
                dirName
            )
        } else {
            File(this.filesDir, dirName)
        }
        if (!dataPath.exists()) {
            dataPath.mkdirs()
        }
        // The returned path has no trailing separator, which is why callers append "/" before the
        // file name.
        return dataPath.absolutePath
    }

    /**
     * url is the recorded video's path and frame is its first frame, which is saved as the
     * thumbnail; when frame is null the thumbnail extra stays null and obtainThumbnail turns it
     * into an empty string.
     */
    override fun recordSuccess(url: String?, frame: Bitmap?) {
        //获取视频路径
        var dataPath: String? = null
        if (frame != null) {
            //获取第一帧图片
            try {
                mLoadingDialog.show(supportFragmentManager)
                val time: Long = System.currentTimeMillis()
                // The pattern yields 17 digits (4+2+2+2+2+2+3), so a name such as the digits plus
                // ".jpg" is unique to the millisecond.
                val formatter = SimpleDateFormat(
                    "yyyyMMddHHmmssSSS",
                    Locale.CHINESE
                )
                dataPath = getTargetPath(PICTURES_PATH) + "/" + formatter.format(time) + PICTURE_FILE_TYPE
                val file = File(dataPath)
                val fos = FileOutputStream(file)
                // 70 is the JPEG quality on the 0 to 100 scale.
                frame.compress(
                    Bitmap.CompressFormat.JPEG,
                    70,
                    fos
                )
                fos.flush()
                fos.close()
                mLoadingDialog.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val intent = Intent()
        // The video path goes under the same key that captureSuccess uses for a photo, so the
        // caller tells them apart with isPicture.
        intent.putExtra(VIDEO_PHOTO, url)
        intent.putExtra(VIDEO_THUMBNAIL, dataPath)
        setResult(Activity.RESULT_OK, intent)
        // setResult must come before this call, because onBackPressed finishes the activity and
        // delivers the result.
        onBackPressed()
    }

    /**
     * setResult is reached only when the JPEG is written; if it fails, a toast is shown and the
     * activity still closes, leaving the result canceled.
     */
    override fun captureSuccess(bitmap: Bitmap) {
        //获取图片bitmap
        val time: Long = System.currentTimeMillis()
        val formatter = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINESE)
        val dataPath = getTargetPath(PICTURES_PATH) + "/" + formatter.format(time) + PICTURE_FILE_TYPE
        val file = File(dataPath)
        try {
            mLoadingDialog.show(supportFragmentManager)
            val fos = FileOutputStream(file)
            bitmap.compress(
                Bitmap.CompressFormat.JPEG,
                70,
                fos
            )
            fos.flush()
            fos.close()
            val intent = Intent()
            intent.putExtra(VIDEO_PHOTO, dataPath)
            setResult(Activity.RESULT_OK, intent)
        } catch (e: Exception) {
            toast("保存失败")
            e.printStackTrace()
        } finally {
            // Dismissing in finally closes the dialog whether or not the write succeeds.
            mLoadingDialog.dismiss()
        }
        onBackPressed()
    }

    private fun toast(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

    /**
     * The keys are shared by the launching side (start) and the reading side (obtain,
     * obtainThumbnail, isPicture). isPicture is a substring test for ".jpg" and gives false for
     * null. obtainThumbnail gives "" when the intent or extra is missing.
     */
    companion object {
        private const val PICTURE_FILE_TYPE = ".jpg"
        private const val VIDEO_PHOTO = "video_photo"
        private const val VIDEO_THUMBNAIL = "video_thumbnail"
        private const val CAN_RECORD = "can_record"
        private val VIDEO_PATH = Environment.DIRECTORY_MOVIES
        private val PICTURES_PATH = Environment.DIRECTORY_PICTURES


        // Passing canRecord = false limits the camera to photo capture, with a tap-only tip.
        fun start(fragment: Fragment, requestCode: Int, canRecord: Boolean = true) {
            fragment.startActivityForResult(
                Intent(fragment.activity, TakeVideoActivity::class.java)
                    .putExtra(CAN_RECORD, canRecord),
                requestCode
            )

        }

        //获取视频或图片的链接
        fun obtain(data: Intent?) = data?.getStringExtra(VIDEO_PHOTO)

        //判断当前链接是否是一张图片
        fun isPicture(path: String?) = path?.contains(PICTURE_FILE_TYPE) == true

        // 获取第一帧的图片地址
        fun obtainThumbnail(data: Intent?) = data?.getStringExtra(VIDEO_THUMBNAIL).orEmpty()
    }
}
