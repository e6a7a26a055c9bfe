/*
 * Feeds a RecyclerView of collected items. Each row shows a title and a rounded thumbnail, and a
 * play icon is shown only for type 2. In normal mode a tap reports the item to the listener. After
 * setEdit(true), a tap instead toggles the row's position in a selection set, and setFull selects
 * or clears every row. Each toggle and each setFull call reports the new selection count through
 * onSelectSizeChange. getSelectIdString turns the selected positions into a comma-separated list
 * of star ids. Selection is keyed by list position, so setData clears it whenever the list is
 * replaced.
 */
package com.pelnelix.ventures.usercenter.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.server.bean.UcCollectionListData;
import com.pelnelix.ventures.usercenter.utils.GlideRoundTransform;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.CollectionViewHolder> {


    /**
     * setData copies the caller's items into this list rather than keeping the caller's list.
     */
    private List<UcCollectionListData> dataList = new ArrayList<>();
    /**
     * Positions of the rows selected in edit mode, used as indexes into dataList.
     */
    private Set<Integer> deleteList = new HashSet<>();
    private Context mContext;
    /**
     * Type 1 hides the play icon; type 2 shows it.
     */
    private int type = 1;
    private boolean isEdit = false;
    private CollectionItemListener clickListener;

    private final RequestOptions requestOptions;

    public CollectionAdapter(Context context) {
        mContext = context;
        // Shared by every image load: the default drawable appears while loading and on failure,
        // and corners are rounded with radius 5.
        requestOptions = new RequestOptions()
                .placeholder(R.drawable.collection_default)
                .error(R.drawable.collection_default)
                .transform(new GlideRoundTransform(mContext, 5));
    }

    public void setData(List<UcCollectionListData> dataList, int type) {
        this.deleteList.clear();
        this.dataList.clear();
        this.dataList.addAll(dataList);
        this.type = type;
        notifyDataSetChanged();
    }

    public void setClickListener(CollectionItemListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
        // Leaving edit mode drops the selection; entering it keeps the current selection.
        if (!isEdit)
            deleteList.clear();
        notifyDataSetChanged();
    }

    public void setFull(boolean isFull) {
        if (isFull) {
            deleteList.clear();
            // Selects every position from 0 to size - 1. With an empty list the set stays empty
            // and 0 is reported.
            for (int i = 0; i < dataList.size(); i++) {
                deleteList.add(i);
            }
        } else
            deleteList.clear();
        if (clickListener != null)
            clickListener.onSelectSizeChange(deleteList.size());
        notifyDataSetChanged();
    }

    public String getSelectIdString() {
        if (deleteList.isEmpty())
            return null;
        StringBuilder builder = new StringBuilder();
        // Ids are joined in HashSet iteration order, which need not match row order. A comma is
        // written only before the second and later ids, so positions {0, 2} give "idA,idB". An
        // empty selection returns null, not an empty string.
        for (Integer value : deleteList) {
            if (builder.length() > 0)
                builder.append(",");
            builder.append(dataList.get(value).getStar_id());
        }
        return builder.toString();
    }

    @NonNull
    @Override
    public CollectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_uc_collection_article_item, parent, false);
        return new CollectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CollectionViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.item_text.setText(dataList.get(position).getTitle());
        // A non-empty pic that contains "http" is loaded as it is. Any other non-empty pic is
        // loaded as a path appended to TMServerConfig.BASE_URL. A null or empty pic loads the
        // default drawable directly.
        if (dataList.get(position).getPic() != null && !TextUtils.isEmpty(dataList.get(position).getPic())) {
            if (dataList.get(position).getPic().contains("http")) {
                Glide.with(mContext).load(dataList.get(position).getPic()).apply(requestOptions).into(holder.img_icon);
            } else {
                Glide.with(mContext).load(TMServerConfig.BASE_URL + dataList.get(position).getPic()).apply(requestOptions).into(holder.img_icon);
            }
        } else
            Glide.with(mContext).load(R.drawable.collection_default).apply(requestOptions).into(holder.img_icon);

        // Types other than 1 and 2 leave the recycled holder's play icon visibility as it was.
        switch (type) {
            case 1:
                holder.bofang.setVisibility(View.GONE);
                break;
            case 2:
                holder.bofang.setVisibility(View.VISIBLE);
                break;
        }

        if (isEdit) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            // The check icon shows whether this row's position is in the selection set.
            if (deleteList.contains(position)) {
                holder.selectIcon.setImageResource(R.drawable.icon_select);
            } else {
                holder.selectIcon.setImageResource(R.drawable.icon_unselect);
            }
        } else
            holder.selectIcon.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEdit) {
                    // position is captured when the row is bound. notifyItemChanged rebinds the
                    // row so its icon matches the toggled state, and then the listener receives
                    // the new count.
                    if (deleteList.contains(position)) {
                        deleteList.remove(position);
                    } else {
                        deleteList.add(position);
                    }
                    notifyItemChanged(position);
                    if (clickListener != null)
                        clickListener.onSelectSizeChange(deleteList.size());
                } else
                    if (clickListener != null)
                        clickListener.onCollectionItemClick(dataList.get(position));

            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * The screen that owns the list implements this. It receives item taps made outside edit mode,
     * and the selection size after each toggle and each setFull call.
     */
    public interface CollectionItemListener {
        void onCollectionItemClick(UcCollectionListData item);

        void onSelectSizeChange(int size);
    }

    static class CollectionViewHolder extends RecyclerView.ViewHolder {
        TextView item_text;
        ImageView img_icon;
        ImageView bofang;
        ImageView selectIcon;

        public CollectionViewHolder(@NonNull View itemView) {
            super(itemView);
            item_text = itemView.findViewById(R.id.txt_content);
            img_icon = itemView.findViewById(R.id.img_icon);
            bofang = itemView.findViewById(R.id.bofang);
            selectIcon = itemView.findViewById(R.id.select_image_icon);

        }
    }

}
