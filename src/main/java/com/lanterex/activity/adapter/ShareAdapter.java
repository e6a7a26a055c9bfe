/*
 * Backs the share-platform grid. Each cell is inflated from share_grid_item once and reused
 * through a ViewHolder kept in its tag. It is then filled from its map with the icon and the name,
 * and the name takes StyleManager's title text colour.
 */
package com.lanterex.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.manager.StyleManager;

import java.util.ArrayList;
import java.util.Map;

/**
 * 分享平台九宫格: each item is a map with the icon's drawable id under "ItemImage" and the
 * target's name under "ItemText"; the position is the share target ShareManager handles.
 */
public class ShareAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<Map<String, Object>> items;

    public ShareAdapter(Context context, ArrayList<Map<String, Object>> items) {
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, and the grid shows no cells.
        this.items = items == null ? new ArrayList<Map<String, Object>>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.share_grid_item, parent, false);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.share_grid_icon);
            holder.text = convertView.findViewById(R.id.share_grid_text);
            convertView.setTag(holder);
        } else {
            // A recycled view is one that this method inflated, so its tag is the ViewHolder set
            // at that time.
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> item = getItem(position);
        Object image = item.get("ItemImage");
        // Only an Integer is used as a drawable resource id. Any other value, or a missing key,
        // clears the icon so that a recycled cell does not keep the previous one.
        if (image instanceof Integer) {
            holder.icon.setImageResource((Integer) image);
        } else {
            holder.icon.setImageDrawable(null);
        }
        Object text = item.get("ItemText");
        // A missing name shows as empty text; any other object is shown through its toString.
        holder.text.setText(text == null ? "" : text.toString());
        StyleManager.getInstance().setItemTitleTextColor(holder.text);
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView text;
    }
}
