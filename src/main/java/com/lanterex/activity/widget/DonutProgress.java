/*
 * A circular play/pause button for audio rows: a grey ring, a red arc for the played fraction, and
 * a pause or play icon by state. Attached buttons are kept in the static ATTACHED list. The first
 * attach registers one shared DDAudioTimer handler and one broadcast receiver on the application
 * context, and the last detach removes them. start(tag) records playingTag, moves the buttons with
 * that tag to STATE_START and stops the rest. Ticks then advance the playing buttons, and
 * broadcasts pause, resume or complete them.
 */
package com.lanterex.activity.widget;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.dd.music.audio.DDAudioManager;
import com.dd.music.audio.DDAudioTimer;
import com.dd.music.audio.DDSingleAudioBroadCastReceiver;
import com.dd.music.entry.Music;
import com.lanterex.activity.R;
import com.lanterex.base.App;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * The round play button of an audio row: a ring that fills as the track plays. A tap tells the
 * OnStateChangeListener the state the button is in (STATE_START: playing, so the listener
 * pauses; STATE_PAUSE / STATE_STOP: the listener plays and calls start with the button's tag).
 * The button whose tag was started follows the player (DDAudioManager): onStart, onLooping once a
 * second, onStop when paused, onComplete at the track's end. One button plays at a time.
 */
public class DonutProgress extends View implements View.OnClickListener {

    /**
     * STATE_PAUSE keeps the ring's progress so a resume carries on from it; STATE_STOP clears it.
     */
    public enum State {
        STATE_START, STATE_PAUSE, STATE_STOP
    }

    public interface OnStateChangeListener {
        /**
         * The button was tapped in this state.
         */
        void onStateChange(State state);

        void onStart();

        void onLooping(int currentTime, int totalTime);

        void onStop();

        void onComplete();
    }

    /** The buttons on screen (attached to a window). */
    private static final List<DonutProgress> ATTACHED = new ArrayList<DonutProgress>();
    /** The tag of the button last started. */
    private static String playingTag;
    /**
     * Shared by all buttons and set only between the first attach and the last detach.
     */
    private static PlayerReceiver receiver;
    private static Handler timerHandler;

    private State state = State.STATE_STOP;
    private OnStateChangeListener onStateChangeListener;
    private int style;
    private boolean downloaded;
    private float progress;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final Path icon = new Path();

    public DonutProgress(Context context) {
        super(context);
        init();
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(getResources().getColor(R.color.listen_red_time));
        iconPaint.setStyle(Paint.Style.FILL);
        iconPaint.setColor(getResources().getColor(R.color.listen_red_time));
        setOnClickListener(this);
    }

    /**
     * Starts the button whose tag (as a string) is tag; the one playing before stops.
     */
    public static void start(String tag) {
        playingTag = tag;
        // Iterates a copy because the listener callbacks fired by begin and end could attach or
        // detach views and change ATTACHED. Every button whose tag matches starts, so two rows
        // with the same tag both show playing.
        for (DonutProgress progress : new ArrayList<DonutProgress>(ATTACHED)) {
            if (isTagged(progress, tag)) {
                progress.begin();
            } else if (progress.state != State.STATE_STOP) {
                progress.end(false);
            }
        }
    }

    /**
     * Whether a button on screen is playing.
     */
    public static boolean hasAlive() {
        for (DonutProgress progress : ATTACHED) {
            // isShown also requires every ancestor to be visible, so a playing button in a hidden
            // page does not count.
            if (progress.state == State.STATE_START && progress.isShown()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops the playing button of this kind (a search row's button stops only search rows').
     */
    static void stopAll(Class<? extends DonutProgress> kind) {
        for (DonutProgress progress : new ArrayList<DonutProgress>(ATTACHED)) {
            if (kind.isInstance(progress) && progress.state != State.STATE_STOP) {
                // Clearing playingTag when its button is stopped keeps a later play or resume
                // broadcast from starting that button again through resume().
                if (isTagged(progress, playingTag)) {
                    playingTag = null;
                }
                progress.end(false);
            }
        }
    }

    private static boolean isTagged(DonutProgress progress, String tag) {
        // Tags are compared as strings, so an Integer tag 5 matches "5"; a null tag becomes the
        // text "null".
        return tag != null && tag.equals(progress.getTag() + "");
    }

    /**
     * The button shows paused; the player is paused by the caller.
     */
    public void pause() {
        // Only a playing button changes and paused or stopped ones are left alone, which lets the
        // stop broadcast call this on every button.
        if (state == State.STATE_START) {
            state = State.STATE_PAUSE;
            if (onStateChangeListener != null) {
                onStateChangeListener.onStop();
            }
            invalidate();
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    public State getState() {
        return state;
    }

    /**
     * Whether the row's audio is saved on the device (it plays without the network).
     */
    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    /**
     * 1: the row's track is in the player's list already and plays from there; else the row's
     * tracks become the list.
     */
    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (onStateChangeListener != null) {
            // The tap only reports the current state; the button itself changes once the caller
            // calls start or the player's broadcasts arrive.
            onStateChangeListener.onStateChange(state);
        }
    }

    private void begin() {
        if (state != State.STATE_START) {
            // From STATE_STOP the ring starts empty; from STATE_PAUSE it keeps its arc. A button
            // that is already playing gets no second onStart.
            if (state == State.STATE_STOP) {
                progress = 0;
            }
            state = State.STATE_START;
            if (onStateChangeListener != null) {
                onStateChangeListener.onStart();
            }
            invalidate();
        }
    }

    private void end(boolean completed) {
        state = State.STATE_STOP;
        progress = 0;
        if (onStateChangeListener != null) {
            if (completed) {
                onStateChangeListener.onComplete();
            } else {
                onStateChangeListener.onStop();
            }
        }
        invalidate();
    }

    private void loop(int currentTime, int totalTime) {
        // Fraction played, capped at 1, and 0 when the total is not positive. Example: 30 of 120
        // gives 0.25, drawn as a 90-degree arc.
        progress = totalTime > 0 ? Math.min(1f, (float) currentTime / totalTime) : 0;
        if (onStateChangeListener != null) {
            onStateChangeListener.onLooping(currentTime, totalTime);
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Checked before this button is added, so only the first attach registers the shared
        // handler and receiver. The application context is used so the registration is not tied to
        // one row's context.
        if (ATTACHED.isEmpty()) {
            listen(getContext().getApplicationContext());
        }
        ATTACHED.add(this);
        // a row shown again (or a recycled one) takes up the track it plays
        if (isTagged(this, playingTag) && DDAudioManager.getInstance(getContext()).isPlaying()) {
            begin();
        } else if (!isTagged(this, playingTag) && state != State.STATE_STOP) {
            end(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ATTACHED.remove(this);
        // After the last button leaves, ticks and broadcasts go unheard until the next attach.
        if (ATTACHED.isEmpty()) {
            unlisten(getContext().getApplicationContext());
        }
    }

    private static void listen(Context context) {
        timerHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != DDAudioTimer.MSG_TICK) {
                    return;
                }
                DDAudioManager manager = DDAudioManager.getInstance(App.getInstance());
                for (DonutProgress progress : new ArrayList<DonutProgress>(ATTACHED)) {
                    if (progress.state == State.STATE_START) {
                        // Each playing button gets the player's current position and duration on
                        // every tick.
                        progress.loop(manager.getSeekingPosition(), manager.getSeekingDurtion());
                    }
                }
            }
        };
        DDAudioTimer.getInstance().putHandler(timerHandler);
        receiver = new PlayerReceiver();
        IntentFilter filter = new IntentFilter(DDSingleAudioBroadCastReceiver.ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private static void unlisten(Context context) {
        DDAudioTimer.getInstance().removeHandler(timerHandler);
        timerHandler = null;
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * The player's news for the playing button.
     */
    private static class PlayerReceiver extends DDSingleAudioBroadCastReceiver {

        @Override
        public void onPlay(int position, Music music) {
            resume();
        }

        @Override
        public void onResume(int position, Music music) {
            resume();
        }

        /**
         * Play and resume both start only the buttons tagged with playingTag; with playingTag
         * null, nothing starts.
         */
        private void resume() {
            for (DonutProgress progress : new ArrayList<DonutProgress>(ATTACHED)) {
                if (isTagged(progress, playingTag)) {
                    progress.begin();
                }
            }
        }

        @Override
        public void onStop(int position, Music music) {
            for (DonutProgress progress : new ArrayList<DonutProgress>(ATTACHED)) {
                // A stop broadcast pauses every playing button; pause ignores the others.
                progress.pause();
            }
        }

        @Override
        public void onComplete(int position, Music music) {
            for (DonutProgress progress : new ArrayList<DonutProgress>(ATTACHED)) {
                // Completion stops the playing buttons with completed true, so their listeners get
                // onComplete instead of onStop.
                if (progress.state == State.STATE_START) {
                    progress.end(true);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        // The stroke is a twelfth of the smaller content side, and the radius is shrunk by half a
        // stroke so the ring stays inside. Example: size 120 gives stroke 10 and radius 55, so the
        // stroke's outer edge lies 60 from the centre.
        float stroke = size / 12;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = (size - stroke) / 2;
        ringPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        ring.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(ring, ringPaint);
        if (progress > 0) {
            // The arc starts at -90 degrees, the top, and sweeps clockwise by the played fraction.
            canvas.drawArc(ring, -90, 360 * progress, false, progressPaint);
        }
        // The icon's half-size is radius / 2.5. With radius 55 that is 22, giving pause bars from
        // cx-22 to cx-7.3 and from cx+7.3 to cx+22.
        float half = radius / 2.5f;
        if (state == State.STATE_START) {
            // pause: two bars
            canvas.drawRect(cx - half, cy - half, cx - half / 3, cy + half, iconPaint);
            canvas.drawRect(cx + half / 3, cy - half, cx + half, cy + half, iconPaint);
        } else {
            // play: a triangle pointing right
            icon.reset();
            // Any state other than STATE_START shows the play triangle.
            icon.moveTo(cx - half * 0.7f, cy - half);
            icon.lineTo(cx + half, cy);
            icon.lineTo(cx - half * 0.7f, cy + half);
            icon.close();
            canvas.drawPath(icon, iconPaint);
        }
    }
}
