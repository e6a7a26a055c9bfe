/*
 * Writes a bitmap to a new PNG file in the app's cache folder, so callers that need a file rather
 * than a bitmap get one.
 */
package com.pelnelix.ventures.api.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers.
 */
public class FileUtil {
    /**
     * Writes the bitmap as a PNG file in the cache folder.
     */
    public static File createImageFile(Bitmap bitmap, Context context) throws IOException {
        if (bitmap == null) {
            throw new IOException("no bitmap");
        }
        // The millisecond timestamp makes each name new, so two writes less than a millisecond
        // apart would share one file.
        File file = new File(context.getCacheDir(), "img_" + System.currentTimeMillis() + ".png");
        // Try-with-resources closes the stream even when compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
