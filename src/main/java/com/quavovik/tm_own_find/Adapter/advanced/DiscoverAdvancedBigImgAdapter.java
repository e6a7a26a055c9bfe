/*
 * Lays out the items of a big-image block as rows of centre-cropped pictures with rounded corners
 * and optional titles. The adapter inflates one layout for every row and builds BigImgHolder with
 * the item count at that moment. On bind it gives the holder the click listener and its DataBean.
 * The holder sizes each row from the screen width, spaces every row except the last, loads the
 * picture with Glide and hides the title strip when the text is empty.
 */
package com.quavovik.tm_own_find.Adapter.advanced;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.tools.TMDensity;
import com.pelnelix.ventures.tools.TMFontUtil;
import com.quavovik.tm_own_find.Adapter.advanced.viewHolder.BaseViewHolder;
import com.quavovik.tm_own_find.Listener.OnDiscoverAdvancedItemClickListener;
import com.quavovik.tm_own_find.R;
import com.quavovik.tm_own_find.server.bean.AdvancedStyleData;
import com.quavovik.tm_own_find.utils.CommonUtil;

import java.util.List;

/**
 * 大图组件
 */
public class DiscoverAdvancedBigImgAdapter extends RecyclerView.Adapter<BaseViewHolder<AdvancedStyleData.DataBean>> {

    private final Context context;
    /**
     * A null list gives a count of 0, so onBindViewHolder never indexes it.
     */
    private final List<AdvancedStyleData.DataBean> dataBeanList;
    private final OnDiscoverAdvancedItemClickListener onDiscoverAdvancedItemClickListener;

    public DiscoverAdvancedBigImgAdapter(Context context, List<AdvancedStyleData.DataBean> dataBeanList, OnDiscoverAdvancedItemClickListener onDiscoverAdvancedItemClickListener) {
        this.context = context;
        this.dataBeanList = dataBeanList;
        this.onDiscoverAdvancedItemClickListener = onDiscoverAdvancedItemClickListener;
    }

    @Override
    public BaseViewHolder<AdvancedStyleData.DataBean> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_advanced_big_img_style, parent, false);
        // The count is read once here, so each holder keeps the size the list had when that holder
        // was created and uses it to spot the last row.
        return new BigImgHolder(context, view, getItemCount());
    }


    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, int position) {
        // Unlike the outer adapter, no parent position is set here, only the listener.
        viewHolder.setOnDiscoverAdvancedItemClickListener(onDiscoverAdvancedItemClickListener);
        viewHolder.convert(viewHolder.itemView, position, dataBeanList.get(position));
    }


    @Override
    public int getItemCount() {
        return dataBeanList == null ? 0 : dataBeanList.size();
    }


    public static class BigImgHolder extends BaseViewHolder<AdvancedStyleData.DataBean> {

        private final Context context;
        private final int itemCount;

        public BigImgHolder(Context context, @NonNull View itemView, int itemCount) {
            super(itemView);
            this.context = context;
            this.itemCount = itemCount;
        }

        @Override
        public void convert(View itemView, int position, AdvancedStyleData.DataBean dataBean) {
            super.convert(itemView, position, dataBean);

            //设置宽高
            DisplayMetrics displayMetrics = TMAndroid.getDisplayMetrics(context);
            // The cast holds because the view was inflated against the RecyclerView parent.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Row height is half of the screen width left after two 21 dp gaps. If dip2px(context,
            // 21) gives 63 on a 1080 px screen, (1080 - 126) / 2 = 477 px, and integer division
            // drops any half pixel. Only the height is forced; the width stays as the layout sets
            // it.
            int maxWidth = (displayMetrics.widthPixels - CommonUtil.dip2px(context, 21) * 2) / 2;
            layoutParams.height = maxWidth;
            // Only rows before the last get the 10 dp bottom margin. For the last row the margin
            // is left as the params already hold it.
            if (position != itemCount - 1) {
                layoutParams.bottomMargin = CommonUtil.dip2px(context, 10);
            }
            itemView.setLayoutParams(layoutParams);

            ImageView ivBanner = itemView.findViewById(R.id.ivBanner);
            TextView tvBanner = itemView.findViewById(R.id.tvBanner);
            LinearLayout llBannerTitle = itemView.findViewById(R.id.llBannerTitle);
            //设置字体
            TMFontUtil.getInstance().setTextStyle(context, tvBanner, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_MEDIUM);
            // CenterCrop runs before RoundedCorners, so the 5 dp corners are cut from the cropped
            // image. PREFER_RGB_565 asks for 2 bytes per pixel instead of 4.
            RequestOptions options = new RequestOptions()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .transform(new MultiTransformation<>(new CenterCrop(),
                            new RoundedCorners(TMDensity.dipToPx(context, 5))));
            // thumbnail(0.3f) shows a 30% size copy of the same image while the full one loads.
            Glide.with(context)
                    .load(CommonUtil.transferUrl(dataBean.getImg_src()))
                    .thumbnail(0.3f)
                    .apply(options)
                    .into(ivBanner);
            tvBanner.setText(dataBean.getText());
            // The text is set even when empty, and only the strip's visibility depends on it.
            // VISIBLE is set again explicitly because a recycled holder may have been hidden by an
            // earlier item.
            if (TextUtils.isEmpty(dataBean.getText())) {
                //隐藏标题，保留占位
                llBannerTitle.setVisibility(View.INVISIBLE);
            } else {
                llBannerTitle.setVisibility(View.VISIBLE);
            }

        }
    }
}
