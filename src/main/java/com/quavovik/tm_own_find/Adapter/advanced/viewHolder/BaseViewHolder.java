/*
 * Base holder for the discover-section lists. It holds the section position and the click
 * listener, both of which adapters or parent holders set before binding. The default convert makes
 * the whole item view a click target that passes the bound item and the position to the listener.
 * Subclasses that skip the super call install their own click handling.
 */
package com.quavovik.tm_own_find.Adapter.advanced.viewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovik.tm_own_find.Listener.OnDiscoverAdvancedItemClickListener;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder{
    // 成员变量
    private int parentPosition = 0;
    private OnDiscoverAdvancedItemClickListener onDiscoverAdvancedItemClickListener;

    // 构造函数
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    // public method
    public void convert(View itemView, int position, T item) {
        // A new handler replaces the previous one on every bind. It reads the listener and
        // position fields at tap time and does nothing while no listener is set.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDiscoverAdvancedItemClickListener != null){
                    onDiscoverAdvancedItemClickListener.onItemClick(item, parentPosition);
                }
            }
        });
    }

    // getter setter
    public int getParentPosition() {
        return parentPosition;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    public OnDiscoverAdvancedItemClickListener getOnDiscoverAdvancedItemClickListener() {
        return onDiscoverAdvancedItemClickListener;
    }

    public void setOnDiscoverAdvancedItemClickListener(OnDiscoverAdvancedItemClickListener onDiscoverAdvancedItemClickListener) {
        this.onDiscoverAdvancedItemClickListener = onDiscoverAdvancedItemClickListener;
    }
}
