package com.pelnelix.ventures.inf;

import com.pelnelix.ventures.api.callback.TMVideoTokenCallback;
import com.pelnelix.ventures.bean.TMVideoToken;

import java.util.Map;

/**
 * Video upload calls.
 */
public interface TMIVideoModel {

    /**
     * Asks the server for the address, credential and id of one video upload.
     */
    void getUploadVideoToken(String token, Map<String, Object> params, TMVideoTokenCallback<TMVideoToken> callback);
}
