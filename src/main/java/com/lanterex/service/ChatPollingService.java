package com.lanterex.service;

import android.content.Intent;

import com.lanterex.activity.fragment.ChatRoomFragment;
import com.lanterex.entry.CommentData;

/**
 * The live chat's poller: each start fetches the chat's newer comments and sends them to
 * ChatRoomFragment (its data may be null when nothing came, so the list still ends its refresh).
 */
public class ChatPollingService extends RoomPollingService {

    public static final String PATH = "/live/getChatList";

    @Override
    protected void poll() {
        CommentData data = comments(ask(PATH));
        // Moved before sending, so the next poll asks only for newer comments. Null or empty data
        // leaves the since-id as it was.
        advanceSinceId(data);
        Intent intent = new Intent(ChatRoomFragment.ChatReceiver.ACTION);
        // Sent even when data is null, so the list still ends its refresh.
        intent.putExtra(ChatRoomFragment.CHATDATA, data);
        send(intent);
    }
}
