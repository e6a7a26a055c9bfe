package com.pelnelix.ventures.tools.change_activity;

/**
 * Marks the first-level host (the one with the bottom tab bar).
 */
public interface TablayoutChange {
}
