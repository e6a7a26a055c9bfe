/*
 * Drives the message centre against a fresh stub server. setUp logs the reader in and adds ten
 * notices and eleven reminders for member 1. The tests open the screens, page each list ten rows
 * at a time, and check that a tap marks a row read both on screen (grey title) and in the server's
 * tables. fragment finds a tab's fragment in the activity, and remind finds a reminder row in the
 * server data; both fail the test when nothing matches. The second test stops the server after the
 * first pages load and checks that each tab's refresh still ends.
 */
package com.pelnelix.ventures.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.usercenter.view.message.MessageCenterActivity;
import com.pelnelix.ventures.usercenter.view.message.SelfMessageFragment;
import com.pelnelix.ventures.usercenter.view.message.SystemMessageFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 6: the system notices and the member's own messages from the server, ten a page, opened
 * from the user centre's messages entry; a tap marks a message read.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Before
    public void setUp() {
        // Uc.start must come first: it resets the server to its seed data, so the login and the
        // rows added below act on fresh tables.
        Uc.start();
        Uc.login(Uc.READER, Uc.READER_PASSWORD);
        // The ten added notices fill the first page; the test later expects twelve rows, and the
        // seed notice it taps is among the last two.
        for (long id = 3; id <= 12; id++) {
            Uc.table("notices").add(message(id, "通知" + id));
        }
        // Eleven reminders, ids 2 to 12; the seed reminder with id 1 is the one the test taps and
        // expects marked read.
        for (long id = 2; id <= 12; id++) {
            Map<String, Object> remind = message(id, "提醒" + id);
            remind.put("member_id", 1L);
            // Status 0 is the unread state: the tap must turn reminder 1 to 1, and the last
            // assertion relies on id 12 keeping 0.
            remind.put("status", 0L);
            Uc.table("reminds").add(remind);
        }
    }

    /**
     * Builds a row shared by both tables, with the content taken from the title: id 5 with 通知5
     * gives content 通知5的内容. url and android_info stay empty.
     */
    private static Map<String, Object> message(long id, String title) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("title", title);
        m.put("content", title + "的内容");
        m.put("push_time", "2026-02-01 10:00");
        m.put("url", "");
        m.put("android_info", "");
        return m;
    }

    /**
     * Searches the activity's attached fragments, so each tab's view is found without knowing its
     * position; no match fails with an AssertionError naming the type.
     */
    private static <T extends Fragment> T fragment(MessageCenterActivity centre, Class<T> type) {
        for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void noticesAndOwnMessagesPageAndAreMarkedRead() {
        UserCenterActivity userCentre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        Uc.awaitText("消息通知");
        View entry = Uc.withText(userCentre.findViewById(R.id.rv_function), "消息通知");
        // The tap goes to the entry text's parent view, not to the text itself.
        Uc.tap((View) entry.getParent());
        // Robolectric only records the start request, so the test checks its target and then
        // builds the message centre itself with the same intent.
        ShadowActivity.IntentForResult request = shadowOf(userCentre).getNextStartedActivityForResult();
        assertEquals(MessageCenterActivity.class.getName(), request.intent.getComponent().getClassName());
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class, request.intent).setup().get();

        // notices: the newest ten, then the rest
        View notices = fragment(centre, SystemMessageFragment.class).getView();
        RecyclerView noticeList = notices.findViewById(R.id.systemMessageRecycleView);
        Uc.await(() -> noticeList.getAdapter().getItemCount() == 10);
        // The seed notice titled 系统公告 is absent from the first page; it only appears after loading
        // more.
        assertNull(Uc.withText(noticeList, "系统公告"));
        // loadMore scrolls to the last row and drags the refresh layout up to ask for the next
        // page; twelve rows means two more arrived.
        Uc.loadMore(notices.findViewById(R.id.refreshLayout), noticeList);
        Uc.await(() -> noticeList.getAdapter().getItemCount() == 12);
        // Scrolling to row 11 and idling lays out the last rows, because row() only searches the
        // list's attached children.
        noticeList.scrollToPosition(11);
        Uc.idle();
        View unread = Uc.row(noticeList, "系统公告");
        TextView title = unread.findViewById(R.id.title);
        // An unread title is black; after the tap it must turn #999999.
        assertEquals(Color.BLACK, title.getCurrentTextColor());
        Uc.tap(unread.findViewById(R.id.llSystemMessageItem));
        // notice_reads may not exist until the first read is recorded, hence the null check before
        // isEmpty.
        Uc.await(() -> Uc.table("notice_reads") != null && !Uc.table("notice_reads").isEmpty());
        // The tapped row is notice 1, so its id must be the first read stored.
        assertEquals(1L, ((Number) Uc.table("notice_reads").get(0).get("notice_id")).longValue());
        // The row is looked up again on each check rather than reusing the earlier view.
        Uc.await(() -> ((TextView) Uc.row(noticeList, "系统公告").findViewById(R.id.title)).getCurrentTextColor() == Color.parseColor("#999999"));

        // own messages, on their tab
        Uc.tap(centre.findViewById(R.id.tv_tab_self));
        View self = fragment(centre, SelfMessageFragment.class).getView();
        // isShown is true only if the fragment's view and every ancestor are visible, so the tab
        // tap must have brought it up.
        assertTrue(self.isShown());
        RecyclerView selfList = self.findViewById(R.id.systemMessageRecycleView);
        Uc.await(() -> selfList.getAdapter().getItemCount() == 10);
        Uc.loadMore(self.findViewById(R.id.refreshLayout), selfList);
        Uc.await(() -> selfList.getAdapter().getItemCount() == 12);
        selfList.scrollToPosition(11);
        Uc.idle();
        Uc.tap(Uc.row(selfList, "评论回复").findViewById(R.id.llSystemMessageItem));
        // Tapping the 评论回复 row must set the server's reminder 1 to status 1; the check compares
        // with a Long.
        Uc.await(() -> Long.valueOf(1).equals(remind(1).get("status")));
        Uc.await(() -> ((TextView) Uc.row(selfList, "评论回复").findViewById(R.id.title)).getCurrentTextColor() == Color.parseColor("#999999"));
        // Reminder 12 was never tapped and keeps status 0, so a tap marks only its own row.
        assertEquals(0L, ((Number) remind(12).get("status")).longValue());
    }

    @Test
    public void aFailedRefreshStopsTheSpinnerOnBothTabs() {
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        View notices = fragment(centre, SystemMessageFragment.class).getView();
        View self = fragment(centre, SelfMessageFragment.class).getView();
        // Both first pages must be loaded before the server stops, so the failure hits the refresh
        // and not the initial load.
        Uc.await(() -> ((RecyclerView) notices.findViewById(R.id.systemMessageRecycleView)).getAdapter().getItemCount() == 10
                && ((RecyclerView) self.findViewById(R.id.systemMessageRecycleView)).getAdapter().getItemCount() == 10);
        StubServer.stop();
        for (View tab : new View[]{notices, self}) {
            // autoRefresh returns true when it starts a refresh; waiting for 正在刷新... to leave the
            // tab shows that the failed request ends the spinner.
            assertTrue(((SmartRefreshLayout) tab.findViewById(R.id.refreshLayout)).autoRefresh());
            Uc.await(() -> Uc.withText(tab, "正在刷新...") == null);
        }
    }

    /**
     * Compares ids through Number, so a stored Integer or Long both match; an absent id fails the
     * test.
     */
    private static Map<String, Object> remind(long id) {
        for (Map<String, Object> m : Uc.table("reminds")) {
            if (((Number) m.get("id")).longValue() == id) {
                return m;
            }
        }
        throw new AssertionError("no remind " + id);
    }
}
