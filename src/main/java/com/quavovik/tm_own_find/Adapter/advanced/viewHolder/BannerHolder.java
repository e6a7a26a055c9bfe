/*
 * Turns one section into an auto-playing banner carousel. convert first keeps only the entries
 * whose banner_status is 1 and gives them to XBanner as pages. XBanner then calls loadBanner once
 * per page, which shows or hides the caption strip, loads the image with rounded corners and sets
 * the caption. Each page gets its own click handler, which reports the page's entry and the
 * section position. The row view itself is not a click target. The base convert is not called, so
 * no whole-row handler is installed.
 */
package com.quavovik.tm_own_find.Adapter.advanced.viewHolder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.stx.xhb.androidx.XBanner;
import com.pelnelix.ventures.tools.TMDensity;
import com.pelnelix.ventures.tools.TMFontUtil;
import com.quavovik.tm_own_find.R;
import com.quavovik.tm_own_find.server.bean.AdvancedStyleData;

import java.util.ArrayList;
import java.util.List;

/*
      发现广告 Banner viewHolder
 */

public class BannerHolder extends BaseViewHolder<AdvancedStyleData> {
    // 成员变量
    private final Context context;

    // 构造函数
    public BannerHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    @Override
    public void convert(View itemView, int position, AdvancedStyleData item) {
        XBanner xBanner = itemView.findViewById(R.id.xBannerDiscover);

        // A fresh list is built on each bind. A null data list leaves it empty; statuses 1, 0, 1
        // give two pages.
        List<AdvancedStyleData.DataBean> data = new ArrayList<>();

        if(item.getData() != null) {
            for (AdvancedStyleData.DataBean data1: item.getData()) {
                if (data1.getBanner_status() == 1) {
                    data.add(data1);
                }
            }
        }

        // 设置banner
        xBanner.setAutoPlayAble(true);
        // Autoplay is on and clip-children mode is off, so pages are shown without the
        // side-preview layout.
        xBanner.setIsClipChildrenMode(false);
        xBanner.setBannerData(item.getData());
        // Pages are built from the filtered list, each one inflated from item_advanced_banner.
        xBanner.setBannerData(R.layout.item_advanced_banner, data);
        xBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // The model is one of the filtered DataBean entries, so the cast matches what was
                // handed over.
                AdvancedStyleData.DataBean bannerModel = (AdvancedStyleData.DataBean) model;
                ImageView ivBanner = view.findViewById(R.id.ivBanner);
                TextView tvBanner = view.findViewById(R.id.tvBanner);
                LinearLayout llBannerTitle = view.findViewById(R.id.llBannerTitle);
                ImageView ivBannerTitleBg = view.findViewById(R.id.ivBannerTitleBg);

                // The caption strip and its background appear only when the section's banner_show
                // is 1 and this page has non-empty text. Otherwise both are GONE, so a reused page
                // view does not keep an old caption.
                if (item.getBanner_show() == 1 && !TextUtils.isEmpty(bannerModel.getText())) {
                    llBannerTitle.setVisibility(View.VISIBLE);
                    ivBannerTitleBg.setVisibility(View.VISIBLE);
                } else {
                    llBannerTitle.setVisibility(View.GONE);
                    ivBannerTitleBg.setVisibility(View.GONE);
                }

                // 设置图片加载样式以及控制的圆角大小
                RequestOptions options = new RequestOptions()
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .transform(
                                new MultiTransformation(
                                        new CenterCrop(),
                                        new RoundedCorners(TMDensity.dipToPx(context, 5))
                                )
                        );
                // CenterCrop runs before RoundedCorners, so the 5 dp corners, converted to pixels,
                // are cut on the cropped image. Both caches are kept, with RGB_565 decoding.
                Glide.with(context)
                        .load(bannerModel.getImg_src())
                        .apply(options)
                        .into(ivBanner);

                // 设置文本
                tvBanner.setText(bannerModel.getText());

                // 设置文本字体粗细
                TMFontUtil.getInstance().setTextStyle(context, tvBanner, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_BOLD);

                // The listener and the parent position are looked up when the page is tapped. A
                // listener set after binding still receives the click.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getOnDiscoverAdvancedItemClickListener() != null){
                            getOnDiscoverAdvancedItemClickListener().onItemClick(bannerModel, getParentPosition());
                        }
                    }
                });
            }
        });
        // The row itself takes no clicks; only the pages inside it respond.
        itemView.setClickable(false);
    }
}
