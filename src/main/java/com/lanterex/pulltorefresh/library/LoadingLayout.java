/*
 * Builds its two text views in code, stacked and centred, and keeps the three state labels
 * separate from the record of which one shows. PullToRefreshBase calls showPull, showRelease and
 * showRefreshing as a pull moves. Each goes through show, which records the state in shown. The
 * label setters replace a text and call show(shown) again, so a new text appears at once if its
 * state is showing. The time label stays gone until setLastRefreshingTime first runs.
 */
package com.lanterex.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The header above (or footer below) the pulled view: a label that says what a release will do or
 * that it refreshes, and the time of the last refresh.
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private final TextView label;
    private final TextView timeLabel;
    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;
    /** Which label shows: 0 pull, 1 release, 2 refreshing. */
    private int shown;

    public LoadingLayout(Context context, boolean atStart) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Converts 8 dp to pixels, truncating: at density 2.75 that is 22 px above and below.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.DKGRAY);
        addView(label);
        timeLabel = new TextView(context);
        timeLabel.setGravity(Gravity.CENTER);
        timeLabel.setTextColor(Color.GRAY);
        timeLabel.setTextSize(12);
        timeLabel.setVisibility(GONE);
        addView(timeLabel);
        pullLabel = atStart ? "下拉刷新" : "上拉加载更多";
        releaseLabel = atStart ? "松开刷新" : "松开加载更多";
        refreshingLabel = "正在加载...";
        label.setText(pullLabel);
    }

    void showPull() {
        show(0);
    }

    void showRelease() {
        show(1);
    }

    void showRefreshing() {
        show(2);
    }

    private void show(int which) {
        shown = which;
        // Any value other than 0 or 1 falls through to the refreshing label.
        label.setText(which == 0 ? pullLabel : which == 1 ? releaseLabel : refreshingLabel);
    }

    TextView getLabel() {
        return label;
    }

    TextView getTimeLabel() {
        return timeLabel;
    }

    @Override
    public void setLastRefreshingTime(long time) {
        // time is milliseconds since the epoch, shown as month-day and hours:minutes in the
        // device's default time zone.
        timeLabel.setText("最后更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time)));
        timeLabel.setVisibility(VISIBLE);
    }

    @Override
    public void setPullLabel(CharSequence label) {
        pullLabel = label;
        show(shown);
    }

    @Override
    public void setReleaseLabel(CharSequence label) {
        releaseLabel = label;
        show(shown);
    }

    @Override
    public void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
        show(shown);
    }
}
