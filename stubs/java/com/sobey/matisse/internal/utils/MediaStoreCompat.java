// Stand-in for Matisse fork com.sobey.matisse (not served): names a new photo or video file (public or app storage, as
// the CaptureStrategy says), shares it through the strategy's FileProvider and builds the camera intent that writes to
// it.
package com.sobey.matisse.internal.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.sobey.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaStoreCompat {

    private final Activity mActivity;
    private CaptureStrategy mCaptureStrategy;
    private String mCurrentPhotoPath;

    public MediaStoreCompat(Activity activity) {
        mActivity = activity;
    }

    public void setCaptureStrategy(CaptureStrategy strategy) {
        mCaptureStrategy = strategy;
    }

    /** The file the last capture intent asked the camera to write. */
    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    /** A camera intent for a photo or a video. */
    public Intent createCaptureIntent(boolean video) {
        String type = video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
        File dir = mCaptureStrategy != null && mCaptureStrategy.isPublic
                ? Environment.getExternalStoragePublicDirectory(type) : mActivity.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(mActivity.getFilesDir(), type);
        }
        dir.mkdirs();
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File file = new File(dir, video ? "VID_" + stamp + ".mp4" : "JPEG_" + stamp + ".jpg");
        Uri uri = Uri.fromFile(file);
        if (mCaptureStrategy != null) {
            try {
                uri = FileProvider.getUriForFile(mActivity, mCaptureStrategy.authority, file);
            } catch (IllegalArgumentException e) {
                // no such provider, or the file lies outside its paths: the camera gets the file Uri
            }
        }
        mCurrentPhotoPath = file.getAbsolutePath();
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
