/*
 * Builds a full audio control bar on top of AudioView, which asks this class for each child
 * through the onFind hooks: a play/pause checkbox, previous and next buttons, a continuous-play
 * toggle, a time label, a seek bar, a title and a download label. The constructor then wires
 * listeners so that play, resume, stop and completion events from AudioView all run
 * refreshMp3View. That method reads the shared DDAudioManager singleton to enable or dim the skip
 * buttons, tint the time text and show the current title. The continuous-play toggle saves its
 * state through SettingManager and relabels itself. Because initListener and refreshMp3View use
 * views found in the hooks, those hooks must have run before the constructor body.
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dd.music.audio.DDAudioManager;
import com.dd.music.entry.Music;
import com.lanterex.activity.R;
import com.lanterex.base.App;
import com.lanterex.manager.AudioGroupResultManager;
import com.lanterex.manager.SettingManager;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.DeviceParameter;
import com.lanterex.utils.MLog;
import com.lanterex.utils.ViewUtils;

/**
 * 带有播放设置以及三个按钮的播放器控件
 */
public class AudioPlayerView2 extends AudioView {

    /**
     * View fields are assigned only inside the onFind hooks and have no initializers. If a hook
     * runs during super(), a field initializer added here would run afterwards and overwrite the
     * view the hook stored.
     */
    private MyImageView listen_player_img;
    private TextView listen_player_singletext;
    private TextView musci_title;
    private ImageView btn_next;

    private ImageView btn_previous;
    private ImageView btn_download;

    private CheckBox playOrstop;
    private CheckBox cb_go_ahead;
    private TextView tv_time;
    private SeekBar seekBar;
    private TextView downloadText;

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    private OnPlayListener onPlayListener;
    private OnResumeListener onResumeListener;
    private OnStopListener onStopListener;
    private OnCompleteListener onCompleteListener;
    private OnContinueListener onContinueChangeListener;
    private CompoundButton.OnCheckedChangeListener continueChangeListener;
    private TextWatcher textWatcher;

    /**
     * Order matters: the views must already be found when initListener attaches to them, and
     * refreshMp3View runs last so the bar reflects whatever state DDAudioManager is already in.
     */
    public AudioPlayerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
        // 把全局变量里面是否连续播放的变量绑定到音频管理中
        DDAudioManager.getInstance(context).SetGoAhead(App.isContinousPlay);
        refreshMp3View();
    }

    @Override
    public View onFindBackground(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.listen_player_layout, null);
        musci_title = (TextView) view.findViewById(R.id.listen_player_title);
        btn_download = (ImageView) view.findViewById(R.id.listen_player_download);
        listen_player_img = (MyImageView) view.findViewById(R.id.listen_player_img);
        listen_player_singletext = (TextView) view.findViewById(R.id.listen_player_singletext);
        downloadText = (TextView) view.findViewById(R.id.listen_player_downloadtext);
        // 以此修改文本
        downloadText.setText("下载本条");
        /**
         * 扩张下载按钮范围
         */
        ViewUtils.expandViewRange(btn_download, DeviceParameter.dip2px(App.getInstance(), 20));
        return view;
    }

    @Override
    public CheckBox onFindCb_playOrStop(View parent) {
        playOrstop = (CheckBox) parent.findViewById(R.id.cb_playOrStop);
        return playOrstop;
    }

    @Override
    public CheckBox onFindCb_goAhead(View parent) {
        cb_go_ahead = (CheckBox) parent.findViewById(R.id.cb_go_ahead);
        // The initial checked state and label come from the process-wide App.isContinousPlay flag,
        // the same value the constructor pushes into DDAudioManager.
        cb_go_ahead.setChecked(App.isContinousPlay);

        /**
         * 扩张是否连播范围
         */
        ViewUtils.expandViewRange(cb_go_ahead, DeviceParameter.dip2px(App.getInstance(), 20));
        initContiniousText(App.isContinousPlay);
        return cb_go_ahead;
    }

    @Override
    public ImageView onFindBtn_previous(View parent) {
        btn_previous = (ImageView) parent.findViewById(R.id.player_btn_previous);
        // Alpha 128 of 255 gives the dimmed look used for an unavailable button; refreshMp3View
        // raises it to 255 once a neighbouring track exists.
        btn_previous.getBackground().setAlpha(128);
        return btn_previous;
    }

    @Override
    public ImageView onFindBtn_next(View parent) {
        btn_next = (ImageView) parent.findViewById(R.id.player_btn_next);
        btn_next.getBackground().setAlpha(128);
        return btn_next;
    }

    /**
     * This layout has no more, back or share control, so those hooks return null.
     */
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
     * Each skip button is enabled only when DDAudioManager reports a neighbouring track. With no
     * next track, btn_next becomes disabled, unclickable and drawn at alpha 128; otherwise it is
     * fully opaque at 255. The time label is full white while playing and half-transparent white
     * otherwise. tv_time is not null-checked, so this must run after onFindTv_time has set it.
     */
    public void refreshMp3View() {
        if (btn_next != null) {
            if (DDAudioManager.getInstance(App.getInstance()).getNextMusic() == null) {
                btn_next.setEnabled(false);
                btn_next.setClickable(false);
                btn_next.getBackground().setAlpha(128);
            } else {
                btn_next.setEnabled(true);
                btn_next.setClickable(true);
                btn_next.getBackground().setAlpha(255);
            }
        }
        if (btn_previous != null) {
            if (DDAudioManager.getInstance(App.getInstance()).getPrevoiusMusic() == null) {
                MLog.i("refreshMp3View 111");
                btn_previous.setEnabled(false);
                btn_previous.setClickable(false);
                btn_previous.getBackground().setAlpha(128);
            } else {
                MLog.i("refreshMp3View 222");
                btn_previous.setEnabled(true);
                btn_previous.setClickable(true);
                btn_previous.getBackground().setAlpha(255);
            }
        }
        if (DDAudioManager.getInstance(App.getInstance()).isPlaying()) {
            tv_time.setTextColor(Color.argb(255, 255, 255, 255));
        } else {
            tv_time.setTextColor(Color.argb(128, 255, 255, 255));
        }
        initTitle(DDAudioManager.getInstance(App.getInstance()).getCurrentMusic());
    }

    private void initListener() {
        // Checked means paused. Ticking the box pauses, and unticking restarts the track at the
        // manager's current position through playByPosition.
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

        // Play, stop and resume events all just redraw the bar from the manager's current state.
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

        // After a track ends, the bar is redrawn. Playback is then paused when the finished track
        // is the first or the last item of AudioGroupResultManager's current list.
        onCompleteListener = new OnCompleteListener() {
            @Override
            public void onComplete(int position, Music currentMusic) {
                refreshMp3View();
                if (AudioGroupResultManager.getInstance().isFirstOfCurrentMusicList(currentMusic)
                        || AudioGroupResultManager.getInstance().isLastOfCurrentMusicList(currentMusic)) {
                    DDAudioManager.getInstance(App.getInstance()).pause();
                }
                // new Handler() binds to the calling thread's Looper, so completion must be
                // delivered on a thread that has one. 400 ms later the time label is reset to
                // zeros and hidden, and the title is cleared.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_time.setText("00:00 / 00:00");
                        tv_time.setVisibility(View.INVISIBLE);
                        musci_title.setText("");
                    }
                }, 400);
            }
        };

        // The AudioView continue callback and the checkbox itself both go through checkContinue,
        // so the saved setting and the label follow either source.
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
        // count is the number of characters just inserted. For example, setting a 3-character text
        // gives count 3 and a 10dp right margin, 4 gives 5dp and 5 gives 3dp. Any other count
        // leaves the margin unchanged, though the params are still reapplied. Case 5 falls into
        // default, which only breaks.
        textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) downloadText.getLayoutParams();
                switch (count) {
                    case 3:
                        param.rightMargin = DeviceParameter.dip2px(App.getInstance(), 10);
                        break;
                    case 4:
                        param.rightMargin = DeviceParameter.dip2px(App.getInstance(), 5);
                        break;
                    case 5:
                        param.rightMargin = DeviceParameter.dip2px(App.getInstance(), 3);
                    default:
                        break;
                }
                downloadText.setLayoutParams(param);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // These calls need playOrstop, cb_go_ahead and downloadText to be found already; a null
        // view here throws NullPointerException.
        playOrstop.setOnCheckedChangeListener(onCheckedChangeListener);
        cb_go_ahead.setOnCheckedChangeListener(continueChangeListener);
        downloadText.addTextChangedListener(textWatcher);
        setOnPlayListener(onPlayListener);
        setOnResumeListener(onResumeListener);
        setOnStopListener(onStopListener);
        setOnCompleteListener(onCompleteListener);
        setOnContinueListener(onContinueChangeListener);
    }

    /**
     * btn_previous is dereferenced directly, so this may only be called after onFindBtn_previous
     * has run; the same holds for btn_next below.
     */
    @Override
    public void setOnPreviousClickListener(OnClickListener btnPreviousClickListenrer) {
        btn_previous.setOnClickListener(btnPreviousClickListenrer);
    }

    @Override
    public void setOnNextClickListener(OnClickListener btnNextClickListenrer) {
        btn_next.setOnClickListener(btnNextClickListenrer);
    }

    /**
     * Records the track id in the static AudioGroupResultManager.currentMusicId. A null track or
     * an empty id leaves the previous id in place.
     */
    public void onBeforePlay(Music currentMusic) {
        if (currentMusic != null) {
            if (CheckUtils.isNoEmptyStr(currentMusic.getMusicId())) {
                AudioGroupResultManager.currentMusicId = currentMusic.getMusicId();
            }
        }
    }

    /**
     * Persists the toggle through SettingManager and updates the label. It changes neither the
     * checkbox itself nor App.isContinousPlay.
     */
    public void checkContinue(boolean flag) {
        // 保存选中状态
        SettingManager.setAudioPlayStatus(flag, getContext());
        initContiniousText(flag);
    }

    /**
     * 禁用连播按钮
     */
    public void disableContinue() {
        // The box is disabled but keeps its checked state, while the label is forced to single
        // play.
        cb_go_ahead.setButtonDrawable(R.drawable.listen_playerbtn_single_forbidden_small);
        cb_go_ahead.setEnabled(false);
        listen_player_singletext.setText("单条播放");
    }

    /**
     * 连播按钮文本信息
     */
    public void initContiniousText(boolean flag) {
        if (flag) {
            listen_player_singletext.setText("连续播放");
        } else {
            listen_player_singletext.setText("单条播放");
        }
    }

    /**
     * 以此添加音频标题
     */
    public void initTitle(Music currentMusic) {
        // A null track and a track with an empty name both clear the title.
        if (currentMusic != null) {
            if (CheckUtils.isNoEmptyStr(currentMusic.getMusicName())) {
                musci_title.setText(currentMusic.getMusicName());
            } else {
                musci_title.setText("");
            }
        } else {
            musci_title.setText("");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops ancestors such as scroll containers from intercepting the gesture. Returning true
        // consumes every touch, so no view beneath the bar receives it.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;  //消费掉事件
    }


    /*
        初始化音频播放信息
     */
    public void initMp3View() {
        // Resets to an idle look without asking DDAudioManager: both skip buttons disabled and
        // dimmed, time and title blank, seek bar at 0. Every view is null-checked here, unlike in
        // refreshMp3View.
        if (btn_next != null) {
            btn_next.setEnabled(false);
            btn_next.setClickable(false);
            btn_next.getBackground().setAlpha(128);
        }
        if (btn_previous != null) {
            MLog.i("refreshMp3View 111");
            btn_previous.setEnabled(false);
            btn_previous.setClickable(false);
            btn_previous.getBackground().setAlpha(128);
        }
        if (tv_time != null) {
            tv_time.setText("");
        }
        if (musci_title != null) {
            musci_title.setText("");
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
    }
}
