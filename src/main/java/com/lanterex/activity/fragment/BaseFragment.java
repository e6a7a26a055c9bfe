package com.lanterex.activity.fragment;

import android.os.Bundle;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

import com.lanterex.manager.StyleManager;
import com.lanterex.pulltorefresh.library.PullToRefreshBase;
import com.lanterex.pulltorefresh.library.PullToRefreshListView;

/**
 * Base of the news app's list pages: what the page lists (its arguments, kept in the fields
 * below and read by its controllers), whether a load is running (refreshFlag: false while one
 * is) and whether the list has more to load. A page shown again after the day/night look
 * changed is restyled (OnStyleChange).
 */
public abstract class BaseFragment extends Fragment {

    /** The directory of the page's file cache. */
    protected String pDir;
    /** The key of the page's cached data and refresh time. */
    protected String key;
    protected String itemId;
    protected String eName;
    protected String name;
    protected String categoryid;
    protected String categorytype;
    protected String systype;
    protected String sinceid;
    protected String type;
    /** True while no load is running, so a pull may start one. */
    protected boolean refreshFlag = true;
    /**
     * This tracks whether more pages exist (setHasMoreData), not whether a load may start;
     * refreshFlag tracks that.
     */
    private boolean canRefresh = true;
    private boolean styledNightMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This records the look the page was built in, so onResume can tell whether day/night
        // changed while the page was away.
        styledNightMode = StyleManager.getInstance().isNightMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (styledNightMode != StyleManager.getInstance().isNightMode()) {
            // The flag is updated before restyling, so each change restyles the page once.
            styledNightMode = StyleManager.getInstance().isNightMode();
            OnStyleChange();
        }
    }

    /**
     * Loads the page's data.
     */
    public void getData() {
    }

    /**
     * Applies the day or night look to the page.
     */
    public void OnStyleChange() {
    }

    /**
     * The adapter of the page's list; null for a page without one.
     */
    public BaseAdapter getAdapter() {
        return null;
    }

    /**
     * The page's list; null for a page without one.
     */
    public PullToRefreshListView getListView() {
        return null;
    }

    /**
     * Whether the list may load more (pull up) besides refreshing.
     */
    public boolean isCanRefresh() {
        return canRefresh;
    }

    /**
     * Whether the server has more after what the list shows: the list then offers pulling up for
     * more, else only pulling down to refresh.
     */
    public void setHasMoreData(boolean hasMoreData) {
        canRefresh = hasMoreData;
        // For a page without a list, only the flag is kept.
        PullToRefreshListView listView = getListView();
        if (listView != null) {
            listView.setMode(hasMoreData ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * True means no load is running.
     */
    public boolean isRefreshFlag() {
        return refreshFlag;
    }

    public void setRefreshFlag(boolean refreshFlag) {
        this.refreshFlag = refreshFlag;
    }

    public String getpDir() {
        return pDir;
    }

    public String getKey() {
        return key;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public String getCategorytype() {
        return categorytype;
    }

    public String getSystype() {
        return systype;
    }

    public String getSinceid() {
        return sinceid;
    }

    public String getType() {
        return type;
    }
}
