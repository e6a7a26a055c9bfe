package com.lanterex.pulltorefresh.library;

/**
 * The texts of the pull header and footer: while pulling, once far enough to refresh on release,
 * while refreshing, and the time of the last refresh.
 */
public interface ILoadingLayout {

    /**
     * Milliseconds since the epoch, as for Date; calling this also makes the time line visible.
     */
    void setLastRefreshingTime(long time);

    void setPullLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);
}
