package com.pelnelix.ventures.activity.popup.bean;

/**
 * Extra content a popup may carry besides its bean.
 */
public class ActivityPopupGeneric<T> {
    /**
     * Set once in the constructor. The popup hands the whole wrapper to the listener unopened.
     */
    private final T data;

    public ActivityPopupGeneric(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
