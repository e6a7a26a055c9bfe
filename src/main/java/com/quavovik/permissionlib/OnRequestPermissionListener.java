package com.quavovik.permissionlib;

import java.util.List;

/**
 * The outcome of a TMPermission request: granted, denied, or held back because it was denied
 * within the last 48 hours.
 */
public interface OnRequestPermissionListener {

    void onGranted(List<String> permissions);

    void onDenied(List<String> permissions);

    /**
     * No system prompt was shown for these permissions.
     */
    void onRequested(List<String> permissions);
}
