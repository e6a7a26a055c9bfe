/*
 * Plays a single video full screen on a loop. The source comes from the first intent extra
 * present: a "uri" Parcelable set by startForUri, a "video_uri" string, or a Disclose set by
 * start, whose first attachment URL is played. Each branch starts playback from a prepared
 * listener as soon as the video is ready and sets repeat-all. The lifecycle callbacks restart the
 * VideoView on resume, pause it on pause and release it on destroy.
 */
package org.quavetor.app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import com.devbrackets.android.exomedia.ui.widget.VideoView
import com.google.android.exoplayer2.Player
import kotlinx.android.synthetic.main.activity_video_play_disclose.*
import org.quavetor.app.R
import org.quavetor.app.model.Disclose
import org.quavetor.app.util.HostDrawable
import org.quavetor.lib.ui.BaseActivity
import org.quavetor.lib.utils.ToastUtil
import org.quavetor.lib.utils.extends_.hasParam

class VideoPlayActivity : BaseActivity(R.layout.activity_video_play_disclose) {


    companion object {
        fun start(context: Context, disclose: Disclose) {
            val intent = Intent(context, VideoPlayActivity::class.java)
            intent.putExtra("disclose", disclose)
            context.startActivity(intent)
        }

        fun startForUri(context: Context, uri: Uri) {
            val intent = Intent(context, VideoPlayActivity::class.java)
            intent.putExtra("uri", uri)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature and fullscreen flag are applied before super.onCreate, since
        // requestWindowFeature has to come before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        val start = resources.getDrawable(HostDrawable.getPlayIcon())
        val pause = resources.getDrawable(HostDrawable.getPauseIcon())
        // Swaps the play and pause icons for the HostDrawable ones; if videoControls is null, this
        // step is skipped.
        video_view2.videoControls?.setPlayPauseDrawables(start, pause)
    }

    override fun isImmersionBarEnabled()  = false

    override fun initViews() {
        super.initViews()
        image_back.setOnClickListener { finish() }
        if (hasParam("uri")) {
            val uri: Uri? = intent?.let { if (it.hasExtra("uri")) it.getParcelableExtra<Uri>("uri")!! else null }
            video_view2.setOnPreparedListener { video_view2.start() }
            video_view2.setRepeatMode(Player.REPEAT_MODE_ALL)
            video_view2.setVideoURI(uri)
        } else if (intent.hasExtra("video_uri")) {
            val uri:String? =  intent.getStringExtra("video_uri")
            video_view2.setOnPreparedListener { video_view2.start() }
            video_view2.setRepeatMode(Player.REPEAT_MODE_ALL)
            video_view2.setVideoURI(Uri.parse(uri))
        } else {
            val disclose: Disclose? = intent?.let { if (it.hasExtra("disclose")) it.getParcelableExtra<Disclose>("disclose")!! else null }
            // Reaching this branch requires a disclose extra; without one the !! throws.
            disclose!!
            video_view2.setOnPreparedListener { video_view2.start() }
            video_view2.setRepeatMode(Player.REPEAT_MODE_ALL)
            // Only the first attachment is played; a null or empty list shows a toast and closes
            // the screen without playing.
            if (!disclose.attchment.isNullOrEmpty()) {
                video_view2.setVideoURI(Uri.parse(disclose.attchment!![0].url))
            } else {
                ToastUtil.showToast("获取视频播放地址失败")
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        video_view2?.restart()
    }

    override fun onPause() {
        super.onPause()
        video_view2?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        video_view2?.release()
    }
}
