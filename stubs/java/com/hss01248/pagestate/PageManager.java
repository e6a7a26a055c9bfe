// Stand-in for PageStateManager (hss01248, not served): adds a loading view and an empty view to a container and shows
// either one of them in place of the container's own children, or those children again. The empty view has a retry
// button (with retryByWholeView, the whole empty view) that calls the PageListener.
package com.hss01248.pagestate;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

public class PageManager {

    private final ViewGroup mContainer;
    private final View mLoading;
    private final View mEmpty;
    /** The container's own children hidden by a state view, with the visibility each had. */
    private final Map<View, Integer> mHidden = new LinkedHashMap<>();

    private PageManager(ViewGroup container, boolean retryByWholeView, final PageListener listener) {
        mContainer = container;
        Context context = container.getContext();

        FrameLayout loading = new FrameLayout(context);
        loading.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mLoading = loading;

        LinearLayout empty = new LinearLayout(context);
        empty.setOrientation(LinearLayout.VERTICAL);
        empty.setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setText("暂无数据");
        Button retry = new Button(context);
        retry.setText("重试");
        empty.addView(text);
        empty.addView(retry);
        mEmpty = empty;
        (retryByWholeView ? empty : retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRetry(v);
            }
        });

        for (View state : new View[]{mLoading, mEmpty}) {
            state.setVisibility(View.GONE);
            container.addView(state, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** container: the ViewGroup (a LinearLayout here) whose children the states replace. */
    public static PageManager generate(Object container, boolean retryByWholeView, PageListener listener) {
        // Anything but a ViewGroup, such as an Activity, throws ClassCastException here; the
        // library also takes an Activity or Fragment.
        return new PageManager((ViewGroup) container, retryByWholeView, listener);
    }

    public void showContent() {
        mLoading.setVisibility(View.GONE);
        mEmpty.setVisibility(View.GONE);
        for (Map.Entry<View, Integer> hidden : mHidden.entrySet()) {
            hidden.getKey().setVisibility(hidden.getValue());
        }
        mHidden.clear();
    }

    public void showEmpty() {
        showState(mEmpty);
    }

    public void showLoading() {
        showState(mLoading);
    }

    private void showState(View state) {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            View child = mContainer.getChildAt(i);
            if (child != mLoading && child != mEmpty && !mHidden.containsKey(child)) {
                mHidden.put(child, child.getVisibility());
                child.setVisibility(View.GONE);
            }
        }
        mLoading.setVisibility(state == mLoading ? View.VISIBLE : View.GONE);
        mEmpty.setVisibility(state == mEmpty ? View.VISIBLE : View.GONE);
    }
}
