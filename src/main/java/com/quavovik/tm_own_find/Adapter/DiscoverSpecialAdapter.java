/*
 * Lists discover groups, one row per non-empty group, each with a themed title, a divider and a
 * nested two-column grid driven by a DefaultModelSpecialAdapter. setContent filters and stores the
 * groups, and binding a row pushes that group's items into the row's nested adapter. A group with
 * more than twelve items is cut to eleven plus a "more" cell that carries the full list. The click
 * listener set on this adapter is passed on to each nested adapter at bind time, and a
 * SwipeRefreshLayout reference can also be stored.
 */
package com.quavovik.tm_own_find.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.quavovik.tm_own_find.R;
import com.quavovik.tm_own_find.view.discover_new.DiscoverContract;
import com.quavovik.tm_own_find.view.discover_new.bean.DiscoverModelItem;
import com.quavovik.tm_own_find.view.discover_new.bean.DiscoverModelList;

import java.util.ArrayList;
import java.util.List;

public class DiscoverSpecialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Forwarded to every row's nested adapter on each bind. If it is set after rows are bound,
     * those rows only receive it when they are bound again.
     */
    private DiscoverContract.DiscoverItemClickListener discoverItemClickListener;
    /**
     * Holds only the groups that had at least one item when setContent ran.
     */
    private final List<DiscoverModelList> discoverModelLists = new ArrayList<>();


    public DiscoverSpecialAdapter(Context context) {
        this.mContext = context;
    }

    public void setDiscoverItemClickListener(DiscoverContract.DiscoverItemClickListener discoverItemClickListener) {
        this.discoverItemClickListener = discoverItemClickListener;
    }

    /**
     * Rebuilds the list from content and drops groups whose item list is empty. For example,
     * groups with 3, 0 and 15 items leave two rows. Each group's item list must be non-null, since
     * size() is called on it.
     */
    public void setContent(List<DiscoverModelList> content) {
        discoverModelLists.clear();
        if (content.size() > 0) {
            for (int i = 0; i < content.size(); i++) {
                if (content.get(i).getDiscoverModelItems().size() > 0) {
                    discoverModelLists.add(content.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_default_style_special, parent, false);
        return new DefaultViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // The group's style is used as the view type. onCreateViewHolder inflates the same layout
        // for every type, so the type only keeps RecyclerView from reusing a row of one style for
        // a row of another style.
        Log.i("style1:", discoverModelLists.get(position).getStyle() + "");
        return discoverModelLists.get(position).getStyle();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DefaultViewHolder) {
            // The theme color is read on every bind. Color.parseColor throws
            // IllegalArgumentException if the stored string is not a parseable color.
            String color = TMSharedPUtil.getTMThemeColor(mContext);
            DefaultViewHolder defaultViewHolder = (DefaultViewHolder) holder;
            defaultViewHolder.title.setText(discoverModelLists.get(position).getModelTyeName());
            defaultViewHolder.title.setTextColor(Color.parseColor(color));
            defaultViewHolder.divider.setBackgroundColor(Color.parseColor(color));
            // A group of twelve or fewer items is shown in full, and the group's own list also
            // serves as the more payload.
            if (discoverModelLists.get(position).getDiscoverModelItems().size() <= 12) {
                defaultViewHolder.defaultModelAdapter.setContent(discoverModelLists.get(position).getModelTyeName(), discoverModelLists.get(position).getDiscoverModelItems());
            } else {
                // A group of more than twelve items shows its first eleven plus a sentinel cell,
                // twelve cells in six rows of two. For example, a 15-item group shows items 0 to
                // 10 and the more cell, which opens all 15.
                List<DiscoverModelItem> itemList = new ArrayList<>();
                for (int i = 0; i < 11; i++) {
                    itemList.add(discoverModelLists.get(position).getDiscoverModelItems().get(i));
                }
                // The image URL "more" is what DefaultModelSpecialAdapter checks to show the local
                // more image and to open the full list, while the name is the visible label.
                DiscoverModelItem more = new DiscoverModelItem();
                more.setModelName("更多");
                more.setImageUrl("more");
                itemList.add(more);
                defaultViewHolder.defaultModelAdapter.setContent(discoverModelLists.get(position).getModelTyeName(), itemList, discoverModelLists.get(position).getDiscoverModelItems());
            }
            // Done on every bind, so a listener set after a row was created still reaches that
            // row's nested adapter.
            defaultViewHolder.setDiscoverItemClickListener(discoverItemClickListener);
        }
    }

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private void enableDisableSwipeRefresh(boolean enable) {
        // Does nothing until setSwipeRefreshLayout has supplied a layout.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(enable);
        }
    }

    @Override
    public int getItemCount() {
        Log.i("style1:",discoverModelLists.size()+"size");
        return discoverModelLists.size();
    }

    /**
     * An inner class, so it can use the outer adapter's context. Each holder builds its nested
     * grid and adapter once, and later binds only replace the content through setContent.
     */
    class DefaultViewHolder extends RecyclerView.ViewHolder {
        TextView title, divider;
        RecyclerView recyclerView;
        DefaultModelSpecialAdapter defaultModelAdapter;
        DiscoverContract.DiscoverItemClickListener mDiscoverItemClickListener;

        public DefaultViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.content_title_text);
            divider = itemView.findViewById(R.id.content_title_diliver);
            recyclerView = itemView.findViewById(R.id.default_content_rv);
            // Two columns, which matches the even/odd spacer choice in DefaultModelSpecialAdapter.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
            recyclerView.setLayoutManager(layoutManager);
            defaultModelAdapter = new DefaultModelSpecialAdapter(mContext,true);
            recyclerView.setAdapter(defaultModelAdapter);
        }

        public void setDiscoverItemClickListener(DiscoverContract.DiscoverItemClickListener discoverItemClickListener) {
            this.mDiscoverItemClickListener = discoverItemClickListener;
            if (defaultModelAdapter != null) {
                defaultModelAdapter.setDiscoverItemClickListener(discoverItemClickListener);
            }
        }
    }

    /**
     * Stores the reference that enableDisableSwipeRefresh checks. It may be left unset.
     */
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        mSwipeRefreshLayout = swipeRefreshLayout;
    }
}
