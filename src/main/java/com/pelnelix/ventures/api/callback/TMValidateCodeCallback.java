package com.pelnelix.ventures.api.callback;

/**
 * Answer of the request that sends a validate code by SMS.
 */
public abstract class TMValidateCodeCallback<T> extends RxResultCallback<T> {
}
