package com.lanterex.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture of the track in the audio player bar (listen_player_layout).
 */
public class MyImageView extends ImageView {

    /**
     * It behaves as a plain ImageView. The three constructors let layouts inflate it.
     */
    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
