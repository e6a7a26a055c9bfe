/*
 * Polls for live-room updates. startLive seeds LiveDataUtils from the adapter, registers
 * LiveReceiver and starts LivePollingService with interval 0. stopLive undoes these steps and
 * clears the adapter only on a manual stop. Each broadcast carries a LIVERESULT code: 0 merges the
 * CommentData under LIVEDATA into the list, 1 empties the top list, and any other code changes
 * nothing.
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
import com.lanterex.service.LivePollingService;

import java.util.ArrayList;

public class LiveRoomFragment extends BaseLiveFragment {

    public static final String LIVERESULT = "liveresult";
    public static final String LIVEDATA = "liveData";
    private LiveReceiver receiver;

    @Override
    protected void initView() {
        super.initView();
        // The receiver is created here, so initView must run before startLive.
        receiver = new LiveReceiver();
    }

    @Override
    public void onShowView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    }



    @Override
    public void startLive() {
        if (activity == null || !activity.isActivityAlive()) {
            return;
        }
        LiveDataUtils.setMaxId(adapter.getMaxId());
        LiveDataUtils.setSinceId(adapter.getSinceId());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LiveReceiver.ACTION);
        // A failed registration is ignored, so polling still starts and isRunning still becomes
        // true.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(receiver, intentFilter);
            }
        } catch (Exception e) {

        }
        PollingUtils.startPollingService(activity, 0, LivePollingService.class, "com.peopledailychina.service.LivePollingService");
        isRunning = true;
    }

    @Override
    public void stopLive(boolean isAutomatic) {
        LiveDataUtils.setMaxId("");
        LiveDataUtils.setSinceId("");
        try {
            // Any exception from unregistering, such as for a receiver that was never registered,
            // is ignored so polling is still stopped.
            activity.unregisterReceiver(receiver);
        } catch (Exception e) {

        }
        PollingUtils.stopPollingService(activity, LivePollingService.class, "com.peopledailychina.service.LivePollingService");
        isRunning = false;
        // Only a manual stop clears and redraws the adapter; an automatic stop keeps what is
        // shown.
        if (!isAutomatic) {
            adapter.cleanList();
            adapter.notifyDataSetChanged();
        }
    }

    public class LiveReceiver extends BroadcastReceiver {
        public static final String ACTION = "com.peopledailychina.LIVERECEIVER";

        @Override
        public void onReceive(Context context, Intent intent) {
            listView.onRefreshComplete();
            Bundle bundle = intent.getExtras();
            CommentData comData = (CommentData) bundle.getSerializable(LIVEDATA);
            // A broadcast without LIVERESULT reads as 0 and is therefore handled as a comment
            // update.
            int result = bundle.getInt(LIVERESULT);
            if (result == 0) {
                if (comData != null) {
                    ArrayList<CommentBlock> list = comData.getComments();
                    if (!CheckUtils.isNoEmptyList(list)) {
                        return;
                    }

                    // If the adapter has no list or selcetion is 0, the comments go straight to
                    // the adapter. Otherwise they are put in front of listNew, so with listNew [c,
                    // d] and new [a, b] it becomes [a, b, c, d].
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
            } else if (result == 1) {
                //清空顶部列表
                adapter.cleanTopList();
            }
        }

    }

}
