/*
 * Turns a list of AdvancedStyleData blocks into a RecyclerView of sections with different styles.
 * getItemViewType reads each entry's type string, and for weather its style_type, and maps it to
 * one of the VIEW_TYPE numbers. onCreateViewHolder turns that number into an inflated layout with
 * a matching holder, and falls back to EmptyHolder for any number it has no branch for.
 * onBindViewHolder then gives each holder its row position, the shared click listener and its data
 * entry. The list is stored as passed in, so callers change it in place and notify the adapter
 * themselves.
 */
package com.quavovik.tm_own_find.Adapter.advanced;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovik.tm_own_find.Adapter.advanced.viewHolder.BannerHolder;
import com.quavovik.tm_own_find.Adapter.advanced.viewHolder.BaseViewHolder;
import com.quavovik.tm_own_find.Adapter.advanced.viewHolder.BigImgHolder;
import com.quavovik.tm_own_find.Adapter.advanced.viewHolder.CardHolder;
import com.quavovik.tm_own_find.Adapter.advanced.viewHolder.FourImgHolder;
import com.quavovik.tm_own_find.Adapter.advanced.viewHolder.Grid1Holder;
import com.quavovik.tm_own_find.Adapter.advanced.viewHolder.Grid2Holder;
import com.quavovik.tm_own_find.Adapter.advanced.viewHolder.LongBannerHolder;
import com.quavovik.tm_own_find.Adapter.advanced.viewHolder.OblateImgHolder;
import com.quavovik.tm_own_find.Adapter.advanced.viewHolder.RecentlyUsedHolder;
import com.quavovik.tm_own_find.Adapter.advanced.viewHolder.ShortBannerHolder;
import com.quavovik.tm_own_find.Adapter.advanced.viewHolder.Weather1Holder;
import com.quavovik.tm_own_find.Adapter.advanced.viewHolder.Weather2Holder;
import com.quavovik.tm_own_find.Listener.OnDiscoverAdvancedItemClickListener;
import com.quavovik.tm_own_find.R;
import com.quavovik.tm_own_find.server.bean.AdvancedStyleData;

import java.util.List;

/**
 * 高级模版adapter
 */
public class DiscoverAdvancedAdapter extends RecyclerView.Adapter<BaseViewHolder<AdvancedStyleData>> {

    /**
     * Handed to every holder; parent.getContext() is used only for inflating layouts.
     */
    private final Context context;
    /**
     * May be null: getItemCount then reports 0, so RecyclerView never calls the methods that index
     * into it directly.
     */
    private final List<AdvancedStyleData> advancedStyleDataList;
    /**
     * Reaches only the two grid holders; the two-argument constructor sets it to false.
     */
    private final boolean isMore;
    /**
     * Not final and can be replaced at any time. It is handed out only in onBindViewHolder, so a
     * new listener reaches a row only when that row is next bound.
     */
    private OnDiscoverAdvancedItemClickListener onDiscoverAdvancedItemClickListener;

    /**
     * View type numbers returned by getItemViewType. HEADER has no branch in onCreateViewHolder,
     * so a header entry gets the empty layout, the same as an unknown type.
     */
    private static final int VIEW_TYPE_HEADER = 1;//导航栏
    private static final int VIEW_TYPE_BANNER = 2;//图片轮播
    private static final int VIEW_TYPE_WEATHER1 = 3;//天气模块1
    private static final int VIEW_TYPE_WEATHER2 = 4;//天气模块2
    private static final int VIEW_TYPE_RECENTLY_USED = 5;//最近访问
    private static final int VIEW_TYPE_GRID1 = 6;//宫格模块1
    private static final int VIEW_TYPE_GRID2 = 7;//宫格模块2
    private static final int VIEW_TYPE_OBLATE_IMG = 8;//扁平化组件
    private static final int VIEW_TYPE_FOUR_IMG = 9;//左一右三组件
    private static final int VIEW_TYPE_SHORT_BANNER = 10;//短图片组件1
    private static final int VIEW_TYPE_LONG_BANNER = 11;//长图片组件
    private static final int VIEW_TYPE_BIG_IMG = 12;//大图片组件1
    private static final int VIEW_TYPE_CARD = 13;//卡片组件

    public DiscoverAdvancedAdapter(Context context, List<AdvancedStyleData> advancedStyleDataList) {
        this(context, advancedStyleDataList, false);
    }

    public DiscoverAdvancedAdapter(Context context, List<AdvancedStyleData> advancedStyleDataList, boolean isMore) {
        this.context = context;
        this.advancedStyleDataList = advancedStyleDataList;
        this.isMore = isMore;
    }

    @Override
    public BaseViewHolder<AdvancedStyleData> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each branch pairs a layout with a holder. RecentlyUsed, Grid1, Grid2, BigImg and Card
        // all inflate item_advanced_common_parent_style and differ only in the holder built on it.
        // Inflating against parent with attachToRoot false gives the view RecyclerView layout
        // params without adding it; RecyclerView attaches it itself.
        if (viewType == VIEW_TYPE_BANNER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advanced_banner_style, parent, false);
            return new BannerHolder(context, view);
        }
        if (viewType == VIEW_TYPE_WEATHER1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advanced_weather_style_1, parent, false);
            return new Weather1Holder(context, view);
        }
        if (viewType == VIEW_TYPE_WEATHER2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advanced_weather_style_2, parent, false);
            return new Weather2Holder(context, view);
        }
        if (viewType == VIEW_TYPE_RECENTLY_USED) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advanced_common_parent_style, parent, false);
            return new RecentlyUsedHolder(context, view);
        }
        if (viewType == VIEW_TYPE_GRID1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advanced_common_parent_style, parent, false);
            return new Grid1Holder(context, view, isMore);
        }
        if (viewType == VIEW_TYPE_GRID2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advanced_common_parent_style, parent, false);
            return new Grid2Holder(context, view, isMore);
        }
        if (viewType == VIEW_TYPE_OBLATE_IMG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advanced_oblate_img_style, parent, false);
            return new OblateImgHolder(context, view);
        }
        if (viewType == VIEW_TYPE_FOUR_IMG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advanced_left1_right3_image_style, parent, false);
            return new FourImgHolder(context, view);
        }
        if (viewType == VIEW_TYPE_SHORT_BANNER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advanced_short_banner_style, parent, false);
            return new ShortBannerHolder(context, view);
        }
        if (viewType == VIEW_TYPE_LONG_BANNER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advanced_long_banner_style, parent, false);
            return new LongBannerHolder(context, view);
        }
        if (viewType == VIEW_TYPE_BIG_IMG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advanced_common_parent_style, parent, false);
            return new BigImgHolder(context, view);
        }
        if (viewType == VIEW_TYPE_CARD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advanced_common_parent_style, parent, false);
            return new CardHolder(context, view);
        }

        //都找不到布局
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advanced_empty_style, parent, false);
        // Reached for HEADER and for the default type 0, so such rows take up space with an empty
        // layout instead of failing.
        return new EmptyHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, int position) {
        // Position and listener are set before convert so they are already in place if convert
        // reads them. The position is the adapter position at bind time and goes stale if rows
        // move without a rebind.
        viewHolder.setParentPosition(position);
        viewHolder.setOnDiscoverAdvancedItemClickListener(onDiscoverAdvancedItemClickListener);
        viewHolder.convert(viewHolder.itemView, position, advancedStyleDataList.get(position));
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return advancedStyleDataList == null ? 0 : advancedStyleDataList.size();
    }

    public void setOnDiscoverAdvancedItemClickListener(OnDiscoverAdvancedItemClickListener onDiscoverAdvancedItemClickListener) {
        this.onDiscoverAdvancedItemClickListener = onDiscoverAdvancedItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null type string makes the switch throw a NullPointerException, so every entry needs a
        // type.
        AdvancedStyleData dataBean = advancedStyleDataList.get(position);
        String type = dataBean.getType();
        switch (type) {
            case "header":
                return VIEW_TYPE_HEADER;
            case "banner":
                return VIEW_TYPE_BANNER;
            // Weather is the only type split by a second field: a style_type of 1 gives WEATHER1,
            // and any other value gives WEATHER2.
            case "weather":
                if (dataBean.getStyle_type() == 1) {
                    return VIEW_TYPE_WEATHER1;
                } else {
                    return VIEW_TYPE_WEATHER2;
                }
            case "recently_used":
                return VIEW_TYPE_RECENTLY_USED;
            case "grid1":
                return VIEW_TYPE_GRID1;
            case "grid2":
                return VIEW_TYPE_GRID2;
            case "oblate_img":
                return VIEW_TYPE_OBLATE_IMG;
            case "four_img":
                return VIEW_TYPE_FOUR_IMG;
            case "short_banner":
                return VIEW_TYPE_SHORT_BANNER;
            case "long_banner":
                return VIEW_TYPE_LONG_BANNER;
            case "big_img":
                return VIEW_TYPE_BIG_IMG;
            case "card":
                return VIEW_TYPE_CARD;
            default:
                // RecyclerView.Adapter's default view type is 0, which matches no branch in
                // onCreateViewHolder and so ends at EmptyHolder.
                return super.getItemViewType(position);
        }
    }

    /**
     * Placeholder row for entries with no matching layout. Its convert binds nothing and does not
     * call super.convert.
     */
    public static class EmptyHolder extends BaseViewHolder<AdvancedStyleData> {

        public EmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void convert(View itemView, int position, AdvancedStyleData advanceStyleData) {
        }
    }
}
