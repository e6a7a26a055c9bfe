package com.pelnelix.ventures.api.callback;

/**
 * Answer of the login request: the server's code and msg, and the user when the login succeeded.
 */
public abstract class TMUserCallback<T> extends RxResultCallback<T> {
}
