package com.lanterex.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.entry.TopChannel;
import com.lanterex.manager.StyleManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道管理-可拖动的频道: the channels on the home bar, in their order. Every channel but the first
 * (which stays in place) has a mark that takes it off the bar through the DeleteClickCallBack;
 * dragging (exchange), adding and removing mark the list as changed.
 */
public class DragAdapter extends BaseAdapter {

    /**
     * Told the position of the channel whose delete mark was tapped.
     */
    public interface DeleteClickCallBack {
        void callBack(int position);
    }

    private LayoutInflater inflater;
    private List<TopChannel> channelList = new ArrayList<TopChannel>();
    private DeleteClickCallBack callBack;
    private boolean isListChanged = false;

    public DragAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * This returns the working list itself, with every change made here.
     */
    public List<TopChannel> getChannnelList() {
        return channelList;
    }

    /**
     * Shows a copy of the channels, so they change only where the user changes them here.
     */
    public void setListData(List<TopChannel> list) {
        // The list is copied, so changes here never reach the caller's list; null gives an empty
        // bar.
        channelList = list == null ? new ArrayList<TopChannel>() : new ArrayList<TopChannel>(list);
        // A fresh list counts as unchanged.
        isListChanged = false;
        notifyDataSetChanged();
    }

    public void setCallBack(DeleteClickCallBack callBack) {
        this.callBack = callBack;
    }

    public void remove(int position) {
        // Out-of-range positions are ignored and leave the list unchanged.
        if (position >= 0 && position < channelList.size()) {
            channelList.remove(position);
            isListChanged = true;
            notifyDataSetChanged();
        }
    }

    /**
     * Puts a channel at the end of the bar.
     */
    public void addItem(TopChannel channel) {
        if (channel != null) {
            channelList.add(channel);
            isListChanged = true;
            notifyDataSetChanged();
        }
    }

    /**
     * Moves the channel dragged from dragPosition to dropPosition; the ones between move up or down
     * by one.
     */
    public void exchange(int dragPosition, int dropPosition) {
        if (dragPosition == dropPosition || dragPosition < 0 || dropPosition < 0
                || dragPosition >= channelList.size() || dropPosition >= channelList.size()) {
            return;
        }
        // Remove, then insert at dropPosition: [A,B,C,D] with exchange(0,2) gives [B,C,A,D].
        TopChannel channel = channelList.remove(dragPosition);
        channelList.add(dropPosition, channel);
        isListChanged = true;
        notifyDataSetChanged();
    }

    public boolean isListChanged() {
        return isListChanged;
    }

    @Override
    public int getCount() {
        return channelList.size();
    }

    @Override
    public TopChannel getItem(int position) {
        return channelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drag_channel_item, parent, false);
        }
        TextView name = convertView.findViewById(R.id.drag_channel_name);
        TextView delete = convertView.findViewById(R.id.drag_channel_delete);
        name.setText(getItem(position).getCategory_name());
        StyleManager.getInstance().setItemBackground(name);
        StyleManager.getInstance().setItemTitleTextColor(name);
        // The listener is cleared because a recycled row may still hold one from another position.
        if (position == 0) {
            delete.setVisibility(View.GONE);
            delete.setOnClickListener(null);
        } else {
            delete.setVisibility(View.VISIBLE);
            // The position is fixed at bind time. Each change calls notifyDataSetChanged, which
            // rebinds rows with their new positions.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    if (callBack != null) {
                        callBack.callBack(position);
                    }
                }
            });
        }
        return convertView;
    }
}
