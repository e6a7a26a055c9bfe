package com.lanterex.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanterex.entry.GroupData;
import com.lanterex.manager.SettingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果列表: the news found for a keyword, one news row each (as in the news lists); a tap
 * opens the item.
 */
public class SearchNewsListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The list is held by reference, and getNewsList() hands out this same list, so results added
     * to it show after notifyDataSetChanged.
     */
    private List<GroupData> newsList = new ArrayList<GroupData>();

    public SearchNewsListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The results listed; the next page is added to it.
     */
    public List<GroupData> getNewsList() {
        return newsList;
    }

    /**
     * Lists these results instead; null lists none.
     */
    public void setNewsList(ArrayList<GroupData> newsList) {
        this.newsList = newsList == null ? new ArrayList<GroupData>() : newsList;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public GroupData getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This uses the news row of NewsSingleItemAdapter, so search results look and act like
        // list items. The Wi-Fi picture setting is read on every bind.
        return NewsSingleItemAdapter.NewsItemHolder.getView(convertView, parent, inflater, getItem(position),
                SettingManager.getWifiDownloadImage(context), context);
    }
}
