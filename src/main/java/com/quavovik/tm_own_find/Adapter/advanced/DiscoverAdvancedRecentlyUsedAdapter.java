/*
 * Fills a grid of recently used entries, each shown as an icon and a label. onBindViewHolder hands
 * the click listener to each reused RecentlyUsedHolder and then calls convert. The base convert
 * makes the whole cell report its entry when tapped. The holder then loads the icon and sets the
 * label text unchanged. Unlike the second grid style, no section position is passed in, and every
 * img_src is loaded from the network.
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

public class DiscoverAdvancedRecentlyUsedAdapter extends RecyclerView.Adapter<BaseViewHolder<AdvancedStyleData.DataBean>> {
    // 成员变量
    private final Context context;
    private final List<AdvancedStyleData.DataBean> dataBeanList;
    private final OnDiscoverAdvancedItemClickListener onDiscoverAdvancedItemClickListener;
    /**
     * Row count supplied by the caller. It is passed on to every holder this adapter creates.
     */
    private final int rowNum;

    // 构造函数
    public DiscoverAdvancedRecentlyUsedAdapter(
            Context context,
            List<AdvancedStyleData.DataBean> dataBeanList,
            int rowNum,
            OnDiscoverAdvancedItemClickListener onDiscoverAdvancedItemClickListener
    ) {
        this.context = context;
        this.dataBeanList = dataBeanList;
        this.onDiscoverAdvancedItemClickListener = onDiscoverAdvancedItemClickListener;
        this.rowNum = rowNum;
    }

    @NonNull
    @Override
    public BaseViewHolder<AdvancedStyleData.DataBean> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the first grid-style cell layout. The context and row count come from the adapter,
        // not from the parent view.
        return new RecentlyUsedHolder(
                context,
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advanced_grid_style_1, parent, false),
                rowNum
        );
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Only the listener is set here, so each holder's parent position stays at the base
        // default of 0. Clicks in this list therefore report 0 as the section position.
        holder.setOnDiscoverAdvancedItemClickListener(onDiscoverAdvancedItemClickListener);
        holder.convert(holder.itemView, position, dataBeanList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero cells rather than an exception.
        return dataBeanList == null ? 0 : dataBeanList.size();
    }

    public static class RecentlyUsedHolder extends BaseViewHolder<AdvancedStyleData.DataBean> {
        // 成员变量
        private final Context context;
        private final int rowNum;

        public RecentlyUsedHolder(Context context, View itemView, int rowNum) {
            super(itemView);
            this.context = context;
            this.rowNum = rowNum;
        }

        @Override
        public void convert(View itemView, int position, AdvancedStyleData.DataBean item) {
            // The base call installs the whole-cell click handler for this entry.
            super.convert(itemView, position, item);
            ImageView ivMenu = itemView.findViewById(R.id.ivMenu);
            TextView tvMenuName = itemView.findViewById(R.id.tvMenuName);

            // 设置字体
            TMFontUtil.getInstance().setTextStyle(context, tvMenuName, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_GLOBAL);

            // 设置图片
            RequestOptions options = new RequestOptions()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .format(DecodeFormat.PREFER_RGB_565);
            // The memory cache is skipped, while the disk cache holds both source and resized
            // data. thumbnail(0.3f) first shows a copy at 30% of the target size until the full
            // image arrives.
            Glide.with(context)
                    .load(CommonUtil.transferUrl(item.getImg_src()))
                    .thumbnail(0.3f)
                    .apply(options)
                    .into(ivMenu);

            // 设置文本
            tvMenuName.setText(item.getText());
        }

    }
}
