/*
 * Shows the first item of a section as one banner image loaded through Glide, with a
 * low-resolution thumbnail shown first. A tap on it is reported to the section's click listener
 * together with getParentPosition().
 */
package com.quavovik.tm_own_find.Adapter.advanced.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.quavovik.tm_own_find.R;
import com.quavovik.tm_own_find.server.bean.AdvancedStyleData;
import com.quavovik.tm_own_find.utils.CommonUtil;

import java.util.List;

public class LongBannerHolder extends BaseViewHolder<AdvancedStyleData> {
    private final Context context;

    public LongBannerHolder(Context context, View view) {
        super(view);
        this.context = context;
    }

    @Override
    public void convert(View convertView, int position, AdvancedStyleData advancedStyleData) {
        ImageView imageView = convertView.findViewById(R.id.ivImage1);
        List<AdvancedStyleData.DataBean> discoverModelLists = advancedStyleData.getData();
        // The memory cache stays on, and Glide's disk cache keeps both the source and the
        // transformed images, so scrolling back to the banner can load from cache.
        RequestOptions requestOptions =
                new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL);
        // A missing or empty list leaves the image and its click listener as they were, so a recycled view
        // can keep its earlier content.
        if (discoverModelLists != null && discoverModelLists.size() > 0) {
            String url = CommonUtil.transferUrl(discoverModelLists.get(0).getImg_src());
            // The 0.3 thumbnail loads a 30%-size version of the same URL and shows it until the
            // full image arrives.
            Glide.with(context).load(url).thumbnail(0.3f).apply(requestOptions).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnDiscoverAdvancedItemClickListener() != null) {
                        // Only the first data item is ever reported, whatever else the list holds.
                        getOnDiscoverAdvancedItemClickListener().onItemClick(discoverModelLists.get(0), getParentPosition());
                    }
                }
            });
        }
        // Taps are handled by the image, not by the row itself.
        convertView.setClickable(false);
    }
}
