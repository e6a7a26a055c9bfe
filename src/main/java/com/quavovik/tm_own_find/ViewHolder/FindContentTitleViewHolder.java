/*
 * Holds a title row's container and its two text views, content_title_diliver and
 * content_title_text. They are found once when the holder is created, so binding code reads them
 * straight from the public fields.
 */
package com.quavovik.tm_own_find.ViewHolder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovik.tm_own_find.R;

public class FindContentTitleViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout content_title;
    public TextView content_title_diliver;
    public TextView content_title_text;

    public FindContentTitleViewHolder(@NonNull View itemView) {
        super(itemView);
        content_title = itemView.findViewById(R.id.content_title);
        content_title_diliver = itemView.findViewById(R.id.content_title_diliver);
        content_title_text = itemView.findViewById(R.id.content_title_text);
    }
}
