/*
 * Lays out a section of card entries beneath an optional header. The header is either bold text
 * (title_type 1) or an image (title_type 2), and each kind needs non-empty content. The child
 * RecyclerView gets a 13 dp top margin when a header shows and none otherwise. A vertical
 * DiscoverAdvancedCardAdapter, rebuilt on each bind, renders the section's data list.
 */
package com.quavovik.tm_own_find.Adapter.advanced.viewHolder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.tools.TMFontUtil;
import com.quavovik.tm_own_find.Adapter.advanced.DiscoverAdvancedCardAdapter;
import com.quavovik.tm_own_find.R;
import com.quavovik.tm_own_find.server.bean.AdvancedStyleData;
import com.quavovik.tm_own_find.utils.CommonUtil;

public class CardHolder extends BaseViewHolder<AdvancedStyleData> {
    // 成员变量
    private final Context context;

    // 构造函数
    public CardHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    @Override
    public void convert(View itemView, int position, AdvancedStyleData item) {
        TextView tvTypeName = itemView.findViewById(R.id.tvTypeName);
        ImageView ivTypeName = itemView.findViewById(R.id.ivTypeName);
        RecyclerView rvGridChild = itemView.findViewById(R.id.rvGridChild);
        // 设置外边距
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rvGridChild.getLayoutParams();
        // Assumes rvGridChild's parent is a LinearLayout, or the cast throws. The 13 dp margin is
        // the default whenever a header is visible.
        layoutParams.topMargin = CommonUtil.dip2px(context, 13);

        // 设置类型样式
        tvTypeName.setVisibility(View.GONE);
        // Reset on every bind, so a recycled row keeps no earlier header.
        ivTypeName.setVisibility(View.GONE);

        // A type 2 header with an empty image path falls through to the no-header branch, the same
        // as any unknown type.
        if (item.getTitle_type() == 1 && !TextUtils.isEmpty(item.getTitle_text())) {
            tvTypeName.setVisibility(View.VISIBLE);
            tvTypeName.setText(item.getTitle_text());
            // 设置文本字体粗细
            TMFontUtil.getInstance().setTextStyle(context, tvTypeName, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_BOLD);
        } else if (item.getTitle_type() == 2 && !TextUtils.isEmpty(item.getTitle_img())) {
            ivTypeName.setVisibility(View.VISIBLE);
            Glide.with(context).load(item.getTitle_img()).into(ivTypeName);
        } else {
            // No header means no gap above the cards.
            layoutParams.topMargin = CommonUtil.dip2px(context, 0);
        }

        // 更新
        rvGridChild.setLayoutParams(layoutParams);

        // 卡片式数据适配器
        DiscoverAdvancedCardAdapter cardAdapter = new DiscoverAdvancedCardAdapter(
                context,
                item.getData(),
                getOnDiscoverAdvancedItemClickListener()
        );
        // The card adapter captured the listener when it was built, so the listener must already
        // be set before convert runs. Disabling nested scrolling lets the outer list handle all
        // scrolling.
        rvGridChild.setLayoutManager(new LinearLayoutManager(context));
        rvGridChild.setNestedScrollingEnabled(false);
        rvGridChild.setAdapter(cardAdapter);
    }
}
