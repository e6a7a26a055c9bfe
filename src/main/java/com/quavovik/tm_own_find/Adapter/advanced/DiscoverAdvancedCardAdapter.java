/*
 * Shows a card block as a list of cards, each with a coloured tag, a title, an optional
 * participant count and an image. The adapter inflates the same card layout for every row and
 * passes the current item count to CardHolder. On bind it gives the holder the shared click
 * listener and one DataBean. The holder adds a bottom gap to every card but the last, applies
 * fonts, fills the texts and loads the image through Glide with no cropping or rounding.
 */
package com.quavovik.tm_own_find.Adapter.advanced;

import android.content.Context;
import android.text.TextUtils;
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

/**
 * 卡片组件
 */
public class DiscoverAdvancedCardAdapter extends RecyclerView.Adapter<BaseViewHolder<AdvancedStyleData.DataBean>> {

    private final Context context;
    /**
     * A null list gives a count of 0, so nothing is bound.
     */
    private final List<AdvancedStyleData.DataBean> dataBeanList;
    private final OnDiscoverAdvancedItemClickListener onDiscoverAdvancedItemClickListener;

    public DiscoverAdvancedCardAdapter(Context context, List<AdvancedStyleData.DataBean> dataBeanList, OnDiscoverAdvancedItemClickListener onDiscoverAdvancedItemClickListener) {
        this.context = context;
        this.dataBeanList = dataBeanList;
        this.onDiscoverAdvancedItemClickListener = onDiscoverAdvancedItemClickListener;
    }

    @Override
    public BaseViewHolder<AdvancedStyleData.DataBean> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advanced_card_style, parent, false);
        // The count is taken once here, so a holder remembers the list size from when it was
        // created and uses it to find the last card.
        return new CardHolder(context, view, getItemCount());
    }


    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, int position) {
        // Only the listener is passed; no parent position is set for cards.
        viewHolder.setOnDiscoverAdvancedItemClickListener(onDiscoverAdvancedItemClickListener);
        viewHolder.convert(viewHolder.itemView, position, dataBeanList.get(position));
    }


    @Override
    public int getItemCount() {
        return dataBeanList == null ? 0 : dataBeanList.size();
    }


    public static class CardHolder extends BaseViewHolder<AdvancedStyleData.DataBean> {

        private final Context context;
        private final int itemCount;

        public CardHolder(Context context, @NonNull View itemView, int itemCount) {
            super(itemView);
            this.context = context;
            this.itemCount = itemCount;
        }

        @Override
        public void convert(View itemView, int position, AdvancedStyleData.DataBean dataBean) {
            super.convert(itemView, position, dataBean);

            //设置间距
            if (position != itemCount - 1) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                layoutParams.bottomMargin = CommonUtil.dip2px(context, 10);
                itemView.setLayoutParams(layoutParams);
            }

            TextView tvTag = itemView.findViewById(R.id.tvTag);
            TextView tvTagText = itemView.findViewById(R.id.tvTagText);
            TextView tvNum = itemView.findViewById(R.id.tvTagNum);
            ImageView ivImage = itemView.findViewById(R.id.ivImage);

            //设置字体
            TMFontUtil.getInstance().setTextStyle(context, tvTag, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_BOLD);
            TMFontUtil.getInstance().setTextStyle(context, tvTagText, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_MEDIUM);
            TMFontUtil.getInstance().setTextStyle(context, tvNum, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_MEDIUM);

            // Colour and tag text are set on every bind, so a recycled card never keeps the
            // previous card's tag.
            tvTag.setTextColor(CommonUtil.transferColor(dataBean.getTag_color()));
            tvTag.setText(dataBean.getTag_text());

            tvTagText.setText(dataBean.getText());
            // A non-empty num_text gets the suffix 人参与, so "128" shows as "128人参与".
            // TextUtils.isEmpty also treats null as empty, and the explicit clear stops a recycled
            // holder from showing the previous card's count.
            if (!TextUtils.isEmpty(dataBean.getNum_text())) {
                tvNum.setText(dataBean.getNum_text() + "人参与");
            } else {
                tvNum.setText("");
            }

            // No transformation is set, so the ImageView's own scaleType decides how the picture
            // fits.
            RequestOptions options = new RequestOptions()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .format(DecodeFormat.PREFER_RGB_565);
            // A 30% size thumbnail is shown first while the full image loads.
            Glide.with(context)
                    .load(CommonUtil.transferUrl(dataBean.getImg_src()))
                    .thumbnail(0.3f)
                    .apply(options)
                    .into(ivImage);

        }
    }
}
