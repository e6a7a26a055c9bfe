/*
 * Builds one grid of menu cells for a section in an outer list. Each cell shows an icon and a
 * label for one DataBean. On every bind, onBindViewHolder gives the reused GridHolder the
 * section's position and the click listener, then calls convert. The base convert makes the whole
 * cell a click target that reports the bound entry. GridHolder then fills the icon and the label.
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
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.tools.TMFontUtil;
import com.quavovik.tm_own_find.Adapter.advanced.viewHolder.BaseViewHolder;
import com.quavovik.tm_own_find.Listener.OnDiscoverAdvancedItemClickListener;
import com.quavovik.tm_own_find.R;
import com.quavovik.tm_own_find.server.bean.AdvancedStyleData;
import com.quavovik.tm_own_find.utils.CommonUtil;

import java.util.List;

public class DiscoverAdvancedGrid2Adapter extends RecyclerView.Adapter<BaseViewHolder<AdvancedStyleData.DataBean>> {
    // 成员变量
    private final Context context;
    private final List<AdvancedStyleData.DataBean> dataBeanList;
    private final OnDiscoverAdvancedItemClickListener onDiscoverAdvancedItemClickListener;
    /**
     * Index of the enclosing section in the outer list. It is copied into every holder on bind and
     * passed to the click listener together with the tapped entry.
     */
    private final int parentPosition;

    // 构造函数
    public DiscoverAdvancedGrid2Adapter(
            Context context,
            List<AdvancedStyleData.DataBean> dataBeanList,
            int parentPosition,
            OnDiscoverAdvancedItemClickListener onDiscoverAdvancedItemClickListener
    ) {
        this.context = context;
        this.dataBeanList = dataBeanList;
        this.parentPosition = parentPosition;
        this.onDiscoverAdvancedItemClickListener = onDiscoverAdvancedItemClickListener;
    }

    @NonNull
    @Override
    public BaseViewHolder<AdvancedStyleData.DataBean> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder keeps the adapter's context, which Glide and the font helper use. Inflating
        // with attachToRoot false leaves it to RecyclerView to add the view.
        return new GridHolder(
                context,
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advanced_grid_style_2, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Both values are set on every bind because holders are reused. The click handler
        // installed by the base convert reads them only when the cell is tapped.
        holder.setParentPosition(parentPosition);
        holder.setOnDiscoverAdvancedItemClickListener(onDiscoverAdvancedItemClickListener);
        holder.convert(holder.itemView, position, dataBeanList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows no cells instead of throwing.
        return dataBeanList == null ? 0 : dataBeanList.size();
    }

    public static class GridHolder extends BaseViewHolder<AdvancedStyleData.DataBean> {
        // 成员变量
        private final Context context;

        public GridHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
        }

        @Override
        public void convert(View itemView, int position, AdvancedStyleData.DataBean item) {
            // The base call makes the whole cell clickable. Further down, any literal backslash-n
            // pair in the label becomes a real line break, so "Top\nUp" as typed shows on two
            // lines.
            super.convert(itemView, position, item);
            ImageView ivMenu = itemView.findViewById(R.id.ivMenu);
            TextView tvMenuName = itemView.findViewById(R.id.tvMenuName);

            // 设置字体
            TMFontUtil.getInstance().setTextStyle(context, tvMenuName, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_GLOBAL);

            // 设置图片
            if (item.getImg_src().equals("more")) {
                // An img_src of exactly "more" selects a bundled drawable, so no network load
                // starts for that cell.
                ivMenu.setImageResource(R.drawable.find_default_more_advanced);
            }else {
                // 设置图片
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .format(DecodeFormat.PREFER_RGB_565);
                // Memory and disk caching are both kept. RGB_565 decodes at 2 bytes per pixel
                // instead of 4 and drops alpha. The source path is passed through
                // CommonUtil.transferUrl before loading.
                Glide.with(context)
                        .load(CommonUtil.transferUrl(item.getImg_src()))
                        .apply(options)
                        .into(ivMenu);
            }

            // 设置文本
            tvMenuName.setText(item.getText().replace("\\n", "\n"));
        }

    }
}
