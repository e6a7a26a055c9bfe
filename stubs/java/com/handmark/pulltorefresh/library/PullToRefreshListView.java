// Stand-in for Android-PullToRefresh (handmark, served only as source): a LinearLayout with the one member callers use,
// onRefreshComplete, which ends a refresh. Nothing here starts one (callers set no refresh listener), so there is no
// refreshing state to leave.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PullToRefreshListView extends LinearLayout {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onRefreshComplete() {
    }
}
