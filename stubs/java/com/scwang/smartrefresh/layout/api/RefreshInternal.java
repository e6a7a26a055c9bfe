// Stand-in for SmartRefreshLayout 1.x (not served): what a SmartRefreshLayout asks of its header and footer views.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshInternal {

    View getView();

    /**
     * SmartRefreshLayout passes the layout and the old state as well.
     */
    void onStateChanged(RefreshState state);

    /** First colour: background; second, if given: text. */
    void setPrimaryColors(int... colors);
}
