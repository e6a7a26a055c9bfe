package com.lanterex.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A view that refreshes when pulled: a header above the refreshable view and a footer below it.
 * Pulling the view down at its top (mode PULL_FROM_START or BOTH) or up at its end
 * (PULL_FROM_END or BOTH) opens the header or footer; released far enough, it stays open and the
 * OnRefreshListener is called, until onRefreshComplete. setRefreshing starts a refresh from the
 * start without a pull.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * DISABLED permits neither pull; setRefreshing still refreshes from the start.
     */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH, DISABLED;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * RESET is closed; PULL_TO_REFRESH is open less than refreshDistance; RELEASE_TO_REFRESH is at
     * or past it; REFRESHING is held open at wrap-content height.
     */
    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /** The header or footer opens half as far as the finger moves. */
    private static final float FRICTION = 2f;

    protected final T refreshableView;
    /** Holds the refreshable view (and what shows over it). */
    protected final FrameLayout refreshableViewWrapper;
    protected final LoadingLayout headerLayout;
    protected final LoadingLayout footerLayout;
    private final int touchSlop;
    /** How far a pull must go to refresh on release. */
    private final int refreshDistance;

    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    /** Whether the current pull or refresh is at the start (header) or at the end (footer). */
    private boolean atStart = true;
    private OnRefreshListener<T> onRefreshListener;
    private float downY;
    private float dragStartY;
    private boolean dragging;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp. With FRICTION 2 the finger must travel twice that: at density 2 the threshold is
        // 120 px, so the finger moves 240 px.
        refreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);
        // Header and footer start at height 0, so they are closed. The wrapper takes the remaining
        // height through weight 1. The order header, wrapper, footer places them above and below.
        super.addView(headerLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshableViewWrapper, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footerLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * Called from this constructor before subclass fields are assigned, so it must not rely on
     * them.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the refreshable view shows its end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    /** The texts of both the header and the footer. */
    public ILoadingLayout getLoadingLayoutProxy() {
        // A new proxy on each call; every setter changes both header and footer.
        return new ILoadingLayout() {
            @Override
            public void setLastRefreshingTime(long time) {
                headerLayout.setLastRefreshingTime(time);
                footerLayout.setLastRefreshingTime(time);
            }

            @Override
            public void setPullLabel(CharSequence label) {
                headerLayout.setPullLabel(label);
                footerLayout.setPullLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                headerLayout.setReleaseLabel(label);
                footerLayout.setReleaseLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                headerLayout.setRefreshingLabel(label);
                footerLayout.setRefreshingLabel(label);
            }
        };
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    /** Whether the header is pulled open or refreshing. */
    public final boolean isHeaderShown() {
        // atStart keeps its value after a reset, so the state check is needed.
        return state != State.RESET && atStart;
    }

    /** Whether the footer is pulled open or loading more. */
    public final boolean isFooterShown() {
        return state != State.RESET && !atStart;
    }

    /**
     * Opens the header and refreshes (calls the listener now), unless a refresh is running.
     */
    public final void setRefreshing() {
        if (state != State.REFRESHING) {
            // The listener runs inside this call.
            startRefreshing(true, true);
        }
    }

    /**
     * Ends the refresh: the header and footer close.
     */
    public final void onRefreshComplete() {
        if (state != State.RESET) {
            setState(State.RESET);
        }
    }

    /**
     * Refreshes at the start or the end; the one open shows its refreshing text unless showLayout is
     * false (the caller shows the loading elsewhere).
     */
    protected void startRefreshing(boolean fromStart, boolean showLayout) {
        // Must be set before setState, which picks the open layout from atStart.
        atStart = fromStart;
        setState(State.REFRESHING);
        if (!showLayout) {
            // setState has just opened the layout at wrap content; it closes again here so the
            // caller's own loading view shows instead.
            setOpen(fromStart ? headerLayout : footerLayout, 0);
        }
        // Called after the state is REFRESHING, so isRefreshing and isHeaderShown/isFooterShown
        // are already true in the callback.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    private void setState(State state) {
        this.state = state;
        LoadingLayout open = atStart ? headerLayout : footerLayout;
        LoadingLayout closed = atStart ? footerLayout : headerLayout;
        // The other side is always closed, so at most one layout is ever open.
        setOpen(closed, 0);
        switch (state) {
            case RESET:
                setOpen(open, 0);
                open.showPull();
                onReset();
                break;
            case PULL_TO_REFRESH:
                open.showPull();
                break;
            case RELEASE_TO_REFRESH:
                open.showRelease();
                break;
            case REFRESHING:
                open.showRefreshing();
                setOpen(open, ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
        }
    }

    /** Called when a pull or refresh has ended. */
    protected void onReset() {
    }

    /**
     * Requires a view already added with layout params, as the constructor does. Skipping equal
     * heights avoids a layout pass on every move.
     */
    private static void setOpen(View layout, int height) {
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            layout.setLayoutParams(params);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true takes the gesture from the child; the rest of it goes to onTouchEvent.
        return dragging;
    }

    private void startDragIfPulled(float y) {
        float dy = y - downY;
        // No new pull starts while refreshing or disabled. A move within touchSlop stays with the
        // child as a tap or jitter.
        if (dragging || state == State.REFRESHING || Math.abs(dy) <= touchSlop || !isEnabled()) {
            return;
        }
        // Direction, mode and the list position decide the side. Anything else leaves the gesture
        // to the child.
        if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
            atStart = true;
        } else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
            atStart = false;
        } else {
            return;
        }
        dragging = true;
        // Distance is measured from here, not from downY, so the slop is not counted in how far
        // the layout opens.
        dragStartY = y;
        if (getParent() != null) {
            // Keeps a scrolling parent from taking the gesture mid-pull.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Taking the down event is what brings the following moves here when no child
                // consumed it.
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(event.getY());
                if (dragging) {
                    float moved = event.getY() - dragStartY;
                    // Moving back past the start clamps to 0, which resets. A finger 150 px down
                    // opens 75 px.
                    int distance = (int) (Math.max(0, atStart ? moved : -moved) / FRICTION);
                    setOpen(atStart ? headerLayout : footerLayout, distance);
                    // Runs on every move, so a pull brought back to 0 also calls onReset.
                    setState(distance >= refreshDistance ? State.RELEASE_TO_REFRESH
                            : distance > 0 ? State.PULL_TO_REFRESH : State.RESET);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Only a release past refreshDistance refreshes; a shorter pull closes again.
                    if (state == State.RELEASE_TO_REFRESH) {
                        startRefreshing(atStart, true);
                    } else {
                        onRefreshComplete();
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
