/*
 * Shows the channels of one kind that are off the home bar as tappable rows, and moves channels
 * between this list and the bar's DragAdapter. datas is the one list both directions change: a tap
 * removes the channel here and adds it to the bar, and the listener adds one back. Each change
 * redraws all rows through showChannels, which does nothing while there is no view, so setView may
 * come before onCreateView.
 */
package com.lanterex.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanterex.activity.R;
import com.lanterex.activity.adapter.DragAdapter;
import com.lanterex.activity.widget.TabGridView;
import com.lanterex.entry.TopChannel;
import com.lanterex.manager.StyleManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of one kind (categories or local ones) that are not on the home bar. A tap puts
 * the channel on the bar (the TabGridView's DragAdapter); a channel taken off the bar comes back
 * here through the listener (getListener).
 */
public class CustomChannelFragment extends Fragment {

    private TabGridView tabGridView;
    private DragAdapter topAdapter;
    /**
     * Final and only cleared and refilled, so the list getDatas returns stays the same object and
     * sees later changes.
     */
    private final List<TopChannel> datas = new ArrayList<TopChannel>();
    private ViewGroup channelGroup;

    private final TabGridView.TopClickListener listener = new TabGridView.TopClickListener() {
        @Override
        public void onClick(TopChannel channel) {
            // contains relies on TopChannel equality; a channel already listed is not added a
            // second time.
            if (channel != null && !datas.contains(channel)) {
                datas.add(channel);
                showChannels();
            }
        }
    };

    public void setTabGridView(TabGridView tabGridView) {
        this.tabGridView = tabGridView;
    }

    /**
     * The bar's adapter the channels go to, and the channels of this kind.
     */
    public void setView(DragAdapter topAdapter, List<TopChannel> channels) {
        this.topAdapter = topAdapter;
        datas.clear();
        if (channels != null) {
            datas.addAll(channels);
        }
        showChannels();
    }

    public List<TopChannel> getDatas() {
        return datas;
    }

    /**
     * Takes back a channel removed from the bar.
     */
    public TabGridView.TopClickListener getListener() {
        return listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        channelGroup = (ViewGroup) inflater.inflate(R.layout.custom_channel_fragment, container, false);
        showChannels();
        return channelGroup;
    }

    @Override
    public void onDestroyView() {
        // Dropping the view makes showChannels skip redraws while the fragment has none;
        // onCreateView draws the list again.
        channelGroup = null;
        super.onDestroyView();
    }

    private void showChannels() {
        if (channelGroup == null) {
            return;
        }
        // Rebuilds every row from datas rather than patching single rows, so the screen always
        // matches the list.
        channelGroup.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(channelGroup.getContext());
        for (final TopChannel channel : datas) {
            TextView item = (TextView) inflater.inflate(R.layout.custom_channel_item, channelGroup, false);
            item.setText(channel.getCategory_name());
            StyleManager.getInstance().setItemBackground(item);
            StyleManager.getInstance().setItemTitleTextColor(item);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    addToBar(channel);
                }
            });
            channelGroup.addView(item);
        }
    }

    private void addToBar(TopChannel channel) {
        // Before setView has given an adapter, a tap does nothing and the channel stays in this
        // list.
        if (topAdapter == null) {
            return;
        }
        // Marked visible before the bar adapter takes it.
        channel.setVisible(true);
        datas.remove(channel);
        topAdapter.addItem(channel);
        showChannels();
    }
}
