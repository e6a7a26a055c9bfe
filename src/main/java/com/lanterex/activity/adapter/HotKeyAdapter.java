/*
 * Backs a list of hot search keys, one row each in the lanterex_text_item layout. getView puts the
 * key into the row's title and then applies StyleManager's current item background, title colour
 * and divider line, so a recycled row also takes the current day or night look.
 */
package com.lanterex.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.manager.StyleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门搜索词: one hot key a row.
 */
public class HotKeyAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> keys;

    public HotKeyAdapter(Context context, List<String> keys) {
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getCount returns 0 and the other methods need no
        // null check.
        this.keys = keys == null ? new ArrayList<String>() : keys;
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public String getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lanterex_text_item, parent, false);
        }
        // The title view is looked up again on each call rather than kept in a holder, so a
        // recycled row gets the new key.
        TextView title = convertView.findViewById(R.id.text_item_title);
        title.setText(getItem(position));
        StyleManager.getInstance().setItemBackground(convertView);
        StyleManager.getInstance().setItemTitleTextColor(title);
        StyleManager.getInstance().setItemDividLine(convertView.findViewById(R.id.text_item_line));
        return convertView;
    }
}
