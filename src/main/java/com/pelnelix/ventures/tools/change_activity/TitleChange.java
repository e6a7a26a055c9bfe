package com.pelnelix.ventures.tools.change_activity;

/**
 * A screen whose title bar its pages can show or hide.
 */
public interface TitleChange {

    void showTitle();

    void hideTitle();
}
