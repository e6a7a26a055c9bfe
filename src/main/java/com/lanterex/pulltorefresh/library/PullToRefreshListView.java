package com.lanterex.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanterex.manager.StyleManager;

/**
 * A ListView that refreshes when pulled (see PullToRefreshBase), with a "load more" row at its end:
 * shown by showAddMoreView, it loads the next page when tapped or, with auto add-more on, when the
 * list is scrolled to within the pre-load count of its last item; the listener then sees
 * isFooterShown. The list shows an empty view (with its image) while it has no items, and can
 * show a subscribe image over it.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    /** Pages loaded by auto add-more since the last refresh (kept by the caller). */
    public int addMoreTimes;

    private TextView addMoreView;
    private FrameLayout addMoreRow;
    private View customEmptyView;
    private ImageView emptyImg;
    private ImageView img_unsub;
    private boolean autoAddMore = true;
    /**
     * The default 1 starts loading when the row before the load-more row shows.
     */
    private int preLoadCount = 1;
    private AbsListView.OnScrollListener onScrollListener;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        addMoreView = new TextView(context);
        addMoreView.setGravity(Gravity.CENTER);
        addMoreView.setPadding(0, padding, 0, padding);
        addMoreView.setTextColor(Color.DKGRAY);
        addMoreView.setText("点击加载更多");
        addMoreView.setVisibility(GONE);
        addMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        addMoreRow = new FrameLayout(context);
        addMoreRow.addView(addMoreView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Not selectable, so only the click listener on addMoreView acts on it. The row stays in
        // the list while addMoreView hides.
        refreshableView.addFooterView(addMoreRow, null, false);

        FrameLayout empty = new FrameLayout(context);
        emptyImg = new ImageView(context);
        empty.addView(emptyImg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        empty.setVisibility(GONE);
        customEmptyView = empty;
        // Sits in the wrapper over the list. setEmptyView switches between it and the list by
        // whether the adapter is empty.
        refreshableViewWrapper.addView(empty, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshableView.setEmptyView(empty);

        img_unsub = new ImageView(context);
        img_unsub.setVisibility(GONE);
        // Bottom-end corner, drawn over the list.
        refreshableViewWrapper.addView(img_unsub, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        // This listener is the list's only one; setOnScrollListener stores the caller's, which
        // gets every event forwarded first.
        refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // totalItemCount includes header and footer rows. With 20 in all and preLoadCount
                // 1, loading starts once first + visible reaches 19. onScroll fires often; the
                // checks in loadMore keep this to one load at a time.
                if (autoAddMore && visibleItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount - preLoadCount) {
                    loadMore();
                }
            }
        });
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = refreshableView;
        // A hidden or empty list, with the empty view shown, counts as at its start and end, so
        // the empty screen can still be pulled.
        if (list.getVisibility() != VISIBLE || list.getChildCount() == 0) {
            return true;
        }
        // The first row must be fully shown, its top not above the padding.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = refreshableView;
        if (list.getVisibility() != VISIBLE || list.getChildCount() == 0) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // Positions include the load-more row, so the end counts as reached only when that row is
        // fully shown.
        return list.getLastVisiblePosition() >= list.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    /**
     * Loads the next page when the load-more row shows, the list has items, the mode allows
     * loading at the end and nothing is refreshing.
     */
    private void loadMore() {
        ListAdapter adapter = refreshableView.getAdapter();
        // Counts only adapter items, without header and footer rows. With no adapter it is 0, so
        // nothing loads.
        int items = adapter == null ? 0 : adapter.getCount() - refreshableView.getHeaderViewsCount()
                - refreshableView.getFooterViewsCount();
        if (addMoreView.getVisibility() == VISIBLE && items > 0 && getMode().permitsPullFromEnd() && !isRefreshing()) {
            addMoreView.setText("正在加载...");
            // showLayout false keeps the footer closed; the row's own text shows the loading. The
            // listener sees isFooterShown true.
            startRefreshing(false, false);
        }
    }

    @Override
    protected void onReset() {
        // Also runs when a pull is released short, not only after a load ends.
        addMoreView.setText("点击加载更多");
    }

    public ListView getListView() {
        return refreshableView;
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setSelection(int position) {
        refreshableView.setSelection(position);
    }

    /** Shows the load-more row (more pages exist). */
    public void showAddMoreView() {
        addMoreView.setVisibility(VISIBLE);
    }

    /** Hides the load-more row (no more pages). */
    public void hideAddMoreView() {
        addMoreView.setVisibility(GONE);
    }

    /** Whether scrolling near the end loads the next page by itself. */
    public void setAutoAddMore(boolean autoAddMore) {
        this.autoAddMore = autoAddMore;
    }

    /** How many items before the last one auto add-more starts loading. */
    public void setPreLoadCount(int preLoadCount) {
        // With 0, loading waits until the load-more row itself is visible.
        this.preLoadCount = preLoadCount;
    }

    /** The view shown while the list has no items (a child of the list's parent). */
    public View getCustomEmptyView() {
        return customEmptyView;
    }

    public ImageView getEmptyImg() {
        return emptyImg;
    }

    public ImageView getImg_unsub() {
        return img_unsub;
    }

    public void setSubVisibility(int visibility) {
        img_unsub.setVisibility(visibility);
    }

    /** Colours of the day or night look. */
    public void setStyle() {
        StyleManager style = StyleManager.getInstance();
        style.setBackgound(headerLayout);
        style.setBackgound(footerLayout);
        style.setListFooterTextColor(headerLayout.getLabel());
        style.setListFooterTextColor(footerLayout.getLabel());
        style.setItemDateTextColor(headerLayout.getTimeLabel());
        style.setItemDateTextColor(footerLayout.getTimeLabel());
        style.setItemBackground(addMoreRow);
        style.setListFooterTextColor(addMoreView);
    }
}
