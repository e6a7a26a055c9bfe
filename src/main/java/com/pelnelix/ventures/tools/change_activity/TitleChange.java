package com.pelnelix.ventures.tools.change_activity;

/**
 * A host with its own title bar, which a page that draws its own can hide.
 */
public interface TitleChange {
    void showTitle();

    /**
     * Hides the host's title bar; showTitle brings it back.
     */
    void hideTitle();
}
