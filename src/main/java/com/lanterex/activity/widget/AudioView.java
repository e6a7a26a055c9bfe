/*
 * Binds a subclass's layout and controls to the shared DDAudioManager player and keeps them in
 * step with it. The constructor inflates the layout, gathers the controls through the abstract
 * onFind* hooks, then wires taps and drags to player calls. While attached, the view registers a
 * tick handler with DDAudioTimer and a receiver for the player's broadcasts. Ticks refresh the
 * seek bar and the time; broadcasts set the play box and then reach the On*Listeners. After
 * construction, player state reaches the box through setCheckedForUI, so the update does not loop
 * back into the player.
 */
package com.lanterex.activity.widget;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dd.music.audio.DDAudioManager;
import com.dd.music.audio.DDAudioTimer;
import com.dd.music.audio.DDSingleAudioBroadCastReceiver;
import com.dd.music.entry.Music;
import com.lanterex.pdframework.util.TimeUtils;

import java.lang.reflect.Field;

/**
 * Base of the audio player bars. A subclass brings its layout (onFindBackground) and hands over
 * its controls (the onFind* hooks, all called from this constructor; null = the bar has no such
 * control). This class keeps them in step with the player (DDAudioManager): the play box shows
 * checked while paused, the seek bar and the time follow the track once a second and move it when
 * dragged, previous/next and the continuous-play box drive the player, and the On*Listeners hear
 * what the player does.
 */
public abstract class AudioView extends RelativeLayout {

    /**
     * Each of these listeners gets the player's list position and track from the matching
     * broadcast, after the play box has been updated.
     */
    public interface OnPlayListener {
        void onPlay(int position, Music currentMusic);
    }

    public interface OnResumeListener {
        void onResume(int position, Music currentMusic);
    }

    public interface OnStopListener {
        void onStop(int position, Music currentMusic);
    }

    public interface OnCompleteListener {
        void onComplete(int position, Music currentMusic);
    }

    /**
     * Gets the continuous-play box's new state after the player has been told.
     */
    public interface OnContinueListener {
        void onContinue(boolean isChecked);
    }

    private CheckBox cbPlayOrStop;
    private CheckBox cbGoAhead;
    private ImageView btnPrevious;
    private ImageView btnNext;
    private ImageView btnBack;
    private TextView tvTime;
    private SeekBar seekBar;
    /**
     * True while the user drags the seek bar; refreshProgress then leaves the bar alone, so ticks
     * do not pull the thumb back under the finger.
     */
    private boolean seeking;

    private OnPlayListener onPlayListener;
    private OnResumeListener onResumeListener;
    private OnStopListener onStopListener;
    private OnCompleteListener onCompleteListener;
    private OnContinueListener onContinueListener;

    private Handler timerHandler;
    private PlayerReceiver receiver;

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The onFind* hooks run inside this constructor, before any subclass constructor body or
        // field initializer. A subclass that stores a control in a field must assign it in the
        // hook and leave that field without an initializer.
        View background = onFindBackground(LayoutInflater.from(context));
        addView(background, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        cbPlayOrStop = onFindCb_playOrStop(background);
        cbGoAhead = onFindCb_goAhead(background);
        btnPrevious = onFindBtn_previous(background);
        btnNext = onFindBtn_next(background);
        onFindBtn_more(background);
        btnBack = onFindBtn_back(background);
        tvTime = onFindTv_time(background);
        seekBar = onFindSeekBar(background);
        onFindBtn_share(background);

        // No subclass listener is on the box yet, so this only shows the player's state.
        if (cbPlayOrStop != null) {
            // Checked means paused, so a playing player leaves the box unchecked.
            cbPlayOrStop.setChecked(!DDAudioManager.getInstance(context).isPlaying());
        }
        if (cbGoAhead != null) {
            // This is a click listener, not a checked-change one. CheckBox toggles itself before
            // onClick runs, so isChecked is already the new state, and setting the box from code
            // reaches no player call.
            cbGoAhead.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = cbGoAhead.isChecked();
                    DDAudioManager.getInstance(getContext()).SetGoAhead(isChecked);
                    if (onContinueListener != null) {
                        onContinueListener.onContinue(isChecked);
                    }
                }
            });
        }
        if (btnPrevious != null) {
            // setOnPreviousClickListener and setOnNextClickListener replace these default
            // handlers, since a view holds only one click listener.
            btnPrevious.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DDAudioManager.getInstance(getContext()).previous();
                }
            });
        }
        if (btnNext != null) {
            btnNext.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DDAudioManager.getInstance(getContext()).next();
                }
            });
        }
        if (btnBack != null) {
            btnBack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back is pressed only when the view's context is itself an Activity; any
                    // other context makes the tap do nothing.
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).onBackPressed();
                    }
                }
            });
        }
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                    seeking = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    seeking = false;
                    // Progress uses the same units as the player's seeking position, because
                    // refreshProgress sets the bar's max to the duration and its progress to that
                    // position.
                    DDAudioManager.getInstance(getContext()).seekTo(bar.getProgress());
                }
            });
        }
    }

    /**
     * The bar's layout, inflated without a parent; this view adds it.
     */
    public abstract View onFindBackground(LayoutInflater inflater);

    /**
     * Each hook gets the inflated layout and returns the control found in it, or null when the bar
     * has none.
     */
    public abstract CheckBox onFindCb_playOrStop(View parent);

    public abstract CheckBox onFindCb_goAhead(View parent);

    public abstract ImageView onFindBtn_previous(View parent);

    public abstract ImageView onFindBtn_next(View parent);

    public abstract ImageView onFindBtn_more(View parent);

    public abstract ImageView onFindBtn_back(View parent);

    public abstract TextView onFindTv_time(View parent);

    public abstract SeekBar onFindSeekBar(View parent);

    public abstract ShareButton onFindBtn_share(View parent);

    /**
     * The player asks whether its bar is to be shown.
     */
    public abstract void showNotify(boolean showNotify);

    public void setOnPreviousClickListener(OnClickListener listener) {
        if (btnPrevious != null) {
            btnPrevious.setOnClickListener(listener);
        }
    }

    public void setOnNextClickListener(OnClickListener listener) {
        if (btnNext != null) {
            btnNext.setOnClickListener(listener);
        }
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        this.onPlayListener = onPlayListener;
    }

    public void setOnResumeListener(OnResumeListener onResumeListener) {
        this.onResumeListener = onResumeListener;
    }

    public void setOnStopListener(OnStopListener onStopListener) {
        this.onStopListener = onStopListener;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public void setOnContinueListener(OnContinueListener onContinueListener) {
        this.onContinueListener = onContinueListener;
    }

    /**
     * Shows the play box checked (paused) or not (playing) without telling the box's listener,
     * which would pause or play again a player that already is in that state.
     */
    public void setCheckedForUI(boolean checked) {
        // Returning early when the box is absent or already in the wanted state skips the
        // reflection when the same broadcast arrives again.
        if (cbPlayOrStop == null || cbPlayOrStop.isChecked() == checked) {
            return;
        }
        CompoundButton.OnCheckedChangeListener listener = null;
        try {
            // Reads CompoundButton's private listener field so the listener can be detached for
            // one setChecked and put back; setChecked would otherwise call it.
            Field field = CompoundButton.class.getDeclaredField("mOnCheckedChangeListener");
            field.setAccessible(true);
            listener = (CompoundButton.OnCheckedChangeListener) field.get(cbPlayOrStop);
        } catch (ReflectiveOperationException e) {
            // the listener stays on the box and hears the change
            cbPlayOrStop.setChecked(checked);
            return;
        }
        cbPlayOrStop.setOnCheckedChangeListener(null);
        cbPlayOrStop.setChecked(checked);
        // Restoring the same object keeps the subclass's listener in place for the user's next
        // tap.
        cbPlayOrStop.setOnCheckedChangeListener(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new handler is made on each attach and bound to the main looper, so refreshProgress
        // touches the views on the UI thread.
        timerHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DDAudioTimer.MSG_TICK) {
                    refreshProgress();
                }
            }
        };
        DDAudioTimer.getInstance().putHandler(timerHandler);
        receiver = new PlayerReceiver();
        IntentFilter filter = new IntentFilter(DDSingleAudioBroadCastReceiver.ACTION);
        // The exported flag exists from API 33 (TIRAMISU), where the receiver is marked not
        // exported; older versions take the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(receiver, filter);
        }
        // Broadcasts are heard only while attached, so the box and progress are brought up to date
        // here for anything the player did in the meantime.
        setCheckedForUI(!DDAudioManager.getInstance(getContext()).isPlaying());
        refreshProgress();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases what onAttachedToWindow registered. The null check keeps unregisterReceiver
        // from being called when nothing is registered.
        DDAudioTimer.getInstance().removeHandler(timerHandler);
        timerHandler = null;
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * The seek bar and the time ("mm:ss / mm:ss") of the current track.
     */
    private void refreshProgress() {
        DDAudioManager manager = DDAudioManager.getInstance(getContext());
        int duration = manager.getSeekingDurtion();
        int position = manager.getSeekingPosition();
        // Max is set on every tick, so the bar follows a change of track whose duration differs.
        if (seekBar != null && !seeking) {
            seekBar.setMax(duration);
            seekBar.setProgress(position);
        }
        // With no positive duration yet, the time text is left as it was, and its visibility stays
        // as the layout set it until the first positive duration.
        if (tvTime != null && duration > 0) {
            tvTime.setVisibility(VISIBLE);
            tvTime.setText(TimeUtils.toTime(position) + " / " + TimeUtils.toTime(duration));
        }
    }

    /**
     * What the player does, passed to the listeners after the play box shows it.
     */
    private class PlayerReceiver extends DDSingleAudioBroadCastReceiver {

        @Override
        public void onPlay(int position, Music music) {
            // Play and resume show the box unchecked, while stop and completion show it checked.
            // The box is updated before the listener runs, so the listener sees it already
            // matching.
            setCheckedForUI(false);
            if (onPlayListener != null) {
                onPlayListener.onPlay(position, music);
            }
        }

        @Override
        public void onResume(int position, Music music) {
            setCheckedForUI(false);
            if (onResumeListener != null) {
                onResumeListener.onResume(position, music);
            }
        }

        @Override
        public void onStop(int position, Music music) {
            setCheckedForUI(true);
            if (onStopListener != null) {
                onStopListener.onStop(position, music);
            }
        }

        @Override
        public void onComplete(int position, Music music) {
            setCheckedForUI(true);
            if (onCompleteListener != null) {
                onCompleteListener.onComplete(position, music);
            }
        }

        @Override
        public void showNotify(boolean showNotify) {
            // The player's request to show or hide its notice goes to the subclass's showNotify.
            AudioView.this.showNotify(showNotify);
        }
    }
}
