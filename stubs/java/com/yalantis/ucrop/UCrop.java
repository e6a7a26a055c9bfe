// Stand-in for uCrop (yalantis; 2.2.0 is served but only for android.support Fragments): start() launches the system
// crop activity ("com.android.camera.action.CROP") on the source image, asking it to write the result to the
// destination Uri; getOutput reads that Uri back from the result. The Options travel with the intent as extras.
package com.yalantis.ucrop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

public class UCrop {

    /** The Uri the cropped image is written to, in the request and in the result. */
    public static final String EXTRA_OUTPUT_URI = MediaStore.EXTRA_OUTPUT;

    private final Uri mSource;
    private final Uri mDestination;
    private final Bundle mExtras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        mSource = source;
        mDestination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        mExtras.putAll(options.mOptionBundle);
        return this;
    }

    /** The crop activity takes whole numbers, so 16:9 goes as 1600:900. */
    public UCrop withAspectRatio(float x, float y) {
        mExtras.putInt("aspectX", Math.round(x * 100));
        mExtras.putInt("aspectY", Math.round(y * 100));
        return this;
    }

    public void start(Context context, Fragment fragment, int requestCode) {
        // UCrop opens its own UCropActivity, which applies the Options. Here the crop action's
        // handler gets them as plain extras, and with no handler startActivityForResult throws
        // ActivityNotFoundException.
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(mSource, "image/*")
                .putExtra("crop", "true")
                .putExtra("scale", true)
                .putExtra("return-data", false)
                .putExtra("outputFormat", "JPEG")
                .putExtra(EXTRA_OUTPUT_URI, mDestination)
                .putExtras(mExtras)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** The destination Uri from the result; the result's data Uri if the crop activity named none. */
    public static Uri getOutput(Intent intent) {
        // UCrop reads only its output extra. The data Uri fallback exists only in this stub.
        Uri output = intent.getParcelableExtra(EXTRA_OUTPUT_URI);
        return output != null ? output : intent.getData();
    }

    public static class Options {

        private final Bundle mOptionBundle = new Bundle();

        public void setCompressionQuality(int compressQuality) {
            mOptionBundle.putInt("compressionQuality", compressQuality);
        }

        public void setHideBottomControls(boolean hide) {
            mOptionBundle.putBoolean("hideBottomControls", hide);
        }

        public void setToolbarColor(int color) {
            mOptionBundle.putInt("toolbarColor", color);
        }

        public void setStatusBarColor(int color) {
            mOptionBundle.putInt("statusBarColor", color);
        }

        public void setToolbarWidgetColor(int color) {
            mOptionBundle.putInt("toolbarWidgetColor", color);
        }
    }
}
