/*
 * Shows up to ten images of a section in a ViewPager that loops without end. It builds a padded
 * list with a copy of the last shown image at the front and a copy of the first at the back, and
 * starts on index 1. When a swipe settles on a copy, it jumps without animation to the real page
 * that copy stands for. A parallel list of data beans with the same padding lets a tap on any page
 * report the matching item. The page-change listener is kept in a field so each rebind replaces
 * the previous one instead of adding another.
 */
package com.quavovik.tm_own_find.Adapter.advanced.viewHolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.tools.TMDensity;
import com.quavovik.tm_own_find.R;
import com.quavovik.tm_own_find.server.bean.AdvancedStyleData;
import com.quavovik.tm_own_find.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class OblateImgHolder extends BaseViewHolder<AdvancedStyleData> {
    private final Context context;
    /**
     * Holds the listener from the last bind; it is removed before a new one is attached so a
     * recycled pager does not run old loop logic.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public OblateImgHolder(Context context, View view) {
        super(view);
        this.context = context;
    }

    @Override
    public void convert(View convertView, int position, AdvancedStyleData advancedStyleData) {
        ViewPager vpOblateImg = convertView.findViewById(R.id.vpOblateImg);
        List<AdvancedStyleData.DataBean> dataBeans = advancedStyleData.getData();
        // With nothing to show, the pager is left as it is.
        if (dataBeans == null || dataBeans.size() <= 0) {
            convertView.setClickable(false);
            return;
        }

        //适配头尾显示
        List<String> bannerImages = new ArrayList<>();
        // At most the first ten images are kept.
        for (int i = 0; i < dataBeans.size(); i++) {
            if (i < 10) {
                bannerImages.add(dataBeans.get(i).getImg_src());
            }
        }
        // Example with items A, B, C: the list is A B C, becomes A B C A here, and becomes C A B C
        // A after the prepend below.
        bannerImages.add(dataBeans.get(0).getImg_src());
        // A size of 11 means ten images were kept, so the last shown image is index 9 even when
        // more items exist.
        if (bannerImages.size() == 11) {
            bannerImages.add(0, dataBeans.get(9).getImg_src());
        } else {
            bannerImages.add(0, dataBeans.get(dataBeans.size() - 1).getImg_src());
        }

        // This list is built exactly like bannerImages, so the page index used by a click maps to
        // the same item as the image that page shows.
        List<AdvancedStyleData.DataBean> tempDiscoverModelItem = new ArrayList<>();
        if (dataBeans.size() <= 10) {
            tempDiscoverModelItem.addAll(dataBeans);
        } else {
            for (int i = 0; i < 10; i++) {
                tempDiscoverModelItem.add(dataBeans.get(i));
            }
        }
        tempDiscoverModelItem.add(dataBeans.get(0));
        if (tempDiscoverModelItem.size() == 11) {
            tempDiscoverModelItem.add(0, dataBeans.get(9));
        } else {
            tempDiscoverModelItem.add(0, dataBeans.get(dataBeans.size() - 1));
        }

        // The padded list holds at most 12 pages, so a limit of 11 keeps every page alive on
        // either side of the current one.
        vpOblateImg.setOffscreenPageLimit(11);
        vpOblateImg.setPageMargin(TMDensity.dipToPx(context, 10));

        vpOblateImg.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return bannerImages.size();
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                RequestOptions requestOptions = new RequestOptions()
                        .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(TMDensity.dipToPx(context, 33))));
                ImageView imageView = new ImageView(context);
                String url = CommonUtil.transferUrl(bannerImages.get(position));
                Glide.with(context).load(url).apply(requestOptions).into(imageView);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getOnDiscoverAdvancedItemClickListener() != null) {
                            getOnDiscoverAdvancedItemClickListener().onItemClick(tempDiscoverModelItem.get(position), getParentPosition());
                        }
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        // Index 1 is the real first image; index 0 is only the wrap-around copy.
        vpOblateImg.setCurrentItem(1, false);
        if (pageChangeListener != null) {
            vpOblateImg.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            int currentPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stores the latest selected page for use once scrolling stops.
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is the idle state, so the jump happens after the swipe animation ends.
                // In the C A B C A example, resting on index 0 jumps to index 3 (the real C), and
                // resting on index 4 jumps to index 1 (the real A).
                if (state == 0) {
                    if (currentPosition == 0) {
                        vpOblateImg.setCurrentItem(bannerImages.size() - 2, false);
                    } else if (currentPosition == bannerImages.size() - 1) {
                        vpOblateImg.setCurrentItem(1, false);
                    }
                }
            }
        };
        vpOblateImg.addOnPageChangeListener(pageChangeListener);
        // Taps are handled by the page images, not by the row.
        convertView.setClickable(false);
    }
}
