package com.pelnelix.ventures.usercenter.utils.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads a new version of the app through the system's download manager, into the public
 * downloads folder, with a notification while it runs and when it is done.
 */
public class UpdateService {
    private final Context context;

    public UpdateService(Context context) {
        this.context = context;
    }

    /**
     * Starts the download; returns its id in the download manager.
     */
    public long download(String url, String fileName) {
        // The Request constructor throws IllegalArgumentException for any URI that is not http or
        // https.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        // Recorded as an APK file, whatever the file name says.
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Querying or removing this download later needs the id returned here.
        return manager.enqueue(request);
    }
}
