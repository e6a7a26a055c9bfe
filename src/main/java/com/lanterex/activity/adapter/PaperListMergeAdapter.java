package com.lanterex.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.activity.adapter.template.PaperGroupTemplate;
import com.lanterex.activity.listener.NewsListItemClickListener;
import com.lanterex.entry.Paper;
import com.lanterex.entry.PaperItem;
import com.lanterex.manager.SettingManager;
import com.lanterex.manager.StyleManager;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.utils.ImageUtils;

import java.util.ArrayList;

/**
 * 数字报目录: the pages, each a header (PaperGroupTemplate: page number and name) followed
 * by its articles. Articles next to each other that share a row number are merged into one row,
 * side by side; a tap on an article opens it.
 */
public class PaperListMergeAdapter extends BaseAdapter {

    private static final int TYPE_PAGE = 0;
    private static final int TYPE_ROW = 1;

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Object> rows = new ArrayList<Object>();

    public PaperListMergeAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Lists the pages of an issue instead of the ones listed.
     */
    public void setData(ArrayList<Paper> paperList) {
        rows = new ArrayList<Object>();
        for (Paper paper : paperList == null ? new ArrayList<Paper>() : paperList) {
            if (paper == null) {
                continue;
            }
            rows.add(paper);
            ArrayList<PaperItem> items = paper.getItems();
            if (items == null) {
                continue;
            }
            ArrayList<PaperItem> row = null;
            String rowNum = null;
            for (PaperItem item : items) {
                if (item == null) {
                    continue;
                }
                if (row == null || rowNum == null || !rowNum.equals(item.getRow_num())) {
                    row = new ArrayList<PaperItem>();
                    rows.add(row);
                    rowNum = item.getRow_num();
                }
                row.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof Paper ? TYPE_PAGE : TYPE_ROW;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = rows.get(position);
        if (row instanceof Paper) {
            return PaperGroupTemplate.getPaperGroup(convertView, (Paper) row, inflater);
        }
        return getRowView(convertView, parent, (ArrayList<PaperItem>) row);
    }

    private View getRowView(View convertView, ViewGroup parent, ArrayList<PaperItem> items) {
        if (convertView == null || convertView.getId() != R.id.paper_row_bg) {
            convertView = inflater.inflate(R.layout.paper_list_row, parent, false);
        }
        LinearLayout container = convertView.findViewById(R.id.paper_row_container);
        container.removeAllViews();
        StyleManager style = StyleManager.getInstance();
        style.setItemBackground(convertView);
        style.setItemDividLine(convertView.findViewById(R.id.paper_row_line));
        boolean isOnlyWifi = SettingManager.getWifiDownloadImage(context);
        for (int i = 0; i < items.size(); i++) {
            PaperItem item = items.get(i);
            if (i > 0) {
                View divider = new View(context);
                style.setItemDividLine(divider);
                container.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            View cell = inflater.inflate(R.layout.paper_list_cell, container, false);
            TextView title = cell.findViewById(R.id.paper_cell_title);
            ImageView pic = cell.findViewById(R.id.paper_cell_pic);
            title.setText(item.getTitle());
            style.setItemTitleTextColor(title);
            // a single article of its row shows its picture; side by side there is no room for one
            if (items.size() == 1 && CheckUtils.isNoEmptyList(item.getImage())
                    && CheckUtils.isNoEmptyStr(item.getImage().get(0))) {
                pic.setVisibility(View.VISIBLE);
                style.setImageShade(pic);
                ImageUtils.loadBitmapOnlyWifi(item.getImage().get(0), pic, isOnlyWifi, R.drawable.pic_default_new);
            }
            cell.setOnClickListener(new NewsListItemClickListener(context, "", item.getId(), item.getTitle(), null));
            container.addView(cell);
        }
        return convertView;
    }
}
