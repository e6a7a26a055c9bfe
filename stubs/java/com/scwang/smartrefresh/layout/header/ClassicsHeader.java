// Stand-in for SmartRefreshLayout 1.x (not served): the default header, a line of text that follows the refresh state.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * The real ClassicsHeader also shows an arrow, a progress icon and the last update time; this stub
 * is a bare TextView that shows only the state text.
 */
public class ClassicsHeader extends TextView implements RefreshHeader {

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setMinHeight((int) (60 * context.getResources().getDisplayMetrics().density));
        onStateChanged(RefreshState.None);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshState state) {
        if (state == RefreshState.ReleaseToRefresh) {
            setText("释放立即刷新");
        } else if (state == RefreshState.Refreshing) {
            setText("正在刷新...");
        } else {
            setText("下拉可以刷新");
        }
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            setTextColor(colors[1]);
        }
    }
}
