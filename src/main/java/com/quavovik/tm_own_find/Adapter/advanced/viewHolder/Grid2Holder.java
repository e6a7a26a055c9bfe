/*
 * Binds a two-column grid section: an optional bold text or image title, then a nested
 * RecyclerView fed by DiscoverAdvancedGrid2Adapter. Unless isMore is set, a list longer than
 * max_row_num rows of two is shortened and ends with a synthetic "more" cell. The column count and
 * spacing are fixed, so the spacing decoration is added once and reused across binds.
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
import com.quavovik.tm_own_find.Adapter.advanced.DiscoverAdvancedGrid2Adapter;
import com.quavovik.tm_own_find.R;
import com.quavovik.tm_own_find.server.bean.AdvancedStyleData;
import com.quavovik.tm_own_find.utils.CommonUtil;
import com.quavovik.tm_own_find.utils.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 高级样式相关，宫格样式2
 */
public class Grid2Holder extends BaseViewHolder<AdvancedStyleData> {
    private final Context context;
    /**
     * When true, the whole list is shown and no "more" cell is added.
     */
    private final boolean isMore;

    public Grid2Holder(Context context, View view, boolean isMore) {
        super(view);
        this.context = context;
        this.isMore = isMore;
    }

    @Override
    public void convert(View convertView, int position, AdvancedStyleData discoverModelLists) {
        TextView tvTypeName2 = convertView.findViewById(R.id.tvTypeName);
        ImageView ivTypeName2 = convertView.findViewById(R.id.ivTypeName);
        RecyclerView rvGridChild = convertView.findViewById(R.id.rvGridChild);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rvGridChild.getLayoutParams();
        // This is the top gap under the title; the final else drops it to 0 when no title is
        // shown.
        layoutParams.topMargin = CommonUtil.dip2px(context, 13);

        // Both title views are hidden first so a recycled view shows only the title this section
        // asks for.
        tvTypeName2.setVisibility(View.GONE);
        ivTypeName2.setVisibility(View.GONE);
        if (discoverModelLists.getTitle_type() == 1 && !TextUtils.isEmpty(discoverModelLists.getTitle_text())) {
            tvTypeName2.setVisibility(View.VISIBLE);
            tvTypeName2.setText(discoverModelLists.getTitle_text());
            TMFontUtil.getInstance().setTextStyle(context, tvTypeName2, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_BOLD);
        } else if (discoverModelLists.getTitle_type() == 2 && !TextUtils.isEmpty(discoverModelLists.getTitle_img())) {
            ivTypeName2.setVisibility(View.VISIBLE);
            Glide.with(context).load(discoverModelLists.getTitle_img()).into(ivTypeName2);
        } else {
            layoutParams.topMargin = CommonUtil.dip2px(context, 0);
        }
        rvGridChild.setLayoutParams(layoutParams);

        List<AdvancedStyleData.DataBean> advancedStyleData = new ArrayList<>();
        // Capping applies when max_row_num is positive and the items fill more than max_row_num ×
        // 2 cells.
        if (discoverModelLists.getData() != null && discoverModelLists.getMax_row_num() > 0
                && discoverModelLists.getData().size() > discoverModelLists.getMax_row_num() * 2
                && !isMore) {
            // One item short of the cap leaves room for "more": max_row_num 3 gives 6 cells, so 7
            // or more items become 5 items plus "more".
            advancedStyleData.addAll(discoverModelLists.getData().subList(0, discoverModelLists.getMax_row_num() * 2 - 1));
            AdvancedStyleData.DataBean temp = new AdvancedStyleData.DataBean();
            temp.setText("更多");
            // The "more" cell is marked only by these field values; the adapter receives it as an
            // ordinary bean.
            temp.setComponent_id("more");
            temp.setImg_src("more");
            advancedStyleData.add(temp);
        } else if (discoverModelLists.getData() != null) {
            advancedStyleData.addAll(discoverModelLists.getData());
        }

        DiscoverAdvancedGrid2Adapter adapter = new DiscoverAdvancedGrid2Adapter(context, advancedStyleData,
                position, getOnDiscoverAdvancedItemClickListener());
        rvGridChild.setLayoutManager(new GridLayoutManager(context, 2));
        // The spacing is always 2 columns at 30dp, so an existing decoration is kept as it is and
        // never added twice.
        if (rvGridChild.getItemDecorationCount() <= 0) {
            rvGridChild.addItemDecoration(new GridSpacingItemDecoration(2,
                    CommonUtil.dip2px(context, 30), false, false));
        }
        // Scrolling is left to the parent list.
        rvGridChild.setNestedScrollingEnabled(false);
        rvGridChild.setAdapter(adapter);
    }
}
