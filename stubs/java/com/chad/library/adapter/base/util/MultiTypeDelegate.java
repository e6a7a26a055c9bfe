// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served): maps each item to a view type, and each registered view
// type to its layout.
package com.chad.library.adapter.base.util;

import android.util.SparseIntArray;

import androidx.annotation.LayoutRes;

import java.util.List;

public abstract class MultiTypeDelegate<T> {

    private final SparseIntArray mLayouts = new SparseIntArray();

    protected abstract int getItemType(T t);

    public final int getDefItemViewType(List<T> data, int position) {
        return getItemType(data.get(position));
    }

    /** The layout registered for the view type; 0 if none was. */
    public final int getLayoutId(int viewType) {
        return mLayouts.get(viewType);
    }

    public MultiTypeDelegate registerItemType(int type, @LayoutRes int layoutResId) {
        mLayouts.put(type, layoutResId);
        return this;
    }
}
