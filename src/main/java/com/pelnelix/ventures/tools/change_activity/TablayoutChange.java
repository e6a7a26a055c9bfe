package com.pelnelix.ventures.tools.change_activity;

/**
 * Marks the first-level host (the bottom-navigation screen) of the module pages.
 */
public interface TablayoutChange {
}
