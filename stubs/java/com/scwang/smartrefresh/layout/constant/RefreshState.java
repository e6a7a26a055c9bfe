// Stand-in for SmartRefreshLayout 1.x (not served): the states a SmartRefreshLayout passes through, shown by its header
// and footer.
package com.scwang.smartrefresh.layout.constant;

/**
 * SmartRefreshLayout's enum also has canceled, released and finish states.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    PullUpToLoad,
    ReleaseToLoad,
    Loading
}
