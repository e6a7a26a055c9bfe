/*
 * Builds a reduced audio bar with only a play/pause checkbox, a time label and a seek bar,
 * supplying them to AudioView through the onFind hooks and returning null for every other control.
 * The constructor wires the same event flow as the fuller bar: play, resume, stop and completion
 * events call refreshMp3View, which reads DDAudioManager to tint the time text. The hooks for skip
 * buttons, the continue label and the title are empty, so calls aimed at those controls have no
 * visible effect here.
 */
package com.lanterex.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dd.music.audio.DDAudioManager;
import com.dd.music.entry.Music;
import com.lanterex.activity.R;
import com.lanterex.base.App;
import com.lanterex.manager.AudioGroupResultManager;
import com.lanterex.manager.SettingManager;
import com.lanterex.pdframework.util.CheckUtils;

/**
 * 不带有三个按钮的音频播放栏
 */
public class AudioPlayerView3 extends AudioView {

    /**
     * These views are set only by the onFind hooks and carry no initializers. An initializer would
     * run after super() and could overwrite a view a hook stored during it.
     */
    private CheckBox playOrstop;
    private TextView tv_time;
    private SeekBar seekBar;
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    private OnPlayListener onPlayListener;
    private OnResumeListener onResumeListener;
    private OnStopListener onStopListener;
    private OnCompleteListener onCompleteListener;
    private OnContinueListener onContinueChangeListener;
    private CompoundButton.OnCheckedChangeListener continueChangeListener;
    private TextWatcher textWatcher;

    /**
     * The play/pause checkbox and the time label must already be found: initListener attaches to
     * the first, and refreshMp3View tints the second.
     */
    public AudioPlayerView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
        // 把全局变量里面是否连续播放的变量绑定到音频管理中
        DDAudioManager.getInstance(context).SetGoAhead(App.isContinousPlay);
        refreshMp3View();
    }

    @Override
    public View onFindBackground(LayoutInflater inflater) {
        // Only the root view is inflated here; the other hooks find the children from the parent
        // view they receive.
        View view = inflater.inflate(R.layout.listen_player_layout2, null);
        return view;
    }

    @Override
    public CheckBox onFindCb_playOrStop(View parent) {
        playOrstop = (CheckBox) parent.findViewById(R.id.cb_playOrStop);
        return playOrstop;
    }

    /**
     * This bar has no continue toggle or skip, more, back or share controls, so each such hook
     * returns null.
     */
    @Override
    public CheckBox onFindCb_goAhead(View parent) {
        return null;
    }

    @Override
    public ImageView onFindBtn_previous(View parent) {
        return null;
    }

    @Override
    public ImageView onFindBtn_next(View parent) {
        return null;
    }

    @Override
    public ImageView onFindBtn_more(View parent) {
        return null;
    }

    @Override
    public ImageView onFindBtn_back(View parent) {
        return null;
    }

    @Override
    public TextView onFindTv_time(View parent) {
        tv_time = (TextView) parent.findViewById(R.id.tv_time);
        return tv_time;
    }

    @Override
    public SeekBar onFindSeekBar(View parent) {
        seekBar = (SeekBar) parent.findViewById(R.id.seek_bar);
        return seekBar;
    }

    @Override
    public ShareButton onFindBtn_share(View parent) {
        return null;
    }

    @Override
    public void showNotify(boolean showNotify) {

    }

    /**
     * Only tints tv_time, full white while playing and half-transparent otherwise. initTitle is
     * empty, so the current track is fetched but not shown.
     */
    public void refreshMp3View() {
        if (DDAudioManager.getInstance(App.getInstance()).isPlaying()) {
            tv_time.setTextColor(Color.argb(255, 255, 255, 255));
        } else {
            tv_time.setTextColor(Color.argb(128, 255, 255, 255));
        }
        initTitle(DDAudioManager.getInstance(App.getInstance()).getCurrentMusic());
    }

    private void initListener() {
        // Checked means paused. Unticking restarts the track at the manager's current position
        // through playByPosition.
        onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    DDAudioManager.getInstance(App.getInstance()).pause();
                } else {
                    DDAudioManager.getInstance(App.getInstance())
                            .playByPosition(DDAudioManager.getInstance(App.getInstance()).getCurrentMusicPosition());
                }
            }
        };

        onPlayListener = new OnPlayListener() {
            @Override
            public void onPlay(int position, Music currentMusic) {
                refreshMp3View();
            }
        };
        onStopListener = new OnStopListener() {
            @Override
            public void onStop(int position, Music currentMusic) {
                refreshMp3View();
            }
        };
        onResumeListener = new OnResumeListener() {

            @Override
            public void onResume(int position, Music currentMusic) {
                refreshMp3View();
            }
        };

        // Completion redraws the bar and pauses when the finished track is the first or last of
        // AudioGroupResultManager's current list.
        onCompleteListener = new OnCompleteListener() {
            @Override
            public void onComplete(int position, Music currentMusic) {
                refreshMp3View();
                if (AudioGroupResultManager.getInstance().isFirstOfCurrentMusicList(currentMusic)
                        || AudioGroupResultManager.getInstance().isLastOfCurrentMusicList(currentMusic)) {
                    DDAudioManager.getInstance(App.getInstance()).pause();
                }
                // The handler is bound to the calling thread's Looper. After 400 ms the time label
                // is zeroed and hidden; there is no title to clear here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_time.setText("00:00 / 00:00");
                        tv_time.setVisibility(View.INVISIBLE);
                    }
                }, 400);
            }
        };

        // The continue event still persists the setting through checkContinue, although this bar
        // shows no toggle.
        onContinueChangeListener = new OnContinueListener() {
            @Override
            public void onContinue(boolean isChecked) {
                checkContinue(isChecked);
            }
        };
        continueChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkContinue(isChecked);
            }
        };
        textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // Only playOrstop is dereferenced, so only onFindCb_playOrStop must have run before this
        // point.
        playOrstop.setOnCheckedChangeListener(onCheckedChangeListener);
        setOnPlayListener(onPlayListener);
        setOnResumeListener(onResumeListener);
        setOnStopListener(onStopListener);
        setOnCompleteListener(onCompleteListener);
        setOnContinueListener(onContinueChangeListener);
    }

    /**
     * No skip buttons exist here, so any click listeners passed in are dropped.
     */
    @Override
    public void setOnPreviousClickListener(OnClickListener btnPreviousClickListenrer) {
    }

    @Override
    public void setOnNextClickListener(OnClickListener btnNextClickListenrer) {
    }

    /**
     * Stores a non-empty track id in the static AudioGroupResultManager.currentMusicId; otherwise
     * the previous id stays.
     */
    public void onBeforePlay(Music currentMusic) {
        if (currentMusic != null) {
            if (CheckUtils.isNoEmptyStr(currentMusic.getMusicId())) {
                AudioGroupResultManager.currentMusicId = currentMusic.getMusicId();
            }
        }
    }

    /**
     * Saves the choice; initContiniousText is empty here, so no label changes.
     */
    public void checkContinue(boolean flag) {
        // 保存选中状态
        SettingManager.setAudioPlayStatus(flag, getContext());
        initContiniousText(flag);
    }

    /**
     * The toggle, label and title methods are empty because this bar has none of those views.
     */
    public void disableContinue() {
    }

    public void initContiniousText(boolean flag) {
    }

    public void initTitle(Music currentMusic) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps ancestors from intercepting the gesture and consumes every touch that reaches the
        // bar.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;  //消费掉事件
    }

    /*
        初始化音频播放信息
     */

    public void initMp3View() {
        // Clears only the time text and the seek progress, the only progress views this bar has.
        if (tv_time != null) {
            tv_time.setText("");
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
    }
}
