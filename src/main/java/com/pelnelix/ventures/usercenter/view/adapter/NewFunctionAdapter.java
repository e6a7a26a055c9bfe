/*
 * Lays out the user centre's configured blocks, one row each, from the list passed to the
 * constructor. A block whose type is "banner" shows only its picture. Any other block shows an
 * optional title and a nested vertical list of its entries, backed by a new
 * NewFunctionChildAdapter with the same fragment and style. Here the fragment is only passed down;
 * the child adapter uses it for login checks and to open screens.
 */
package com.pelnelix.ventures.usercenter.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterStyleBaseFragment;
import com.pelnelix.ventures.usercenter.server.bean.NewFunctionBean;
import com.pelnelix.ventures.usercenter.utils.UrlUtil;

import java.util.List;

/**
 * The user centre's blocks below the header: a banner picture, or a menu with its title and its
 * entries (NewFunctionChildAdapter in the given style).
 */
public class NewFunctionAdapter extends RecyclerView.Adapter<NewFunctionAdapter.BlockViewHolder> {
    private final Context context;
    private final UserCenterStyleBaseFragment fragment;
    /**
     * Held by reference rather than copied, so changes made by its owner show only after a notify
     * call.
     */
    private final List<NewFunctionBean> blocks;
    /**
     * Entry style handed to each child adapter, where 21 (STYLE_HEADER_GRID) selects the grid
     * layout.
     */
    private final int style;

    public NewFunctionAdapter(Context context, UserCenterStyleBaseFragment fragment, List<NewFunctionBean> blocks, int style) {
        this.context = context;
        this.fragment = fragment;
        this.blocks = blocks;
        this.style = style;
    }

    @NonNull
    @Override
    public BlockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BlockViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_center_block, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BlockViewHolder holder, int position) {
        NewFunctionBean block = blocks.get(position);
        // The literal is compared first, so a null type counts as a menu block.
        boolean banner = "banner".equals(block.getType());
        holder.banner.setVisibility(banner ? View.VISIBLE : View.GONE);
        holder.entries.setVisibility(banner ? View.GONE : View.VISIBLE);
        // The title shows only on menu blocks that have a non-empty title.
        holder.title.setVisibility(!banner && !TextUtils.isEmpty(block.getTitle()) ? View.VISIBLE : View.GONE);
        holder.title.setText(block.getTitle());
        if (banner) {
            Glide.with(context).load(UrlUtil.formatUrl(block.getImg_src())).into(holder.banner);
        } else {
            // A fresh layout manager and child adapter are set on each bind, so a recycled row
            // shows its new block's entries. Nested scrolling is off, so the inner list moves with
            // the outer one.
            holder.entries.setLayoutManager(new LinearLayoutManager(context));
            holder.entries.setNestedScrollingEnabled(false);
            holder.entries.setAdapter(new NewFunctionChildAdapter(context, fragment, block.getData(), style));
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero blocks.
        return blocks == null ? 0 : blocks.size();
    }

    static class BlockViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView banner;
        final RecyclerView entries;

        BlockViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_block_title);
            banner = itemView.findViewById(R.id.iv_block_banner);
            entries = itemView.findViewById(R.id.rv_block_entries);
        }
    }
}
