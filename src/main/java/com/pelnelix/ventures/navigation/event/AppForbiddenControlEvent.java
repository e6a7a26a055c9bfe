/*
 * Immutable reply about forbidding use of the app. The constructor sets every value once and only
 * getters read them, so receivers can't change what was posted.
 */
package com.pelnelix.ventures.navigation.event;

/**
 * Whether the server forbids use of the app, and the tips to show then.
 */
public class AppForbiddenControlEvent {
    private final boolean isSuccess;
    /**
     * Kept as the server's raw int; no value is checked or mapped here.
     */
    private final int forbiddenDo;
    private final String tips;
    private final String image;

    public AppForbiddenControlEvent(boolean isSuccess, int forbiddenDo, String tips, String image) {
        this.isSuccess = isSuccess;
        this.forbiddenDo = forbiddenDo;
        this.tips = tips;
        this.image = image;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public int getForbiddenDo() {
        return forbiddenDo;
    }

    public String getTips() {
        return tips;
    }

    public String getImage() {
        return image;
    }
}
