package com.pelnelix.ventures.devkit.common;

/**
 * An upload's progress (0 to 100) and outcome; the calls come on the thread the upload answers on.
 */
public abstract class UploadListener {
    /**
     * The defaults are empty, so a listener overrides only the calls it needs.
     */
    public void updateProgress(int progress) {
    }

    public void uploadComplete(String url) {
    }

    public void uploadFail(String info) {
    }
}
