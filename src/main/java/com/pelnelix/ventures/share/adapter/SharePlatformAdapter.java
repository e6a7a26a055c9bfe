/*
 * Shows each share target as an icon with a label in a RecyclerView row, and sizes every item to
 * one fifth of the screen width. ShareDialog builds the TMSharePlatformIcon list and registers an
 * OnItemClickListener. A tap reports only the adapter position of the item, and the caller maps
 * that position back to its own data. The listener may be set before or after binding, since the
 * click handler reads the field only when the tap happens.
 */
package com.pelnelix.ventures.share.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.share.R;
import com.pelnelix.ventures.share.bean.TMSharePlatformIcon;
import com.pelnelix.ventures.tools.TMAndroid;

import java.util.List;

/**
 * 分享平台Adapter
 */
public class SharePlatformAdapter extends RecyclerView.Adapter<SharePlatformAdapter.SharePlatformViewHolder> {

    private final Context context;
    /**
     * Held by reference, not copied. A null list shows as empty, and a caller that changes the
     * list must notify the adapter itself.
     */
    private final List<TMSharePlatformIcon> tmSharePlatformIcons;
    private OnItemClickListener onItemClickListener;

    public SharePlatformAdapter(Context context, List<TMSharePlatformIcon> tmSharePlatformIcons) {
        this.context = context;
        this.tmSharePlatformIcons = tmSharePlatformIcons;
    }

    @Override
    public SharePlatformViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the parent
        // while leaving RecyclerView to attach the view.
        return new SharePlatformViewHolder(LayoutInflater.from(context).inflate(R.layout.item_share_platform,parent,false));
    }

    @Override
    public void onBindViewHolder(SharePlatformViewHolder holder, int position) {
        TMSharePlatformIcon tmSharePlatformIcon = tmSharePlatformIcons.get(position);
        holder.image.setImageResource(tmSharePlatformIcon.getIcon());
        holder.text.setText(tmSharePlatformIcon.getText());
        // The tag marks a holder whose width is already set, so a recycled holder skips the
        // resize. For example, on a 1080-pixel-wide screen each item becomes 1080 / 5 = 216
        // pixels, which fits five across.
        if (holder.llPlatform.getTag()==null||!(boolean) holder.llPlatform.getTag()){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.llPlatform.getLayoutParams();
            DisplayMetrics metrics = TMAndroid.getDisplayMetrics(context);
            layoutParams.width = metrics.widthPixels/5;
            holder.llPlatform.setLayoutParams(layoutParams);
            holder.llPlatform.setTag(true);
        }
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener!=null){
                // Reports the position given to this bind call, not a position looked up at tap
                // time.
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tmSharePlatformIcons==null?0:tmSharePlatformIcons.size();
    }

    static class SharePlatformViewHolder extends RecyclerView.ViewHolder{

        ImageView image;
        TextView text;
        LinearLayout llPlatform;

        public SharePlatformViewHolder(View view){
            super(view);
            llPlatform = view.findViewById(R.id.ll_platform);
            image = view.findViewById(R.id.image);
            text = view.findViewById(R.id.text);
        }
    }

    /**
     * 点击事件接口
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
}
