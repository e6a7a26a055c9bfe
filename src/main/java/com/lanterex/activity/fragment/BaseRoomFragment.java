package com.lanterex.activity.fragment;

import android.app.Activity;

import com.lanterex.activity.controller.BaseListController;
import com.lanterex.activity.ui.LiveRoomActivity;

/**
 * Base of a room's comment list (live and interview): while the page shows, its poller runs
 * (startLive; stopLive(true) when it goes); pulling down asks for the newest at once.
 */
public abstract class BaseRoomFragment extends BaseListFragment {

    /** The room's screen. */
    protected LiveRoomActivity activity;
    protected boolean isRunning;

    /**
     * Starts polling the room and receiving what the poller sends.
     */
    public abstract void startLive();

    /**
     * Stops polling; a stop by the user (not isAutomatic) also empties the list.
     */
    public abstract void stopLive(boolean isAutomatic);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The field stays null when the page sits in another activity.
        if (activity instanceof LiveRoomActivity) {
            this.activity = (LiveRoomActivity) activity;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guard keeps a second poller from starting over one that is already running.
        if (!isRunning) {
            startLive();
        }
    }

    @Override
    public void onPause() {
        if (isRunning) {
            // A pause stops the poller as automatic, so the list is kept for when the page shows
            // again.
            stopLive(true);
        }
        super.onPause();
    }

    /**
     * The pull asks the poller: a running one answers with its next broadcast.
     */
    @Override
    public void getRefreshData() {
        refreshFlag = true;
        if (isRunning) {
            stopLive(true);
        }
        // The poller is restarted so it answers now.
        startLive();
        if (!isRunning) {
            // If it did not start, no broadcast will close the pull, so it is closed here.
            listView.onRefreshComplete();
        }
    }

    @Override
    public void getMoreData() {
        // Rooms load no older pages, so a pull-up closes at once.
        listView.onRefreshComplete();
    }

    @Override
    public void getFileData() {
    }

    @Override
    public BaseListController configFileController() {
        return null;
    }

    @Override
    public BaseListController configMoreController() {
        return null;
    }

    @Override
    public BaseListController configRefreshController() {
        return null;
    }
}
