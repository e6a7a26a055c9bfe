/*
 * Fetches a picture into the image cache, checks by its first bytes that it really is one, and
 * either returns the cached file or copies it into the public Pictures folder and registers it
 * with the media scanner. doInBackground returns the path and the type, or null at any failed
 * step. onPostExecute turns that into an optional toast and the listener call.
 */
package com.lanterex.imageloader;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.lanterex.utils.ImageUtils;
import com.lanterex.utils.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Saves the picture at an address (execute(url)): fetched into the image cache (ImageUtils), and
 * with toAlbum also copied into the public Pictures folder, which the media scanner is told of.
 * With showToast the user is told whether it worked. The OnFinishListener gets the saved file's
 * path and its type (e.g. "image/jpeg"), both null when it failed.
 */
public class ImageSaveTask extends AsyncTask<String, Void, String[]> {

    public interface OnFinishListener {
        void onFinish(String filePath, String type);
    }

    private final String url;
    private final Context context;
    private final boolean showToast;
    private final boolean toAlbum;
    private final OnFinishListener listener;

    public ImageSaveTask(String url, Context context, boolean showToast, boolean toAlbum, OnFinishListener listener) {
        this.url = url;
        this.context = context.getApplicationContext();
        this.showToast = showToast;
        this.toAlbum = toAlbum;
        this.listener = listener;
    }

    @Override
    protected String[] doInBackground(String... params) {
        // An address passed to execute wins, and with none, or a null one, the constructor's url
        // is used.
        String address = params != null && params.length > 0 && params[0] != null ? params[0] : url;
        File cached = ImageUtils.downLoadImageUrl(address, null);
        if (cached == null) {
            return null;
        }
        // The cache file's leading bytes decide the type, not the address, so a page or error body
        // saved under an image address is refused.
        String type = imageType(cached);
        if (type == null) {
            // not a picture
            return null;
        }
        // Without toAlbum the cached file itself is the result, so its path lies in the cache.
        if (!toAlbum) {
            return new String[]{cached.getAbsolutePath(), type};
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // The extension is the part of the type after the slash, with jpeg written as jpg: cache
        // file abc of image/png becomes abc.png, and of image/jpeg becomes abc.jpg.
        String extension = type.substring(type.indexOf('/') + 1);
        File file = new File(dir, cached.getName() + "." + ("jpeg".equals(extension) ? "jpg" : extension));
        try {
            copy(cached, file);
        } catch (IOException e) {
            MLog.printStackTrace(e);
            // A half-written copy is removed so that no broken picture is left in the album.
            file.delete();
            return null;
        }
        // The scan makes gallery apps list the new file.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{type}, null);
        return new String[]{file.getAbsolutePath(), type};
    }

    /**
     * The picture's type by its first bytes, null when they are not a picture's.
     */
    private static String imageType(File file) {
        // Twelve bytes cover the longest check, WebP, whose marker lies at bytes 8 to 11.
        byte[] head = new byte[12];
        int n;
        try {
            InputStream in = new FileInputStream(file);
            try {
                n = in.read(head);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        // ISO-8859-1 maps each byte to the char of the same value, so the prefixes compare raw
        // bytes. An empty file (read gives -1) yields "" and therefore null.
        String ascii = n > 0 ? new String(head, 0, n, StandardCharsets.ISO_8859_1) : "";
        if (ascii.startsWith("\u0089PNG")) {
            return "image/png";
        } else if (ascii.startsWith("\u00ff\u00d8\u00ff")) {
            return "image/jpeg";
        } else if (ascii.startsWith("GIF8")) {
            return "image/gif";
        } else if (ascii.startsWith("RIFF") && ascii.length() >= 12 && ascii.substring(8, 12).equals("WEBP")) {
            return "image/webp";
        } else if (ascii.startsWith("BM")) {
            return "image/bmp";
        }
        return null;
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(String[] saved) {
        if (showToast) {
            // The toast shows the success text when a path was saved and the failure text
            // otherwise.
            Toast.makeText(context, saved != null ? "保存成功!" : "保存失败", Toast.LENGTH_SHORT).show();
        }
        if (listener != null) {
            listener.onFinish(saved == null ? null : saved[0], saved == null ? null : saved[1]);
        }
    }
}
