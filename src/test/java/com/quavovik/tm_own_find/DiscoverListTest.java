/*
 * Checks how the list page renders each block of the server's first discover layout: weather and
 * air, the banner pager, grids, cards, pictures and the oblate row. Two tests change blocks in the
 * map that StubServer.data() returns and restore them in a finally block, so other tests see the
 * original layout. A refresh event makes the page load again after such a change. The tall screen
 * qualifier gives the list room to lay out more blocks, so views far down can be found by id.
 */
package com.quavovik.tm_own_find;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.viewpager.widget.PagerAdapter;

import com.lanterex.activity.TestServer;
import com.quavovik.tm_own_find.event.RefreshDiscoverAdvancedLayoutEvent;
import com.quavovik.tm_own_find.view.advanced.DiscoverAdvancedEntranceFragment;
import com.quavovik.tm_own_find.view.advanced.DiscoverAdvancedLevel1Fragment;
import com.stx.xhb.androidx.XBanner;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2: the list page shows each block of the layout as its data gives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class DiscoverListTest {

    @Before
    public void setUp() {
        DiscoverHost.prepare();
        DiscoverHost.allowLocation();
    }

    @Test
    public void listShowsEveryBlockAndTheWeatherOfThePlace() {
        DiscoverAdvancedEntranceFragment page = DiscoverHost.open("param", "{\"pageID\":\"1\"}");
        DiscoverAdvancedLevel1Fragment list = DiscoverHost.child(page, DiscoverAdvancedLevel1Fragment.class);
        RecyclerView rv = DiscoverHost.list(list);
        // the weather of the nearest place to the device (Beijing), which the server finds by longitude and latitude
        TestServer.await(() -> DiscoverHost.texts(rv).contains("12℃"));

        String shown = DiscoverHost.texts(rv);
        assertTrue(shown, shown.contains("空气：良"));
        // banners: the two that are on, with their titles (banner_show)
        XBanner banner = rv.findViewById(R.id.xBannerDiscover);
        // The banner's first child is read as its ViewPager, and the adapter count tells how many
        // banners are on.
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        assertTrue(shown, shown.contains("城市马拉松报名开启"));
        assertFalse(shown, shown.contains("已结束的活动"));
        // grid of one: a row of four, the last cell "更多" for the entries past it
        assertTrue(shown, shown.contains("社保查询\n公交到站\n服务大厅\n更多\n"));
        assertFalse(shown, shown.contains("市民小程序"));
        // grid of two, cards, big pictures
        assertTrue(shown, shown.contains("办事指南\n户籍办理\n出入境\n"));
        assertTrue(shown, shown.contains("热门活动\n投票\n最美街巷评选\n1280人参与\n"));
        assertTrue(shown, shown.contains("城市影像\n湖畔秋色\n"));
        // oblate row (a loop: the last first, the first last), four pictures, short and long banners
        ViewPager oblate = rv.findViewById(R.id.vpOblateImg);
        assertEquals(4, oblate.getAdapter().getCount());
        assertEquals(View.VISIBLE, rv.findViewById(R.id.ivImage4).getVisibility());
        // Counts every shown view with this id across the whole list, since more than one block
        // uses it. The refresh test later expects one fewer.
        assertEquals(2, count(rv, R.id.ivImage2));

        // the banners turn by themselves
        assertEquals(0, pages.getCurrentItem());
        // Advancing the main looper's clock by five seconds lets the banner's own timer turn it
        // from page 0 to page 1 without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void bannersWithoutAListShowNothingAndTheRestShows() {
        Map<String, Object> longBanner = block("long_banner");
        Map<String, Object> shortBanner = block("short_banner");
        // remove returns the old value, which is kept so the finally block can put it back. The
        // page must still render the later blocks while both banners lack data.
        Object longData = longBanner.remove("data");
        Object shortData = shortBanner.remove("data");
        try {
            DiscoverAdvancedEntranceFragment page = DiscoverHost.open("param", "{\"pageID\":\"1\"}");
            RecyclerView rv = DiscoverHost.list(DiscoverHost.child(page, DiscoverAdvancedLevel1Fragment.class));
            // The oblate row's pager appearing shows that the list has bound down to that block.
            TestServer.await(() -> rv.findViewById(R.id.vpOblateImg) != null);
            assertTrue(DiscoverHost.texts(rv).contains("城市影像\n湖畔秋色\n"));
        } finally {
            longBanner.put("data", longData);
            shortBanner.put("data", shortData);
        }
    }

    @Test
    public void aRefreshWithFewerPicturesKeepsNoneOfTheOldOnes() {
        DiscoverAdvancedEntranceFragment page = DiscoverHost.open("param", "{\"pageID\":\"1\"}");
        RecyclerView rv = DiscoverHost.list(DiscoverHost.child(page, DiscoverAdvancedLevel1Fragment.class));
        TestServer.await(() -> rv.findViewById(R.id.vpOblateImg) != null);
        ViewPager oblate = rv.findViewById(R.id.vpOblateImg);
        // The old adapter is kept to detect the reload, because the pager gets a new adapter
        // object when the refreshed data is bound.
        PagerAdapter before = oblate.getAdapter();
        Map<String, Object> four = block("four_img");
        Map<String, Object> shortBanner = block("short_banner");
        List<?> fourData = (List<?>) four.get("data");
        List<?> shortData = (List<?>) shortBanner.get("data");
        // Copies holding the first three and the first one items replace the lists, while the
        // originals stay in fourData and shortData for the restore.
        four.put("data", new ArrayList<>(fourData.subList(0, 3)));
        shortBanner.put("data", new ArrayList<>(shortData.subList(0, 1)));
        try {
            EventBus.getDefault().post(new RefreshDiscoverAdvancedLayoutEvent());
            TestServer.await(() -> oblate.getAdapter() != before);
            // the short banner's second picture is gone, the four pictures' last takes no tap
            assertEquals(1, count(rv, R.id.ivImage2));
            // With only three pictures served, the fourth image view no longer has a click
            // listener.
            assertFalse(rv.findViewById(R.id.ivImage4).hasOnClickListeners());
        } finally {
            four.put("data", fourData);
            shortBanner.put("data", shortData);
        }
    }

    /** The block of this type in the first layout the server has. */
    private static Map<String, Object> block(String type) {
        // The tests change the returned map to alter the served layout, and they put it back
        // afterwards.
        Map<?, ?> layout = (Map<?, ?>) ((List<?>) StubServer.data().get("discover_layouts")).get(0);
        for (Object b : (List<?>) layout.get("blocks")) {
            if (type.equals(((Map<?, ?>) b).get("type"))) {
                @SuppressWarnings("unchecked")
                Map<String, Object> block = (Map<String, Object>) b;
                return block;
            }
        }
        // An AssertionError naming the type fails the test when the layout has no block of that
        // type.
        throw new AssertionError(type);
    }

    private static int count(View view, int id) {
        // A view counts only if it has the id and is shown. Its children are still walked either
        // way.
        int n = view.getId() == id && view.isShown() ? 1 : 0;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                n += count(((android.view.ViewGroup) view).getChildAt(i), id);
            }
        }
        return n;
    }
}
