/*
 * Fills a grid of discover entries for one group: each cell shows an item's name and image, and
 * shows one of two spacer views depending on its position. Callers pass a title and the items to
 * display through setContent, which also fills a DiscoverModelList that is kept as the payload for
 * the "more" cell. A tap on an ordinary cell goes to the registered click listener. A tap on the
 * cell whose image URL is the sentinel "more" starts FindDefaultMoreActivity with that payload
 * serialized as JSON.
 */
package com.quavovik.tm_own_find.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pelnelix.ventures.config.TMServerConfig;
import com.quavovik.tm_own_find.R;
import com.quavovik.tm_own_find.view.discover_new.DiscoverContract;
import com.quavovik.tm_own_find.view.discover_new.FindDefaultMoreActivity;
import com.quavovik.tm_own_find.view.discover_new.bean.DiscoverModelItem;
import com.quavovik.tm_own_find.view.discover_new.bean.DiscoverModelList;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现正文适配器
 */
public class DefaultModelSpecialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private DiscoverContract.DiscoverItemClickListener discoverItemClickListener;
    /**
     * Items actually shown as cells. Each setContent call replaces the whole list, so positions
     * always index into the latest items.
     */
    private final List<DiscoverModelItem> contentItems = new ArrayList<>();
    /**
     * Payload handed to FindDefaultMoreActivity. It is read only when the "more" cell is tapped,
     * so it may hold more items than contentItems.
     */
    private final DiscoverModelList discoverModelList = new DiscoverModelList();
    private Gson gson = new Gson();


    /**
     * The context is kept for Glide loads and for starting the more screen.
     */
    public DefaultModelSpecialAdapter(Context context, boolean isClip) {
        this.mContext = context;
    }


    public void setDiscoverItemClickListener(DiscoverContract.DiscoverItemClickListener discoverItemClickListener) {
        this.discoverItemClickListener = discoverItemClickListener;
    }

    /**
     * Shows every item in content and uses that same list as the more payload. content must not be
     * null, since addAll is called on it.
     */
    public void setContent(String title, List<DiscoverModelItem> content) {
        contentItems.clear();
        contentItems.addAll(content);
        discoverModelList.setModelTyeName(title);
        discoverModelList.setDiscoverModelItems(content);
        notifyDataSetChanged();
    }

    /**
     * Shows content in the grid but stores more as the payload, so a truncated grid can still open
     * the full group. For example, content can be 11 items plus the sentinel while more holds all
     * 15 items.
     */
    public void setContent(String title, List<DiscoverModelItem> content, List<DiscoverModelItem> more) {
        contentItems.clear();
        contentItems.addAll(content);
        discoverModelList.setModelTyeName(title);
        discoverModelList.setDiscoverModelItems(more);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discover_content_special, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Every cell uses the same layout, so a single view type is enough.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ContentViewHolder) {
            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;


            // Both spacers are reset first because a recycled holder keeps whatever visibility its
            // previous position set.
            contentViewHolder.vBlock1.setVisibility(View.GONE);
            contentViewHolder.vBlock2.setVisibility(View.GONE);
            // Even positions show the second spacer and odd positions show the first. Position 0
            // shows vBlock2 and position 1 shows vBlock1, so the left and right cells of the
            // two-column grid get different spacers.
            if(position%2==0) {
                contentViewHolder.vBlock2.setVisibility(View.VISIBLE);
            } else {
                contentViewHolder.vBlock1.setVisibility(View.VISIBLE);
            }

            // A name holding the two characters backslash and n, such as A\nB, is shown with a
            // real line break, on two lines.
            contentViewHolder.title.setText((contentItems.get(position).getModelName().replace("\\n","\n")));
            contentViewHolder.title.setTextColor(Color.BLACK);

            // The image URL must be non-null, since contains and equals are called on it.
            String imageUlr = contentItems.get(position).getImageUrl();
            // A value without "http" anywhere is treated as a server-relative path, so "img/a.png"
            // becomes TMServerConfig.BASE_URL followed by "img/a.png". The "more" sentinel is left
            // unchanged so it can be matched below.
            if (!imageUlr.contains("http") && !imageUlr.equals("more")) {
                imageUlr = TMServerConfig.BASE_URL + imageUlr;
            }
            if (imageUlr.equals("more")) {
                Glide.with(mContext).load(R.drawable.find_default_more).into(contentViewHolder.image);
            } else {
                Glide.with(mContext).load(imageUlr).into(contentViewHolder.image);
            }
            // Copied into a final local so the anonymous click listener can read the resolved
            // value.
            final String finalImageUlr = imageUlr;

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An ordinary cell reports the item at its bound position, and nothing happens
                    // if no listener has been set.
                    if (!finalImageUlr.equals("more")) {
                        if (discoverItemClickListener != null) {
                            discoverItemClickListener.onItemClick(contentItems.get(position));
                        }
                    } else {
                        Intent intent = new Intent(mContext, FindDefaultMoreActivity.class);
                        Bundle bundle = new Bundle();
                        // The whole payload, including items not shown in the grid, is passed as
                        // JSON under the key "data".
                        bundle.putString("data", gson.toJson(discoverModelList));
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return contentItems.size();
    }

    /**
     * Holds the four child views, looked up once per inflated cell, so binding does not repeat
     * findViewById.
     */
    static class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image;
        View vBlock1;
        View vBlock2;

        public ContentViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.content_item_text);
            image = itemView.findViewById(R.id.content_item_image);
            vBlock1 = itemView.findViewById(R.id.content_item_v_block_1);
            vBlock2 = itemView.findViewById(R.id.content_item_v_block_2);
        }
    }
}
