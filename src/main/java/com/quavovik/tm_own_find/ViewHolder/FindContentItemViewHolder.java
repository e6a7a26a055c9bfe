/*
 * Holds one content row's container, image and text views, found once in the constructor so that
 * binding code can set them through the public fields without repeated lookups.
 */
package com.quavovik.tm_own_find.ViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovik.tm_own_find.R;

public class FindContentItemViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout content_item;
    public ImageView content_item_image;
    public TextView content_item_text;

    /**
     * A field is null if the inflated layout lacks that id.
     */
    public FindContentItemViewHolder(@NonNull View itemView) {
        super(itemView);
        content_item = itemView.findViewById(R.id.content_item);
        content_item_image = itemView.findViewById(R.id.content_item_image);
        content_item_text = itemView.findViewById(R.id.content_item_text);
    }
}
