/*
 * Checks that the local file exists, then hands it to TMUploadUnify, which picks the target from
 * the server's upload config. That upload's success, failure and byte progress are turned into the
 * listener's percent, URL and fail calls.
 */
package com.pelnelix.ventures.devkit.utils;

import android.content.Context;
import android.text.TextUtils;

import com.pelnelix.ventures.devkit.common.UploadListener;
import com.pelnelix.ventures.model.TMUploadUnify;

import java.io.File;

/**
 * Uploads a file where the server's upload config says (TMUploadUnify) and tells the listener
 * the file's URL.
 */
public class UploadUtils {
    private final Context context;

    public UploadUtils(Context context) {
        this.context = context;
    }

    public void uploadFiles(String fileName, String path, UploadListener listener) {
        // A null context, an empty path, or a path that is a folder or missing fails at once,
        // before any request.
        if (context == null || TextUtils.isEmpty(path) || !new File(path).isFile()) {
            listener.uploadFail("文件不存在");
            return;
        }
        // Without a given name, the file's own name is used; for "/a/b/clip.mp4" that is
        // "clip.mp4".
        String name = TextUtils.isEmpty(fileName) ? new File(path).getName() : fileName;
        new TMUploadUnify().upload(context, path, name, new TMUploadUnify.OnListener() {
            @Override
            public void onSuccess(String url) {
                // Progress is set to 100 before completion, even if the last progress call stopped
                // short of it.
                listener.updateProgress(100);
                listener.uploadComplete(url);
            }

            @Override
            public void onFailure(Exception e) {
                listener.uploadFail(e.getMessage());
            }

            @Override
            public void onProgress(Long current, Long total) {
                if (total != null && total > 0) {
                    // Percent by integer division; 512 of 2048 bytes gives 25. Multiplying before
                    // dividing keeps small fractions from turning into zero.
                    listener.updateProgress((int) (current * 100 / total));
                }
            }
        });
    }
}
