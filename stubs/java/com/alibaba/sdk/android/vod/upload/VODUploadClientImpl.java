// Stand-in for the Aliyun VOD upload SDK (not served): uploads each added file with a plain HTTP POST
// of its bytes to the upload address (a URL) on a background thread, and reports start, progress,
// the video id the server answers with, or the failure to the callback (on that thread).
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.alibaba.sdk.android.vod.upload.model.VodUploadResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class VODUploadClientImpl implements VODUploadClient {

    private static final int TIMEOUT_MS = 30 * 1000;
    private static final int CHUNK = 64 * 1024;

    private final List<UploadFileInfo> files = new ArrayList<>();
    private VODUploadCallback callback = new VODUploadCallback();
    // Set by the callback from onUploadStarted for the file being uploaded.
    private volatile String uploadAuth;
    private volatile String uploadAddress;

    /**
     * The Context argument is ignored in this stub, whereas the Aliyun VOD SDK's client keeps the
     * context it is built with.
     */
    public VODUploadClientImpl(Context context) {
    }

    @Override
    public void init(VODUploadCallback callback) {
        if (callback != null) {
            this.callback = callback;
        }
    }

    @Override
    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        this.uploadAuth = uploadAuth;
        this.uploadAddress = uploadAddress;
    }

    @Override
    public synchronized void addFile(String filePath, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath, vodInfo));
    }

    @Override
    public void start() {
        final List<UploadFileInfo> queue;
        synchronized (this) {
            queue = new ArrayList<>(files);
            files.clear();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (UploadFileInfo info : queue) {
                    upload(info);
                }
            }
        }, "vod-upload").start();
    }

    private void upload(UploadFileInfo info) {
        uploadAuth = null;
        uploadAddress = null;
        callback.onUploadStarted(info);
        File file = new File(info.getFilePath() == null ? "" : info.getFilePath());
        if (!file.isFile()) {
            callback.onUploadFailed(info, "FileNotExist", "file not found: " + info.getFilePath());
            return;
        }
        // The address is used as a plain URL here; in the Aliyun VOD SDK both the upload address
        // and the credential are Base64-encoded and decoded by the client, and the file is then
        // written to OSS rather than posted.
        String address = uploadAddress;
        if (address == null || address.isEmpty()) {
            callback.onUploadFailed(info, "NoUploadAddress", "no upload address was set");
            return;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            long total = file.length();
            conn.setFixedLengthStreamingMode(total);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setRequestProperty("X-File-Name", URLEncoder.encode(file.getName(), "UTF-8"));
            String auth = uploadAuth;
            if (auth != null) {
                conn.setRequestProperty("X-Upload-Auth", auth);
            }
            VodInfo vodInfo = info.getVodInfo();
            if (vodInfo != null && vodInfo.getTitle() != null) {
                conn.setRequestProperty("X-Vod-Title", URLEncoder.encode(vodInfo.getTitle(), "UTF-8"));
            }
            if (vodInfo != null && vodInfo.getDesc() != null) {
                conn.setRequestProperty("X-Vod-Desc", URLEncoder.encode(vodInfo.getDesc(), "UTF-8"));
            }

            long sent = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                byte[] buffer = new byte[CHUNK];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    sent += n;
                    callback.onUploadProgress(info, sent, total);
                }
            }

            int code = conn.getResponseCode();
            String body = readBody(code < 400 ? conn.getInputStream() : conn.getErrorStream());
            if (code / 100 != 2) {
                callback.onUploadFailed(info, String.valueOf(code),
                        body.isEmpty() ? conn.getResponseMessage() : body);
                return;
            }
            JSONObject json = new JSONObject(body);
            VodUploadResult result = new VodUploadResult();
            result.setVideoid(json.optString("VideoId", json.optString("videoId")));
            callback.onUploadSucceed(info, result);
        } catch (IOException | JSONException e) {
            callback.onUploadFailed(info, e.getClass().getSimpleName(), String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String readBody(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
