/*
 * Callback that receives a clicked item object and its position.
 */
package com.quavovik.tm_own_find.Listener;

public interface OnDiscoverAdvancedItemClickListener {
    void onItemClick(Object object, int position);
}
