package com.lanterex.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.lanterex.base.App;
import com.lanterex.base.ImageCache;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.CommonUtils;
import com.lanterex.pdframework.util.DeviceParameter;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loading pictures into views, and saving pictures into the image cache for reading offline.
 */
public class ImageUtils {

    private static final int TIMEOUT = 10000;

    /**
     * Saves the picture at url into the image cache (ImageCache, by its address), where
     * StringUtils.replaceImg finds it; newsId is the article it belongs to. Blocks: call it off
     * the main thread. Returns the saved file, or null when it could not be fetched.
     */
    public static File downLoadImageUrl(String url, String newsId) {
        if (CheckUtils.isEmptyStr(url)) {
            return null;
        }
        File file = ImageCache.getInstance().getFileForKey(url);
        // An empty file doesn't count as saved, so it is fetched again.
        if (file.exists() && file.length() > 0) {
            return file;
        }
        // The download goes to a .tmp file, so a broken download never sits at the cache key.
        File temp = new File(file.getAbsolutePath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Any answer other than 200 saves nothing.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                MLog.s("image not saved (" + connection.getResponseCode() + ") news=" + newsId + " " + url);
                return null;
            }
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Streams are closed before the rename, so the file is complete when it appears.
                out.close();
                in.close();
            }
            return temp.renameTo(file) ? file : null;
        } catch (Exception e) {
            MLog.s("image not saved news=" + newsId + " " + url + ": " + e);
            temp.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Width of the headline pictures: the screen's width.
     */
    public static int getTopImageWidth(Context context) {
        return DeviceParameter.getIntScreenWidth(context);
    }

    /**
     * Height of a video's poster in the list: 9:16 of the screen's width.
     */
    public static int getVideoImageHeight(Context context) {
        // Integer division, e.g. 1080 × 9 / 16 = 607.
        return DeviceParameter.getIntScreenWidth(context) * 9 / 16;
    }

    /**
     * Shows the picture at url in imageView, with defaultRes (0 = none) until it is there. With
     * onlyWifi and no Wi-Fi, only a picture already saved (in the image cache or Glide's) is
     * shown, nothing is fetched.
     */
    public static void loadBitmapOnlyWifi(String url, ImageView imageView, boolean onlyWifi, int defaultRes) {
        if (imageView == null) {
            return;
        }
        if (CheckUtils.isEmptyStr(url)) {
            if (defaultRes != 0) {
                imageView.setImageResource(defaultRes);
            } else {
                imageView.setImageDrawable(null);
            }
            return;
        }
        // The saved file is preferred to the address, so saved pictures show offline.
        Object model = url;
        File saved = ImageCache.getInstance().getFileForKey(url);
        if (saved.exists() && saved.length() > 0) {
            model = saved;
        }
        // The application context ties the load to the app rather than to an activity.
        RequestBuilder<Drawable> request = Glide.with(imageView.getContext().getApplicationContext()).load(model);
        if (defaultRes != 0) {
            request = request.placeholder(defaultRes).error(defaultRes);
        }
        // Only a load by address is restricted; a saved file is always shown.
        // onlyRetrieveFromCache makes Glide use only its own caches.
        if (onlyWifi && model == url && !CommonUtils.isWifiConnected(App.getInstance())) {
            request = request.onlyRetrieveFromCache(true);
        }
        request.into(imageView);
    }

    /**
     * Stops a picture's load into the view and lets go of what it shows.
     */
    public static void releaseImage(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Cancels a pending load, so a late picture can't land in a reused view.
        Glide.with(imageView.getContext().getApplicationContext()).clear(imageView);
        imageView.setImageDrawable(null);
    }
}
