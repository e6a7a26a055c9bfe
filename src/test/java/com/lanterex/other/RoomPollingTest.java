/*
 * Starts each polling service by hand and records every broadcast sent to the three room actions
 * with one receiver registered on the application. @Before resets LiveDataUtils' max and since
 * ids, which are static and shared between polls and between tests; without the reset a test would
 * get only comments newer than those an earlier test brought. poll clears the record, starts the
 * service once, waits for a number of broadcasts, and reduces each one to its comment ids joined
 * by spaces, or to null when the intent carries no data.
 */
package com.lanterex.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanterex.activity.TestServer;
import com.lanterex.activity.fragment.ChatRoomFragment;
import com.lanterex.activity.fragment.InterviewRoomFragment;
import com.lanterex.activity.fragment.LiveRoomFragment;
import com.lanterex.entry.CommentBlock;
import com.lanterex.entry.CommentData;
import com.lanterex.manager.live.LiveDataUtils;
import com.lanterex.service.ChatPollingService;
import com.lanterex.service.InterPollingService;
import com.lanterex.service.LivePollingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The room pollers, started as their alarm would: each poll brings the room's comments newer than the last it brought and
 * broadcasts them to the room's list; a room with no id gets nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomPollingTest {

    /**
     * Filled by the receiver; cleared at the start of each poll, so get(0) is always that poll's
     * first broadcast.
     */
    private final List<Intent> received = new ArrayList<>();

    @Before
    public void listen() {
        TestServer.start();
        LiveDataUtils.setMaxId("");
        LiveDataUtils.setSinceId("");
        Context app = RuntimeEnvironment.getApplication();
        // A single filter holds all three room actions, so one receiver sees every service's
        // broadcast.
        IntentFilter filter = new IntentFilter(ChatRoomFragment.ChatReceiver.ACTION);
        filter.addAction(LiveRoomFragment.LiveReceiver.ACTION);
        filter.addAction(InterviewRoomFragment.InterviewReceiver.ACTION);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    private List<String> poll(Class<? extends android.app.Service> service, int answers) {
        received.clear();
        Robolectric.buildService(service).create().startCommand(0, 1);
        TestServer.await(() -> received.size() >= answers);
        List<String> ids = new ArrayList<>();
        for (Intent intent : received) {
            // The data extra's key depends on the action: chat, live, and otherwise interview.
            CommentData data = (CommentData) intent.getSerializableExtra(
                    intent.getAction().equals(ChatRoomFragment.ChatReceiver.ACTION) ? ChatRoomFragment.CHATDATA
                            : intent.getAction().equals(LiveRoomFragment.LiveReceiver.ACTION) ? LiveRoomFragment.LIVEDATA
                            : InterviewRoomFragment.INTERDATA);
            if (data == null) {
                ids.add(null);
                continue;
            }
            StringBuilder s = new StringBuilder();
            for (CommentBlock c : data.getComments()) {
                s.append(c.getComment_id()).append(' ');
            }
            // Ids keep the server's order, so comments 2 then 1 give "2 1"; an empty comment list
            // gives "" rather than null.
            ids.add(s.toString().trim());
        }
        return ids;
    }

    @Test
    public void chatPollBringsOnlyNewerComments() {
        LiveDataUtils.setArticleId("9001");
        assertEquals("2 1", poll(ChatPollingService.class, 1).get(0));
        // After the first poll the since id is 2, the newest comment it brought, so the second
        // poll asks only for newer comments and gets an empty list.
        assertEquals("2", LiveDataUtils.getSinceId());
        assertEquals("", poll(ChatPollingService.class, 1).get(0));
    }

    @Test
    public void livePollAnswersItsCodeAndPosts() {
        LiveDataUtils.setArticleId("9001");
        assertEquals("12 11", poll(LivePollingService.class, 1).get(0));
        // A successful live poll also carries LIVERESULT 0; -9 is only the default for a missing
        // extra.
        assertEquals(0, received.get(0).getIntExtra(LiveRoomFragment.LIVERESULT, -9));
    }

    @Test
    public void interviewPollBringsChatAndHotComments() {
        LiveDataUtils.setArticleId("9003");
        // One interview poll sends two broadcasts, the chat list and then the hot list, told apart
        // by their articletype extra.
        List<String> lists = poll(InterPollingService.class, 2);
        assertEquals("23 22 21", lists.get(0));
        assertEquals("7", received.get(0).getStringExtra("articletype"));
        // The hot list holds the same three comments in a different order.
        assertEquals("22 21 23", lists.get(1));
        assertEquals("hot", received.get(1).getStringExtra("articletype"));
    }

    @Test
    public void aRoomWithoutIdGetsNothing() {
        LiveDataUtils.setArticleId("");
        // With an empty article id the chat broadcast carries no data; received then holds only
        // the live poll's broadcast, whose LIVERESULT is 2.
        assertNull(poll(ChatPollingService.class, 1).get(0));
        assertNull(poll(LivePollingService.class, 1).get(0));
        assertEquals(2, received.get(0).getIntExtra(LiveRoomFragment.LIVERESULT, -9));
    }
}
