// Stand-in for SmartRefreshLayout 1.x (not served): the default footer, a line of text that follows the load-more state
// and says when there is no more data.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * The real ClassicsFooter is a layout with an arrow and a progress icon beside its text; this stub
 * is a bare TextView that shows only the state text.
 */
public class ClassicsFooter extends TextView implements RefreshFooter {

    private RefreshState mState = RefreshState.None;
    private boolean mNoMoreData;

    public ClassicsFooter(Context context) {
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
        mState = state;
        if (mNoMoreData) {
            setText("没有更多数据了");
        } else if (state == RefreshState.ReleaseToLoad) {
            setText("释放立即加载");
        } else if (state == RefreshState.Loading) {
            setText("正在加载...");
        } else {
            setText("上拉加载更多");
        }
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        onStateChanged(mState);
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
