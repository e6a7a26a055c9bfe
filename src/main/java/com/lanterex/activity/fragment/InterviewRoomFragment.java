/*
 * Polls for interview comments. startLive seeds LiveDataUtils from the adapter, registers
 * InterviewReceiver and starts InterPollingService with interval 0, and stopLive undoes these
 * steps. Each broadcast carries CommentData under INTERDATA plus an articletype string. Type "7"
 * replaces the chat list and updates the since id, and any other type replaces the hot list. A
 * manual stop gives the adapter new empty lists.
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
import com.lanterex.service.InterPollingService;

import java.util.ArrayList;

public class InterviewRoomFragment extends BaseInterviewFragment {

    public static final String INTERDATA = "interData";
    private InterviewReceiver receiver;


    @Override
    protected void initView() {
        super.initView();
        // The receiver exists only after this call, so initView must run before startLive.
        receiver = new InterviewReceiver();
    }

    @Override
    public void onShowView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    }

    @Override
    public void startLive() {
        // Returns without registering or polling once the activity is no longer alive.
        if (activity == null || !activity.isActivityAlive()) {
            return;
        }
        LiveDataUtils.setMaxId(adapter.getMaxId());
        LiveDataUtils.setSinceId(adapter.getSinceId());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(InterviewReceiver.ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, intentFilter);
        }
        // Polling starts with interval 0, where the chat room passes 20.
        PollingUtils.startPollingService(activity, 0,
                InterPollingService.class,
                "com.peopledailychina.service.InterPollingService");
        isRunning = true;
    }

    @Override
    public void stopLive(boolean isAutomatic) {
        LiveDataUtils.setMaxId("");
        LiveDataUtils.setSinceId("");
        // Any exception from unregisterReceiver, such as for a receiver that was never registered,
        // is ignored so the polling service is still stopped.
        try {
            activity.unregisterReceiver(receiver);
        } catch (Exception e) {

        }
        PollingUtils.stopPollingService(activity, InterPollingService.class,
                "com.peopledailychina.service.InterPollingService");
        isRunning = false;
        // A manual stop gives the adapter fresh empty lists instead of clearing the old ones in
        // place.
        if (!isAutomatic) {
            hotList = new ArrayList<CommentBlock>();
            chatList = new ArrayList<CommentBlock>();

            adapter.setHotList(hotList);
            adapter.setChatList(chatList);
        }
    }


    public class InterviewReceiver extends BroadcastReceiver {
        public static final String ACTION = "com.peopledailychina.INTERRECEIVER";

        @Override
        public void onReceive(Context context, Intent intent) {
            listView.onRefreshComplete();
            Bundle bundle = intent.getExtras();
            CommentData comData = (CommentData) bundle.getSerializable(INTERDATA);
            String articletype = bundle.getString("articletype");
            if (comData != null) {
                // Locking on the class object serializes this update with any other code that
                // locks InterviewRoomFragment.class.
                synchronized (InterviewRoomFragment.class) {
                    ArrayList<CommentBlock> list = comData.getComments();
                    if (!CheckUtils.isNoEmptyList(list)) {
                        return;
                    }
                    // Only for type "7" does the first comment's id become the since id stored in
                    // LiveDataUtils.
                    CommentBlock block = list.get(0);
                    if (block != null) {
                        if ("7".equals(articletype)) {
                            String sinceId = block.getComment_id();
                            LiveDataUtils.setSinceId(sinceId);
                        }

                    }
                    // Type "7" replaces the chat list. Every other type, including a missing
                    // articletype, replaces the hot list.
                    if ("7".equals(articletype)) {
                        if (CheckUtils.isNoEmptyList(list)) {
                            adapter.setChatList(list);
                        }

                    } else {
                        if (CheckUtils.isNoEmptyList(list)) {
                            adapter.setHotList(list);
                        }

                    }

                }
            }
        }

    }
}
