package com.lanterex.activity.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The play button of an audio search result: a DonutProgress whose playing button stops when
 * the search screen closes (stopAll).
 */
public class SearchAudio extends DonutProgress {

    public SearchAudio(Context context) {
        super(context);
    }

    public SearchAudio(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchAudio(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Starts the result button whose tag (as a string) is tag; the one playing before stops.
     */
    public static void start(String tag) {
        // The tag is the result button's tag as a string.
        DonutProgress.start(tag);
    }

    /**
     * Stops the search results' playing button.
     */
    public static void stopAll() {
        // The class passed here names the kind of button that stops: the search results'.
        stopAll(SearchAudio.class);
    }
}
