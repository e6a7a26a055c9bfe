/*
 * Exercises NewsFragment as a channel page. channel() hosts it in a bare FragmentActivity with the
 * argument bundle the fragment reads, and the tests then poll TestServer.await until the adapter
 * reflects the stub server's reply. pullDown and pullUp fake finger gestures through
 * dispatchTouchEvent to reach the refresh and load-more paths, and endFooters counts how many list
 * rows render the fragment's end footer. Tests change replies by editing the news_groups list or
 * by stopping the server, and the @After hook restarts the server from the stub.server.port
 * property before the next test.
 */
package com.lanterex.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.lanterex.activity.R;
import com.lanterex.activity.TestServer;
import com.lanterex.activity.adapter.NewsSingleItemAdapter;
import com.lanterex.activity.fragment.NewsFragment;
import com.lanterex.activity.ui.NewsDetailActivity;
import com.lanterex.entry.GroupData;
import com.lanterex.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A news channel page as the home screen makes it (NewsFragment with the start config's keys):
 * the server's first page, the next pages at the end, a pull for the newest, the cached list at
 * once on the next start; the empty and failed states; a tap on a row opens the article.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsChannelTest {

    @Before
    public void server() {
        TestServer.start();
    }

    @After
    public void reseed() throws Exception {
        StubServer.start(Integer.parseInt(System.getProperty("stub.server.port")));
    }

    /**
     * The key ties a fragment to its stored list: the cache test reuses news_1 and sees what the
     * first fragment saved. Tests that must start without a saved list therefore pass a key of
     * their own, such as news_99 or news_1_tap.
     */
    public static NewsFragment channel(String categoryid, String key) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("categoryid", categoryid);
        args.putString("categorytype", "news");
        args.putString("key", key);
        args.putString("pDir", "news");
        args.putString("name", "要闻");
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(args);
        // commitNow runs the transaction synchronously, so the fragment's views exist when this
        // returns; commit() would defer it to the main looper.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    static NewsSingleItemAdapter adapter(NewsFragment fragment) {
        // The cast assumes the fragment's adapter is a NewsSingleItemAdapter; any other adapter
        // type throws ClassCastException.
        return (NewsSingleItemAdapter) fragment.getAdapter();
    }

    /** A finger pulling the list down from its top. */
    static void pullDown(PullToRefreshListView list) {
        // Selecting row 0 puts the list at its top before the gesture begins, and idling the main
        // looper lets that selection take effect first.
        list.getListView().setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // The moves run y = 40, 100, …, 700 in 60-pixel steps, twelve events at times t+40 to
        // t+700, and UP follows at t+800. That makes a 690-pixel drag down from the DOWN at y=10.
        for (int y = 40; y <= 700; y += 60) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
    }

    /** A finger pushing the list up past its end. */
    static void pullUp(PullToRefreshListView list) {
        ListView inner = list.getListView();
        // Selecting the last row puts the list at its end, so the upward drag starts there.
        inner.setSelection(inner.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 700, 0));
        // y falls 660, 600, …, 0, twelve moves, while the times t+700-y rise from t+40 to t+700 so
        // that events stay in order. UP lands at y=0, a 700-pixel drag up from the DOWN at y=700.
        for (int y = 660; y >= 0; y -= 60) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 0, 0));
    }

    /** How often the list shows the fragment's end-of-list footer. */
    static int endFooters(NewsFragment fragment) {
        // This adapter of the inner ListView also covers header and footer rows, so its count
        // includes the footer as well as the news rows.
        ListView list = fragment.getListView().getListView();
        int shown = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The comparison is by identity: a row counts only when getView returns the fragment's
            // own footer object, so a footer added twice would count 2.
            if (list.getAdapter().getView(i, null, list) == fragment.getFooter_layout()) {
                shown++;
            }
        }
        return shown;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> groups() {
        // Unchecked cast of the news_groups entry; the tests add to and clear this list to change
        // what later requests get.
        return (List<Map<String, Object>>) StubServer.data().get("news_groups");
    }

    @Test
    public void aChannelLoadsPagesRefreshesAndShowsItsCacheOnTheNextStart() {
        NewsFragment fragment = channel("1", "news_1");
        // The first page holds three groups, and getMaxId reports the id the adapter kept from it.
        TestServer.await(() -> adapter(fragment).getNewsGroups().size() == 3);
        assertEquals("1177", adapter(fragment).getMaxId());

        // the end of the list: the load-more row takes the next (last) page
        ListView list = fragment.getListView().getListView();
        // The last row of the list adapter is the footer container, and its first child is the
        // load-more view that is clicked below.
        View more = ((android.view.ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        TestServer.await(() -> adapter(fragment).getNewsGroups().size() == 4);
        // After the last page the load-more view is hidden and the end footer appears exactly
        // once.
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(1, endFooters(fragment));
        // pushed past the end: the server has nothing more, the end is shown once still
        ShadowToast.reset();
        pullUp(fragment.getListView());
        // This waits for refreshing to end rather than for a count change, because the count must
        // stay at 4.
        TestServer.await(() -> !fragment.getListView().isRefreshing());
        assertEquals(4, adapter(fragment).getNewsGroups().size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_data_notify_text), ShadowToast.getTextOfLatestToast());
        assertEquals(1, endFooters(fragment));

        // a pull brings the newest: a group the server got meanwhile comes first
        Map<String, Object> fresh = new java.util.LinkedHashMap<>(groups().get(6));
        // The new group is a shallow copy of seed group 6 whose group_data is replaced by one
        // copied item with id 1300 and a new title, so the seeded group's own item is left
        // unchanged. Adding it at index 0 puts it ahead of the current newest group.
        Map<String, Object> item = new java.util.LinkedHashMap<>(((List<Map<String, Object>>) fresh.get("group_data")).get(0));
        item.put("id", "1300");
        item.put("short_title", "新到的要闻");
        fresh.put("group_data", java.util.Collections.singletonList(item));
        groups().add(0, fresh);
        pullDown(fragment.getListView());
        // Both conditions are awaited, the new first item and the end of refreshing, so the header
        // check below does not race the refresh.
        TestServer.await(() -> "1300".equals(((GroupData) adapter(fragment).getItem(0)).getId())
                && !fragment.getListView().isRefreshing());
        assertFalse(fragment.getListView().isHeaderShown());
        // Kept to compare against what the next fragment restores.
        int shown = adapter(fragment).getNewsGroups().size();

        // the next start shows the saved list at once, though the server has nothing now
        groups().clear();
        // Same key news_1, with the groups just cleared: whatever is shown must come from the
        // first fragment's saved list. There is no await, so the list must be present as soon as
        // commitNow returns.
        NewsFragment again = channel("1", "news_1");
        assertEquals("新到的要闻", ((GroupData) adapter(again).getItem(0)).getShort_title());
        assertEquals(shown, adapter(again).getNewsGroups().size());
    }

    @Test
    public void aChannelWithNothingShowsTheEmptyStateAndAFailingServerSaysSo() {
        // Category 99 yields nothing, so both the no-data toast and the list's custom empty view
        // are expected.
        NewsFragment empty = channel("99", "news_99");
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_data_notify_text), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, empty.getListView().getCustomEmptyView().getVisibility());

        ShadowToast.reset();
        StubServer.stop();
        // With the server stopped the request fails, which must raise the network-error toast
        // rather than the no-data one and leave the adapter empty. A fresh key keeps the saved
        // news_1 list out of this check.
        NewsFragment failed = channel("1", "news_1_failed");
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_web_notify_text), ShadowToast.getTextOfLatestToast());
        assertEquals(0, adapter(failed).getCount());
    }

    @Test
    public void aTapOnARowOpensItsArticle() {
        NewsFragment fragment = channel("1", "news_1_tap");
        // At least two rows are needed because the second one is tapped.
        TestServer.await(() -> adapter(fragment).getCount() > 1);
        ListView list = fragment.getListView().getListView();
        GroupData second = (GroupData) adapter(fragment).getItem(1);
        // The row view built by the adapter carries the click handler, which starts
        // NewsDetailActivity with the item's fields as extras.
        adapter(fragment).getView(1, null, list).performClick();
        Intent opened = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(second.getId(), opened.getStringExtra("id"));
        assertEquals("1", opened.getStringExtra("category_id"));
        assertEquals(second.getNews_link(), opened.getStringExtra("news_link"));
        assertEquals(second.getShort_title(), opened.getStringExtra("title"));
        // The share URL is derived from the item id: for id 1177 it must end in /news/1177.html.
        assertTrue(opened.getStringExtra("shareUrl").endsWith("/news/" + second.getId() + ".html"));
    }
}
