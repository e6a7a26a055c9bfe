/*
 * Follows a room from its row in news channel 9 to the polling services that fill it. open finds
 * the row whose GroupData id matches, clicks that row's view and returns the intent the channel
 * started; each test then builds LiveRoomActivity from that intent. poll reads the alarm the room
 * scheduled, recovers the service class from the alarm's PendingIntent, starts that service by
 * hand and waits for the shown fragment's adapter to reach a row count. Alarms are counted after a
 * tab switch and checked after destroy, to show that a poll is replaced and then cancelled.
 */
package com.lanterex.other;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.lanterex.activity.R;
import com.lanterex.activity.TestServer;
import com.lanterex.activity.fragment.BaseListFragment;
import com.lanterex.activity.fragment.ChatRoomFragment;
import com.lanterex.activity.fragment.InterviewRoomFragment;
import com.lanterex.activity.fragment.LiveRoomFragment;
import com.lanterex.activity.fragment.NewsFragment;
import com.lanterex.activity.ui.LiveRoomActivity;
import com.lanterex.entry.GroupData;
import com.lanterex.news.NewsChannelTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live and interview rooms, opened from their rows in a channel: the room shown polls its
 * service, whose comments the room's list shows; switching tab or leaving the room stops the poll.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    private static Intent open(String id) {
        // The channel key includes the id, so each room's channel is loaded under its own key.
        NewsFragment channel = NewsChannelTest.channel("9", "news_9_" + id);
        // The channel fills from a server answer, so the row is waited for rather than looked up
        // at once.
        TestServer.await(() -> row(channel, id) >= 0);
        ListView list = channel.getListView().getListView();
        // getView for the found position gives a real row view whose click starts the room; the
        // started intent is then read from the channel activity's shadow.
        channel.getAdapter().getView(row(channel, id), null, list).performClick();
        return shadowOf(channel.getActivity()).getNextStartedActivity();
    }

    /**
     * Returns the adapter position of the GroupData with this id, or -1 while the adapter is null
     * or holds no such item; other item types are skipped but still counted in the position.
     */
    private static int row(NewsFragment channel, String id) {
        for (int i = 0; channel.getAdapter() != null && i < channel.getAdapter().getCount(); i++) {
            Object item = channel.getAdapter().getItem(i);
            if (item instanceof GroupData && id.equals(((GroupData) item).getId())) {
                return i;
            }
        }
        return -1;
    }

    private static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** The room's poller as its alarm starts it; the room then shows what it brought. */
    private static BaseListFragment poll(LiveRoomActivity room, Class<?> kind, int rows) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms(room).peekNextScheduledAlarm();
        // The PendingIntent's saved intent is what the alarm would deliver, and it names the
        // polling service's component.
        Intent service = shadowOf(alarm.operation).getSavedIntent();
        BaseListFragment shown = (BaseListFragment) room.getSupportFragmentManager().findFragmentById(R.id.live_room_container);
        // Confirms the container holds the fragment expected for the current tab before its
        // service runs.
        assertEquals(kind, shown.getClass());
        // The shadow alarm never fires by itself, so the service is built and given a single
        // startCommand, as a firing alarm would.
        Robolectric.buildService(serviceClass(service), service).create().startCommand(0, 1);
        TestServer.await(() -> shown.getAdapter().getCount() >= rows);
        return shown;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends android.app.Service> serviceClass(Intent service) {
        try {
            // The component's class name is loaded by reflection; a missing class becomes an
            // AssertionError so callers need no checked exception.
            return (Class<? extends android.app.Service>) Class.forName(service.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aLiveRoomPollsTheShownTabAndStopsWhenLeft() {
        TestServer.start();
        Intent intent = open("9001");
        assertEquals(LiveRoomActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LiveRoomActivity> controller = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        LiveRoomActivity room = controller.get();

        BaseListFragment live = poll(room, LiveRoomFragment.class, 2);
        assertEquals("现场人很多", ((com.lanterex.entry.CommentBlock) live.getAdapter().getItem(0)).getContent());

        room.findViewById(R.id.live_room_tab_chat).performClick();
        // After the switch to chat exactly one alarm is scheduled, so the chat poll takes the live
        // poll's place instead of running beside it.
        assertEquals(1, alarms(room).getScheduledAlarms().size());
        BaseListFragment chat = poll(room, ChatRoomFragment.class, 2);
        assertEquals("画面很清楚", ((com.lanterex.entry.CommentBlock) chat.getAdapter().getItem(0)).getContent());

        // Running the rest of the lifecycle is what removes the alarm; after destroy no alarm is
        // left.
        controller.pause().stop().destroy();
        assertNull(alarms(room).peekNextScheduledAlarm());
    }

    @Test
    public void anInterviewOpensItsRoomWithoutTabs() {
        TestServer.start();
        Intent intent = open("9003");
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        // An interview room hides the whole tab bar and shows only the interview fragment.
        assertEquals(android.view.View.GONE, room.findViewById(R.id.live_room_tabs).getVisibility());
        BaseListFragment interview = poll(room, InterviewRoomFragment.class, 3);
        assertTrue(interview.getAdapter().getCount() >= 3);
    }
}
