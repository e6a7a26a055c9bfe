package com.lanterex.activity.adapter.template;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterex.activity.widget.CollectView;
import com.lanterex.activity.widget.ShareButton;
import com.lanterex.pdframework.util.CheckUtils;

/**
 * 列表模板的公共方法和ViewHolder
 */
public class AdapterUtils {

    /**
     * 公共标签显示: shows the item's tags ("独家", "专题", ...) in tagView, or hides it when the item
     * has none, so a recycled row does not keep the tag of the item it showed before.
     */
    public static void showTagView(String tags, TextView tagView) {
        // A layout without a tag view passes null, and then there is nothing to show or hide.
        if (tagView == null) {
            return;
        }
        if (CheckUtils.isNoEmptyStr(tags)) {
            tagView.setText(tags);
            tagView.setVisibility(View.VISIBLE);
        } else {
            // The text is cleared as well as hidden, so a recycled row holds no stale tag even if
            // something shows the view again.
            tagView.setText("");
            tagView.setVisibility(View.GONE);
        }
    }

    /**
     * The views of one video row (BaseTypeVideo4Template), kept as the row's tag.
     */
    public static class BaseTypeVideo4ViewHolder {
        View bgView, mLine;
        LinearLayout layout;
        ImageView videoPic, videoPlay, down, downloading;
        TextView tvTitle, tvTime, tag;
        ShareButton share;
        CollectView collect;
        RelativeLayout rLayout, down_lay;
    }
}
