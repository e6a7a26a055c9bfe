// Stand-in for CameraLibrary (cjt2325, not served): the camera screen without a camera device. It shows a blank
// preview, the tip, a back button (the left-click listener) and a shutter button. A tap on the shutter hands the
// preview frame to captureSuccess; a long press, where recording is allowed, records a second of the microphone
// (MediaRecorder, MPEG-4/AAC, no camera to film with) to a file in the save path and hands it with the preview frame
// as first frame to recordSuccess (onError when the recorder fails). The shutter works only between onResume and onPause.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

import java.io.File;

public class JCameraView extends FrameLayout {

    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;
    public static final int BUTTON_STATE_ONLY_RECORDER = 0x102;
    public static final int BUTTON_STATE_BOTH = 0x103;

    public static final int MEDIA_QUALITY_MIDDLE = 20 * 100000;

    private final View mPreview;
    private final TextView mTip;
    private final Button mShutter;
    private int mFeatures = BUTTON_STATE_BOTH;
    private ErrorListener mErrorListener;
    private JCameraListener mJCameraListener;
    private ClickListener mLeftClickListener;
    private String mSaveVideoPath;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPreview = new View(context);
        mPreview.setBackgroundColor(Color.BLACK);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mTip = new TextView(context);
        mTip.setTextColor(Color.WHITE);
        addView(mTip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));

        Button back = new Button(context);
        back.setText("返回");
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeftClickListener != null) {
                    mLeftClickListener.onClick();
                }
            }
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.BOTTOM));

        mShutter = new Button(context);
        mShutter.setText("拍摄");
        mShutter.setEnabled(false);
        mShutter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFeatures != BUTTON_STATE_ONLY_RECORDER && mJCameraListener != null) {
                    mJCameraListener.captureSuccess(previewFrame());
                }
            }
        });
        mShutter.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mFeatures == BUTTON_STATE_ONLY_CAPTURE) {
                    return false;
                }
                record();
                return true;
            }
        });
        addView(mShutter, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.BOTTOM));
    }

    private Bitmap previewFrame() {
        Bitmap frame = Bitmap.createBitmap(Math.max(1, mPreview.getWidth()), Math.max(1, mPreview.getHeight()),
                Bitmap.Config.ARGB_8888);
        mPreview.draw(new Canvas(frame));
        return frame;
    }

    /** A second of sound from the microphone, recorded to a file of its own, as the recorded video. */
    private void record() {
        final File file = new File(mSaveVideoPath, "video_" + System.currentTimeMillis() + ".mp4");
        final MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            if (mErrorListener != null) {
                mErrorListener.onError();
            }
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                recorder.stop();
                recorder.release();
                if (mJCameraListener != null) {
                    mJCameraListener.recordSuccess(file.getAbsolutePath(), previewFrame());
                }
            }
        }, 1000);
    }

    /** Where recorded videos are saved. */
    public void setSaveVideoPath(String path) {
        mSaveVideoPath = path;
    }

    public void setFeatures(int state) {
        mFeatures = state;
    }

    /** A recorder's bit rate; there is none here. */
    public void setMediaQuality(int quality) {
    }

    public void setTip(String tip) {
        mTip.setText(tip);
    }

    public void setErrorLisenter(ErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    public void setJCameraLisenter(JCameraListener jCameraListener) {
        mJCameraListener = jCameraListener;
    }

    public void setLeftClickListener(ClickListener clickListener) {
        mLeftClickListener = clickListener;
    }

    public void onResume() {
        mShutter.setEnabled(true);
    }

    public void onPause() {
        mShutter.setEnabled(false);
    }
}
