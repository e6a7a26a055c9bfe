package com.lanterex.service;

import android.content.Intent;

import com.lanterex.activity.fragment.InterviewRoomFragment;
import com.lanterex.entry.CommentData;

/**
 * The interview's poller: each start fetches the chat's newer comments (articletype "7") and the
 * hot comments, and sends each list to InterviewRoomFragment, which moves the since-id on itself.
 */
public class InterPollingService extends RoomPollingService {

    public static final String PATH = "/live/getInterviewList";
    public static final String TYPE_CHAT = "7";
    public static final String TYPE_HOT = "hot";

    @Override
    protected void poll() {
        // Both requests go out with the same since-id, because this poller never moves it. Chat is
        // always asked first, then hot.
        sendList(TYPE_CHAT);
        sendList(TYPE_HOT);
    }

    private void sendList(String articleType) {
        // A failed request or a non-zero code gives null data, which is still sent.
        CommentData data = comments(ask(PATH, "articletype", articleType));
        Intent intent = new Intent(InterviewRoomFragment.InterviewReceiver.ACTION);
        // The fragment tells the chat list from the hot list only by this extra.
        intent.putExtra("articletype", articleType);
        intent.putExtra(InterviewRoomFragment.INTERDATA, data);
        send(intent);
    }
}
