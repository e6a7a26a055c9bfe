/*
 * Binds one grid-style section: an optional bold text or image title above a nested RecyclerView
 * grid whose column count is the section's row_num. Unless the holder was built with isMore set, a
 * list longer than max_row_num rows is cut short so that its last cell becomes a synthetic "more"
 * entry. The trimmed list, the section position and the click listener go to
 * DiscoverAdvancedGrid1Adapter. The grid keeps a single spacing decoration sized for the column
 * count.
 */
package com.quavovik.tm_own_find.Adapter.advanced.viewHolder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.tools.TMFontUtil;
import com.quavovik.tm_own_find.Adapter.advanced.DiscoverAdvancedGrid1Adapter;
import com.quavovik.tm_own_find.R;
import com.quavovik.tm_own_find.server.bean.AdvancedStyleData;
import com.quavovik.tm_own_find.utils.CommonUtil;
import com.quavovik.tm_own_find.utils.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 高级样式相关，宫格样式1
 */
public class Grid1Holder extends BaseViewHolder<AdvancedStyleData> {
    private final Context context;
    /**
     * When true, the section shows its full item list and never gets the "more" cell.
     */
    private final boolean isMore;

    public Grid1Holder(Context context, View view, boolean isMore) {
        super(view);
        this.context = context;
        this.isMore = isMore;
    }

    /**
     * Every view is set again on each call because the holder's views are recycled between
     * sections.
     */
    @Override
    public void convert(View convertView, int position, AdvancedStyleData discoverModelLists) {
        TextView tvTypeName1 = convertView.findViewById(R.id.tvTypeName);
        ImageView ivTypeName1 = convertView.findViewById(R.id.ivTypeName);
        RecyclerView rvGridChild = convertView.findViewById(R.id.rvGridChild);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rvGridChild.getLayoutParams();
        // This 13dp gap sits below a title; the final else branch sets it back to 0 when neither
        // title form can be shown.
        layoutParams.topMargin = CommonUtil.dip2px(context, 13);

        // Both title views are hidden first so a recycled view never keeps a title from an earlier
        // section.
        tvTypeName1.setVisibility(View.GONE);
        ivTypeName1.setVisibility(View.GONE);
        if (discoverModelLists.getTitle_type() == 1 && !TextUtils.isEmpty(discoverModelLists.getTitle_text())) {
            tvTypeName1.setVisibility(View.VISIBLE);
            tvTypeName1.setText(discoverModelLists.getTitle_text());
            TMFontUtil.getInstance().setTextStyle(context, tvTypeName1, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_BOLD);
        } else if (discoverModelLists.getTitle_type() == 2 && !TextUtils.isEmpty(discoverModelLists.getTitle_img())) {
            ivTypeName1.setVisibility(View.VISIBLE);
            Glide.with(context).load(discoverModelLists.getTitle_img()).into(ivTypeName1);
        } else {
            layoutParams.topMargin = CommonUtil.dip2px(context, 0);
        }
        rvGridChild.setLayoutParams(layoutParams);

        List<AdvancedStyleData.DataBean> advancedStyleData = new ArrayList<>();
        // Trimming applies only when capping is on (max_row_num > 0) and the items fill more than
        // max_row_num × row_num cells.
        if (discoverModelLists.getData() != null && discoverModelLists.getMax_row_num() > 0
                && discoverModelLists.getData().size() > discoverModelLists.getMax_row_num() * discoverModelLists.getRow_num()
                && !isMore) {
            // One cell fewer than the cap is taken so the "more" cell fills the last slot: with
            // max_row_num 2, row_num 4 and 10 items, 7 items plus "more" make 8 cells, which is
            // two full rows.
            advancedStyleData.addAll(discoverModelLists.getData().subList(0, discoverModelLists.getMax_row_num() * discoverModelLists.getRow_num() - 1));
            AdvancedStyleData.DataBean temp = new AdvancedStyleData.DataBean();
            temp.setText("更多");
            // The "more" cell is marked only by these field values; the adapter and the listener
            // receive it like any other bean.
            temp.setComponent_id("more");
            temp.setImg_src("more");
            advancedStyleData.add(temp);
        } else if (discoverModelLists.getData() != null) {
            advancedStyleData.addAll(discoverModelLists.getData());
        }

        DiscoverAdvancedGrid1Adapter adapter = new DiscoverAdvancedGrid1Adapter(context, advancedStyleData,
                position, discoverModelLists.getRow_num(), getOnDiscoverAdvancedItemClickListener());
        rvGridChild.setLayoutManager(new GridLayoutManager(context, discoverModelLists.getRow_num()));
        // The old decoration is removed before a new one is added, so a recycled grid does not
        // stack spacing; the column count may differ from the last bind.
        if (rvGridChild.getItemDecorationCount() > 0) {
            rvGridChild.removeItemDecorationAt(0);
        }
        int padding;
        // Denser grids get narrower gaps: 6 columns get 5dp, 5 columns get 8dp, and any other
        // count gets 10dp.
        if (discoverModelLists.getRow_num() == 6) {
            padding = 5;
        } else if (discoverModelLists.getRow_num() == 5) {
            padding = 8;
        } else {
            padding = 10;
        }
        rvGridChild.addItemDecoration(new GridSpacingItemDecoration(discoverModelLists.getRow_num(),
                CommonUtil.dip2px(context, padding), false, false));
        // The grid sits inside a scrolling parent, so it does not scroll on its own.
        rvGridChild.setNestedScrollingEnabled(false);
        rvGridChild.setAdapter(adapter);
    }
}
