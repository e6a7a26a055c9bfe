// Stand-in for Matisse fork com.sobey.matisse (not served): collects the selection options and starts the system picker
// (ACTION_GET_CONTENT for the chosen mime types, offered together with the camera when capture is on). Counting and the
// image engine belong to Matisse's own grid, which the system picker replaces, so they change nothing here.
package com.sobey.matisse;

import android.content.Intent;

import com.sobey.matisse.engine.ImageEngine;
import com.sobey.matisse.internal.entity.CaptureStrategy;
import com.sobey.matisse.internal.utils.MediaStoreCompat;

import java.util.Set;

public final class SelectionCreator {

    private final Matisse mMatisse;
    private final Set<MimeType> mMimeTypes;
    private int mMaxSelectable = 1;
    private boolean mCapture;
    private CaptureStrategy mCaptureStrategy;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        mMatisse = matisse;
        mMimeTypes = mimeTypes;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    /**
     * Matisse stops the selection at this count. Here the count only turns EXTRA_ALLOW_MULTIPLE on
     * when it is above 1, and nothing caps how many files come back.
     */
    public SelectionCreator maxSelectable(int maxSelectable) {
        mMaxSelectable = maxSelectable;
        return this;
    }

    /**
     * The argument is ignored here. In Matisse it limits its own grid to one media type when
     * images and videos are both offered.
     */
    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        mCapture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        mCaptureStrategy = captureStrategy;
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
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(images == videos ? "*/*" : images ? "image/*" : "video/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, names)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMaxSelectable > 1);
        if (mCapture) {
            Intent camera = captureIntent(videos && !images);
            intent = Intent.createChooser(intent, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        mMatisse.startForResult(intent, requestCode);
    }

    private Intent captureIntent(boolean video) {
        MediaStoreCompat compat = new MediaStoreCompat(mMatisse.getActivity());
        compat.setCaptureStrategy(mCaptureStrategy);
        Intent intent = compat.createCaptureIntent(video);
        Matisse.sCapturePath = compat.getCurrentPhotoPath();
        return intent;
    }
}
