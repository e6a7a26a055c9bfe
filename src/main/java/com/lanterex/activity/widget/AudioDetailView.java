/*
 * Supplies the audio detail screen's layout and controls to the AudioView base class through its
 * onFind hooks. onFindBackground inflates the night or day layout, and the other hooks look up the
 * play/stop box, more, back, time text, seek bar and share button in that view. The go-ahead,
 * previous and next hooks return null because this layout has none of those controls. showNotify
 * is left empty.
 */
package com.lanterex.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.manager.StyleManager;

/**
 * 音频详情
 */
public class AudioDetailView extends AudioView {

    /**
     * 构造方法
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public AudioDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View onFindBackground(LayoutInflater inflater) {
        View v;
        // Night mode is read when the base class calls this hook, so the layout matches the mode
        // at that moment.
        if (StyleManager.getInstance().isNightMode()) {
            v = inflater.inflate(R.layout.layout_audio_detail_night, null);
        } else {
            v = inflater.inflate(R.layout.layout_audio_detail, null);
        }
        return v;
    }

    @Override
    public CheckBox onFindCb_playOrStop(View v) {
        return (CheckBox) v.findViewById(R.id.cb_playOrStop);
    }

    @Override
    public CheckBox onFindCb_goAhead(View v) {
        // This layout has no go-ahead control, so the base class receives null here.
        return null;
    }

    @Override
    public ImageView onFindBtn_previous(View v) {
        // No previous or next buttons exist in this layout; both hooks return null.
        return null;
    }

    @Override
    public ImageView onFindBtn_next(View v) {
        return null;
    }

    @Override
    public ImageView onFindBtn_more(View v) {
        return (ImageView) v.findViewById(R.id.btn_more);
    }

    @Override
    public ImageView onFindBtn_back(View v) {
        return (ImageView) v.findViewById(R.id.iv_back);
    }

    @Override
    public TextView onFindTv_time(View v) {
        return (TextView) v.findViewById(R.id.tv_time);
    }

    @Override
    public SeekBar onFindSeekBar(View v) {
        return (SeekBar) v.findViewById(R.id.seek_bar);
    }

    @Override
    public ShareButton onFindBtn_share(View v) {
        return (ShareButton) v.findViewById(R.id.btn_share);
    }

    /**
     * 不显示通知
     *
     * @param isNotify boolean
     */
    @Override
    public void showNotify(boolean isNotify) {

    }


}
