package com.pelnelix.ventures.filter;

import com.zhihu.matisse.filter.Filter;

/**
 * A picker filter for videos longer than the given number of seconds (0: no limit).
 */
public class VideoDurationFilter extends Filter {
    /**
     * Seconds; 0 means no limit.
     */
    private final int maxDuration;

    public VideoDurationFilter(int maxDuration) {
        this.maxDuration = maxDuration;
    }
}
