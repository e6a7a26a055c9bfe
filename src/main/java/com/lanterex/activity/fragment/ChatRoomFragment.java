/*
 * Keeps a live chat list current by polling. startLive copies the adapter's max and since ids into
 * LiveDataUtils, registers ChatReceiver and starts ChatPollingService at the interval held in
 * seconds. stopLive reverses these steps. Each broadcast carries CommentData under CHATDATA, and
 * its comments either go to the adapter or are put in front of listNew. initView must run before
 * startLive because it creates the receiver.
 */
package com.lanterex.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanterex.entry.CommentBlock;
import com.lanterex.entry.CommentData;
import com.lanterex.manager.live.LiveDataUtils;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.PollingUtils;
import com.lanterex.service.ChatPollingService;

import java.util.ArrayList;

public class ChatRoomFragment extends BaseLiveFragment {

    public static final String CHATDATA = "chatData";
    private ChatReceiver receiver;


    @Override
    protected void initView() {
        super.initView();
        receiver = new ChatReceiver();
        // This value is the polling interval that startLive passes to PollingUtils.
        seconds = 20;
    }

    @Override
    public void onShowView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    }

    @Override
    public void startLive() {
        // When the activity is gone, nothing is registered or started and isRunning is left as it
        // was.
        if (activity == null || !activity.isActivityAlive()) {
            return;
        }
        LiveDataUtils.setMaxId(adapter.getMaxId());
        LiveDataUtils.setSinceId(adapter.getSinceId());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ChatReceiver.ACTION);
        // From API 33 the receiver is registered as not exported, so it takes only broadcasts from
        // this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, intentFilter);
        }
        PollingUtils.startPollingService(activity, seconds, ChatPollingService.class, "com.peopledailychina.service.ChatPollingService");
        isRunning = true;
    }

    @Override
    public void stopLive(boolean isAutomatic) {
        // The shared ids are emptied, so the next startLive seeds them again from the adapter.
        LiveDataUtils.setMaxId("");
        LiveDataUtils.setSinceId("");
        // unregisterReceiver throws if the receiver is not registered, for example when stopLive
        // runs without an earlier successful startLive; the error is ignored so polling still
        // stops.
        try {
            // 退出UI 或者切换时不会接收到广播
            activity.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        PollingUtils.stopPollingService(activity, ChatPollingService.class, "com.peopledailychina.service.ChatPollingService");
        isRunning = false;
        // Only a manual stop empties the adapter; an automatic stop keeps the comments already
        // shown.
        if (!isAutomatic) {
            adapter.cleanList();
            adapter.notifyDataSetChanged();
        }
    }

    public class ChatReceiver extends BroadcastReceiver {
        public static final String ACTION = "com.peopledailychina.CHATRECEIVER";

        @Override
        public void onReceive(Context context, Intent intent) {
            // The refresh spinner is closed for every broadcast, including one that brings no
            // comments.
            listView.onRefreshComplete();
            CommentData comData = (CommentData) intent.getExtras().getSerializable(CHATDATA);
            if (comData != null) {
                ArrayList<CommentBlock> list = comData.getComments();
                if (!CheckUtils.isNoEmptyList(list)) {
                    return;
                }

                // If the adapter has no list or selcetion is 0, the comments go straight to the
                // adapter. Otherwise they are put in front of listNew: with listNew [c, d] and new
                // [a, b], listNew becomes [a, b, c, d].
                if (adapter.getList() == null || selcetion == 0) {
                    adapter.addNewList(list);
                } else {
                    ArrayList<CommentBlock> beforelist = new ArrayList<CommentBlock>();
                    beforelist.addAll(listNew);

                    listNew.clear();
                    listNew.addAll(list);

                    listNew.addAll(beforelist);
                }
            }
        }

    }

}
