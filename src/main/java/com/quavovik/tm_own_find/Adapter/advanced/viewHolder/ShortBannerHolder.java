/*
 * Shows a pair of small banners from the first two items of a section, each center-cropped with
 * 5dp rounded corners. A tap on either one sends that item and getParentPosition() to the click
 * listener. The first slot is filled only when at least one item exists; the second is shown when
 * a second item exists and hidden otherwise.
 */
package com.quavovik.tm_own_find.Adapter.advanced.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.tools.TMDensity;
import com.quavovik.tm_own_find.R;
import com.quavovik.tm_own_find.server.bean.AdvancedStyleData;
import com.quavovik.tm_own_find.utils.CommonUtil;

import java.util.List;

public class ShortBannerHolder extends BaseViewHolder<AdvancedStyleData> {
    private final Context context;

    public ShortBannerHolder(Context context, View view) {
        super(view);
        this.context = context;
    }

    @Override
    public void convert(View convertView, int position, AdvancedStyleData advancedStyleData) {
        ImageView shortImage1 = convertView.findViewById(R.id.ivImage1);
        ImageView shortImage2 = convertView.findViewById(R.id.ivImage2);

        List<AdvancedStyleData.DataBean> discoverModelLists = advancedStyleData.getData();
        // One options object serves both images: the memory cache is kept, all variants are cached
        // on disk, and the crop and the rounding are applied in that order.
        RequestOptions requestOptions =
                new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new MultiTransformation<>(new CenterCrop(),
                                new RoundedCorners(TMDensity.dipToPx(context, 5))));

        // With no items, the first image and its listener stay as an earlier bind set them.
        if (discoverModelLists != null && discoverModelLists.size() > 0) {
            String url = CommonUtil.transferUrl(discoverModelLists.get(0).getImg_src());
            // Only the first image requests a 30%-size thumbnail while the full image loads.
            Glide.with(context).load(url).thumbnail(0.3f).apply(requestOptions).into(shortImage1);
            shortImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getOnDiscoverAdvancedItemClickListener() != null) {
                        // Each listener captures this bind's list, so each image reports the item
                        // it was bound with.
                        getOnDiscoverAdvancedItemClickListener().onItemClick(discoverModelLists.get(0), getParentPosition());
                    }
                }
            });
        }
        // The second image is made visible only when a second item exists and is hidden
        // otherwise, so a recycled view does not show an older second banner.
        if (discoverModelLists != null && discoverModelLists.size() > 1) {
            shortImage2.setVisibility(View.VISIBLE);
            String url = CommonUtil.transferUrl(discoverModelLists.get(1).getImg_src());
            Glide.with(context).load(url).apply(requestOptions).into(shortImage2);
            shortImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getOnDiscoverAdvancedItemClickListener() != null) {
                        getOnDiscoverAdvancedItemClickListener().onItemClick(discoverModelLists.get(1), getParentPosition());
                    }
                }
            });
        } else {
            // INVISIBLE, not GONE, so the empty second slot still takes up its space in the
            // layout.
            shortImage2.setVisibility(View.INVISIBLE);
        }
        // Taps belong to the two images, not to the row.
        convertView.setClickable(false);
    }
}
