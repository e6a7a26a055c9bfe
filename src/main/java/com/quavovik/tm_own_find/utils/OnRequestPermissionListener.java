package com.quavovik.tm_own_find.utils;

import java.util.List;

/**
 * The outcome of a TMFindPermission request.
 */
public interface OnRequestPermissionListener {

    /**
     * Called with the permissions that were granted.
     */
    void onGranted(List<String> permissions);

    /**
     * Called with the permissions that were refused.
     */
    void onDenied(List<String> permissions);
}
