/*
 * Fills one grid block with icon-and-label cells. Every cell is bound with the same
 * parentPosition, the position of the enclosing block in the outer list, plus the shared click
 * listener, so each holder has both the block's position and its own cell position. GridHolder
 * loads each icon with Glide unless the entry is the "more" marker, which uses a bundled drawable.
 * It also turns escaped line breaks in the label into real ones.
 */
package com.quavovik.tm_own_find.Adapter.advanced;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.tools.TMFontUtil;
import com.quavovik.tm_own_find.Adapter.advanced.viewHolder.BaseViewHolder;
import com.quavovik.tm_own_find.Listener.OnDiscoverAdvancedItemClickListener;
import com.quavovik.tm_own_find.R;
import com.quavovik.tm_own_find.server.bean.AdvancedStyleData;
import com.quavovik.tm_own_find.utils.CommonUtil;

import java.util.List;

/**
 *
 * 宫格组件
 */
public class DiscoverAdvancedGrid1Adapter extends RecyclerView.Adapter<BaseViewHolder<AdvancedStyleData.DataBean>> {

    private final Context context;
    private final List<AdvancedStyleData.DataBean> dataBeanList;
    /**
     * Position of the enclosing block in the outer adapter, given to every cell.
     */
    private final int parentPosition;
    private final int rowNum;
    private final OnDiscoverAdvancedItemClickListener onDiscoverAdvancedItemClickListener;

    public DiscoverAdvancedGrid1Adapter(Context context, List<AdvancedStyleData.DataBean> dataBeanList, int parentPosition, int rowNum, OnDiscoverAdvancedItemClickListener onDiscoverAdvancedItemClickListener) {
        this.context = context;
        this.dataBeanList = dataBeanList;
        this.parentPosition = parentPosition;
        this.rowNum = rowNum;
        this.onDiscoverAdvancedItemClickListener = onDiscoverAdvancedItemClickListener;
    }


    @Override
    public BaseViewHolder<AdvancedStyleData.DataBean> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advanced_grid_style_1, parent, false);
        return new GridHolder(context, view,rowNum);
    }


    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, int position) {
        // Each cell receives the block's position, not its own; its own position arrives through
        // convert.
        viewHolder.setParentPosition(parentPosition);
        viewHolder.setOnDiscoverAdvancedItemClickListener(onDiscoverAdvancedItemClickListener);
        viewHolder.convert(viewHolder.itemView, position, dataBeanList.get(position));
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dataBeanList == null ? 0 : dataBeanList.size();
    }

    public static class GridHolder extends BaseViewHolder<AdvancedStyleData.DataBean> {

        private final Context context;
        private final int rowNum;

        public GridHolder(Context context, @NonNull View itemView,int rowNum) {
            super(itemView);
            this.context = context;
            this.rowNum = rowNum;
        }

        @Override
        public void convert(View itemView, int position, AdvancedStyleData.DataBean dataBean) {
            super.convert(itemView, position, dataBean);

            ImageView ivMenu = itemView.findViewById(R.id.ivMenu);
            TextView tvMenuName = itemView.findViewById(R.id.tvMenuName);
            //设置字体
            TMFontUtil.getInstance().setTextStyle(context, tvMenuName, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_GLOBAL);

            // An img_src of exactly "more" marks the overflow cell and shows the bundled more icon
            // instead of loading a URL. A null img_src throws a NullPointerException here.
            if (dataBean.getImg_src().equals("more")) {
                ivMenu.setImageResource(R.drawable.find_default_more_advanced);
            } else {
                // Icons use disk and memory caching, with no thumbnail or transformation.
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false);
                Glide.with(context)
                        .load(CommonUtil.transferUrl(dataBean.getImg_src()))
                        .apply(options)
                        .into(ivMenu);
            }
            // Replaces each two-character sequence of backslash and n with a real newline, so a
            // label that arrives as Top\nUp with a literal backslash shows on two lines. A null
            // text throws here.
            tvMenuName.setText(dataBean.getText().replace("\\n", "\n"));
        }
    }
}
