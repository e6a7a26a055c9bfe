/*
 * Binds a section that lists items in a nested grid under an optional text or image title; the
 * grid's column count is the section's row_num. The full data list goes straight to
 * DiscoverAdvancedRecentlyUsedAdapter along with the column count and the click listener, with no
 * trimming and no "more" cell. The spacing between cells depends on the column count, and the
 * decoration is replaced on every bind.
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
import com.quavovik.tm_own_find.Adapter.advanced.DiscoverAdvancedRecentlyUsedAdapter;
import com.quavovik.tm_own_find.R;
import com.quavovik.tm_own_find.server.bean.AdvancedStyleData;
import com.quavovik.tm_own_find.utils.CommonUtil;
import com.quavovik.tm_own_find.utils.GridSpacingItemDecoration;

public class RecentlyUsedHolder extends BaseViewHolder<AdvancedStyleData> {
    private final Context context;

    public RecentlyUsedHolder(Context context, View view) {
        super(view);
        this.context = context;
    }

    @Override
    public void convert(View convertView, int position, AdvancedStyleData advancedStyleData) {
        TextView tvTypeName1 = convertView.findViewById(R.id.tvTypeName);
        ImageView ivTypeName1 = convertView.findViewById(R.id.ivTypeName);
        RecyclerView rvGridChild = convertView.findViewById(R.id.rvGridChild);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rvGridChild.getLayoutParams();
        // The gap is 13dp under a visible title and is set back to 0 when neither title can be
        // shown.
        layoutParams.topMargin = CommonUtil.dip2px(context, 13);

        // Both title views are reset before choosing, since a recycled view may carry another
        // section's title.
        tvTypeName1.setVisibility(View.GONE);
        ivTypeName1.setVisibility(View.GONE);
        // The text title here keeps its default font style.
        if (advancedStyleData.getTitle_type() == 1 && !TextUtils.isEmpty(advancedStyleData.getTitle_text())) {
            tvTypeName1.setVisibility(View.VISIBLE);
            tvTypeName1.setText(advancedStyleData.getTitle_text());
        } else if (advancedStyleData.getTitle_type() == 2 && !TextUtils.isEmpty(advancedStyleData.getTitle_img())) {
            ivTypeName1.setVisibility(View.VISIBLE);
            Glide.with(context).load(advancedStyleData.getTitle_img()).into(ivTypeName1);
        } else {
            layoutParams.topMargin = CommonUtil.dip2px(context, 0);
        }
        rvGridChild.setLayoutParams(layoutParams);
        // getData() is passed as it is, including when it is null.
        DiscoverAdvancedRecentlyUsedAdapter adapter = new DiscoverAdvancedRecentlyUsedAdapter(context, advancedStyleData.getData(),
                advancedStyleData.getRow_num(), getOnDiscoverAdvancedItemClickListener());
        rvGridChild.setLayoutManager(new GridLayoutManager(context, advancedStyleData.getRow_num()));
        // Only one spacing decoration is kept; the old one is dropped because row_num can change
        // between binds.
        if (rvGridChild.getItemDecorationCount() > 0) {
            rvGridChild.removeItemDecorationAt(0);
        }
        int padding;
        // 6 columns give 5dp, 5 columns give 8dp, and other counts give 10dp.
        if (advancedStyleData.getRow_num() == 6) {
            padding = 5;
        } else if (advancedStyleData.getRow_num() == 5) {
            padding = 8;
        } else {
            padding = 10;
        }
        rvGridChild.addItemDecoration(new GridSpacingItemDecoration(advancedStyleData.getRow_num(),
                CommonUtil.dip2px(context, padding), false, false));
        // Scrolling is left to the enclosing list.
        rvGridChild.setNestedScrollingEnabled(false);
        rvGridChild.setAdapter(adapter);
    }
}
