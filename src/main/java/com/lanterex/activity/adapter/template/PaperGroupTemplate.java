/*
 * Builds or recycles the header row of a paper group, showing the page number followed by "版" and
 * the page name. getPaperGroup reuses a row only when its tag is a PaperGroupHolder; otherwise it
 * inflates the layout and binds a new holder through initView. Before setting the text, it applies
 * the current StyleManager colors on every call through initStyle.
 */
package com.lanterex.activity.adapter.template;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.entry.Paper;
import com.lanterex.manager.StyleManager;
import com.lanterex.utils.MLog;

public class PaperGroupTemplate {
    /**
     * Caches the row's child views; it is kept as the row's tag for reuse.
     */
    static class PaperGroupHolder {
        TextView pageNumber, pageName;// 版数,版名
        View view_bg, view_bg2, bottom_line, divid_line;
        ImageView iv_1, iv_2;
    }

    /**
     * paper must not be null, because its fields are read without a check.
     */
    public static View getPaperGroup(View convertView, Paper paper, LayoutInflater inflater) {
        PaperGroupHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.paper_group_layout, null);
            holder = new PaperGroupHolder();
            initView(holder, convertView);
        } else {
            Object obj = convertView.getTag();
            if (obj instanceof PaperGroupHolder) {
                holder = (PaperGroupHolder) obj;
            } else {
                convertView = inflater.inflate(R.layout.paper_group_layout, null);
                holder = new PaperGroupHolder();
                initView(holder, convertView);
            }
        }
        // Styles are applied on each bind, so recycled rows follow the current theme.
        initStyle(holder, convertView);

        MLog.s("paper::getPage_num" + paper.getPage_num() + "版：" + paper.getPage_name());
        // A page number of 3 is shown as "3版".
        holder.pageNumber.setText(paper.getPage_num() + "版");
        holder.pageName.setText(paper.getPage_name());

        return convertView;
    }

    private static void initView(PaperGroupHolder holder, View convertView) {
        holder.pageNumber = (TextView) convertView.findViewById(R.id.paper_group_number);
        holder.pageName = (TextView) convertView.findViewById(R.id.paper_group_name);
        holder.view_bg = convertView.findViewById(R.id.paper_group_view2);
        holder.view_bg2 = convertView.findViewById(R.id.paper_group_layout_2);
        holder.bottom_line = convertView.findViewById(R.id.paper_group_view0);
        holder.divid_line = convertView.findViewById(R.id.paper_group_line);
        holder.iv_1 = (ImageView) convertView.findViewById(R.id.paper_group_p_line);
        convertView.setTag(holder);
    }

    /**
     * Applies the divider background, the item background, the divider line, the bottom line and
     * the group line image through StyleManager.
     */
    private static void initStyle(PaperGroupHolder holder, View convertView) {
    	StyleManager.getInstance().setItemDividBackground(holder.view_bg);
    	StyleManager.getInstance().setItemBackground(holder.view_bg2);
    	StyleManager.getInstance().setItemDividLine(holder.divid_line);
    	StyleManager.getInstance().setItemGroupBottomLine(holder.bottom_line);
    	StyleManager.getInstance().setItemGroupStyle4TemplateLine(holder.iv_1);
    }
}
