/*
 * Fills a fixed block of four image slots from a section's entries. Entry i goes into slot i+1,
 * for the first four entries only. Each filled slot gets a rounded, center-cropped image and its
 * own click handler, which reports that entry with the section position. Unfilled slots are
 * cleared of image and handler. The row view is made non-clickable, and the base convert is not
 * called.
 */
package com.quavovik.tm_own_find.Adapter.advanced.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.tools.TMDensity;
import com.quavovik.tm_own_find.R;
import com.quavovik.tm_own_find.server.bean.AdvancedStyleData;
import com.quavovik.tm_own_find.utils.CommonUtil;

import java.util.List;

/*
      发现模块广告四个小图
*/

public class FourImgHolder extends BaseViewHolder<AdvancedStyleData> {
    // 成员变量
    private final Context context;

    // 构造函数
    public FourImgHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    @Override
    public void convert(View itemView, int position, AdvancedStyleData item) {
        ImageView ivImage1 = itemView.findViewById(R.id.ivImage1);
        ImageView ivImage2 = itemView.findViewById(R.id.ivImage2);
        ImageView ivImage3 = itemView.findViewById(R.id.ivImage3);
        ImageView ivImage4 = itemView.findViewById(R.id.ivImage4);

        // getData must not be null, since size() is called on it. Entries past index 3 are never
        // shown; with 5 entries, the fifth is ignored.
        List<AdvancedStyleData.DataBean> discoverModelLists = item.getData();

        // 设置图片加载样式以及控制的圆角大小
        RequestOptions options = new RequestOptions()
                .transform(
                new MultiTransformation(
                        new CenterCrop(),
                        new RoundedCorners(TMDensity.dipToPx(context, 5))
                )
        );

        // thumbnail(0.3f) shows a 30%-size copy while the full image loads.
        if (discoverModelLists.size() > 0) {
            String imgUrl = CommonUtil.transferUrl(discoverModelLists.get(0).getImg_src());
            Glide.with(context)
                    .load(imgUrl)
                    .thumbnail(0.3f)
                    .apply(options)
                    .into(ivImage1);

            // The listener and parent position are read at tap time. The entry is fetched from the
            // captured list by its fixed index.
            ivImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnDiscoverAdvancedItemClickListener() != null){
                        getOnDiscoverAdvancedItemClickListener().onItemClick(discoverModelLists.get(0), getParentPosition());
                    }
                }
            });
        } else {
            // An empty list clears the first slot's image and removes its click handler.
            Glide.with(context).clear(ivImage1);
            ivImage1.setOnClickListener(null);
        }

        // Slots that are not reached have their image and click handler cleared, so a recycled
        // holder does not keep an earlier one. For example, with 2 entries, slots 3 and 4 are
        // cleared.
        if (discoverModelLists.size() > 1) {
            ivImage2.setVisibility(View.VISIBLE);
            String imgUrl = CommonUtil.transferUrl(discoverModelLists.get(1).getImg_src());
            Glide.with(context)
                    .load(imgUrl)
                    .thumbnail(0.3f)
                    .apply(options)
                    .into(ivImage2);
            ivImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnDiscoverAdvancedItemClickListener() != null){
                        getOnDiscoverAdvancedItemClickListener().onItemClick(discoverModelLists.get(1), getParentPosition());
                    }
                }
            });
        } else {
            Glide.with(context).clear(ivImage2);
            ivImage2.setOnClickListener(null);
        }

        if (discoverModelLists.size() > 2) {
            ivImage3.setVisibility(View.VISIBLE);
            String imgUrl = CommonUtil.transferUrl(discoverModelLists.get(2).getImg_src());
            Glide.with(context)
                    .load(imgUrl)
                    .thumbnail(0.3f)
                    .apply(options)
                    .into(ivImage3);
            ivImage3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnDiscoverAdvancedItemClickListener() != null){
                        getOnDiscoverAdvancedItemClickListener().onItemClick(discoverModelLists.get(2), getParentPosition());
                    }
                }
            });
        } else {
            Glide.with(context).clear(ivImage3);
            ivImage3.setOnClickListener(null);
        }

        // The fourth slot loads without the reduced-size preview that slots one to three use.
        if (discoverModelLists.size() > 3) {
            ivImage4.setVisibility(View.VISIBLE);
            String imgUrl = CommonUtil.transferUrl(discoverModelLists.get(3).getImg_src());
            Glide.with(context)
                    .load(imgUrl)
                    .apply(options)
                    .into(ivImage4);
            ivImage4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnDiscoverAdvancedItemClickListener() != null){
                        getOnDiscoverAdvancedItemClickListener().onItemClick(discoverModelLists.get(3), getParentPosition());
                    }
                }
            });
        } else {
            Glide.with(context).clear(ivImage4);
            ivImage4.setOnClickListener(null);
        }
        // Only the individual image slots respond to taps; the row itself does not.
        itemView.setClickable(false);
    }
}
