package com.pelnelix.ventures.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures of views, saved to the album.
 */
public class BitmapUtil {

    /**
     * What the laid-out view shows, at its size.
     */
    public static Bitmap createBitmapByView(View view) {
        // The view must be laid out. A width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the bitmap as a PNG in the public Pictures folder and tells the media scanner; returns
     * the file's path, or "" when it can't be written.
     */
    public static String saveBitmapToAlbum(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Named by the current millisecond, as poster_<millis>.png. Two saves within the same
        // millisecond target the same file.
        File file = new File(dir, "poster_" + System.currentTimeMillis() + ".png");
        // Creates the folder when missing. Returns "" only when it neither exists nor can be made.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return "";
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return "";
        }
        // Scanning lets the album show the file. It runs asynchronously with no callback, so the
        // path is returned before the scan ends.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);
        return file.getAbsolutePath();
    }
}
