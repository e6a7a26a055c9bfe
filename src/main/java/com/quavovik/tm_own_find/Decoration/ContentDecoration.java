/*
 * Adds 60dp of space below the last item of a RecyclerView; every other item gets no offset from
 * this decoration.
 */
package com.quavovik.tm_own_find.Decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovik.tm_own_find.utils.FindUtil;

public class ContentDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // The adapter must already be set, because getAdapter() is dereferenced without a null
        // check.
        if(pos == parent.getAdapter().getItemCount() -1){
            outRect.bottom = FindUtil.dip2px(view.getContext(), 60.0f);
        }
    }
}
