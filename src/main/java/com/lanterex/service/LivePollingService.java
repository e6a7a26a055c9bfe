package com.lanterex.service;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.lanterex.activity.fragment.LiveRoomFragment;
import com.lanterex.entry.CommentData;

/**
 * The live broadcast's poller: each start fetches the newer items and sends LiveRoomFragment the
 * answer's code (0 = items, 1 = the pinned items are over; -1 = no answer) and the items.
 */
public class LivePollingService extends RoomPollingService {

    public static final String PATH = "/live/getLiveList";

    @Override
    protected void poll() {
        JsonObject answer = ask(PATH);
        CommentData data = comments(answer);
        // Moved before sending, so the next poll starts after the newest item.
        advanceSinceId(data);
        Intent intent = new Intent(LiveRoomFragment.LiveReceiver.ACTION);
        // -1 also comes from errorCode when the answer has no result, so -1 means no usable
        // answer.
        intent.putExtra(LiveRoomFragment.LIVERESULT, answer == null ? -1 : errorCode(answer));
        intent.putExtra(LiveRoomFragment.LIVEDATA, data);
        send(intent);
    }
}
