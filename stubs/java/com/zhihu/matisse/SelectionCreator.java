// Stand-in for Matisse (zhihu, not served): collects the selection options and starts the system picker
// (ACTION_GET_CONTENT for the chosen mime types, offered together with the camera when capture is on) or, capture-only,
// the camera itself. Counting, thumbnails, the image engine and filters belong to Matisse's own grid, which the system
// picker replaces, so those options change nothing here.
package com.zhihu.matisse;

import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;

import java.util.Set;

public final class SelectionCreator {

    private final Matisse mMatisse;
    private final Set<MimeType> mMimeTypes;
    private int mMaxSelectable = 1;
    private boolean mCapture;
    private boolean mOnlyCapture;
    private CaptureStrategy mCaptureStrategy;
    private int mVideoMaximumDuration;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        mMatisse = matisse;
        mMimeTypes = mimeTypes;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        // Matisse throws IllegalArgumentException for a maxSelectable below 1; this stub keeps any
        // value.
        mMaxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        mCapture = enable;
        return this;
    }

    /** Opens the camera straight away instead of the picker. */
    public SelectionCreator onlyCapture(boolean onlyCapture) {
        mOnlyCapture = onlyCapture;
        return this;
    }

    /** Longest video the camera may record, in seconds (0: no limit). */
    public SelectionCreator videoMaximumDuration(int seconds) {
        mVideoMaximumDuration = seconds;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        mCaptureStrategy = captureStrategy;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        return this;
    }

    public void forResult(int requestCode) {
        boolean images = false;
        boolean videos = false;
        String[] names = new String[mMimeTypes.size()];
        int i = 0;
        for (MimeType type : mMimeTypes) {
            names[i++] = type.getMimeTypeName();
            videos |= type.isVideo();
            images |= !type.isVideo();
        }
        Matisse.sCapturePath = null;
        Intent intent;
        if (mOnlyCapture) {
            intent = captureIntent(videos && !images);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                    .setType(images == videos ? "*/*" : images ? "image/*" : "video/*")
                    .putExtra(Intent.EXTRA_MIME_TYPES, names)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMaxSelectable > 1);
            if (mCapture) {
                Intent camera = captureIntent(videos && !images);
                intent = Intent.createChooser(intent, null)
                        .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
            }
        }
        mMatisse.startForResult(intent, requestCode);
    }

    private Intent captureIntent(boolean video) {
        MediaStoreCompat compat = new MediaStoreCompat(mMatisse.getActivity());
        compat.setCaptureStrategy(mCaptureStrategy);
        Intent intent = compat.createCaptureIntent(video, mVideoMaximumDuration);
        Matisse.sCapturePath = compat.getCurrentPhotoPath();
        return intent;
    }
}
