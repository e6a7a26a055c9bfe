package com.pelnelix.ventures.api.callback;

/**
 * Answer of the video upload token request.
 */
public abstract class TMVideoTokenCallback<T> extends RxResultCallback<T> {
}
