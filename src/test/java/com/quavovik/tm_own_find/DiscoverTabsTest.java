package com.quavovik.tm_own_find;

import android.os.Looper;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanterex.activity.TestServer;
import com.quavovik.tm_own_find.event.RefreshDiscoverAdvancedLayoutEvent;
import com.quavovik.tm_own_find.view.advanced.DiscoverAdvancedEntranceFragment;
import com.quavovik.tm_own_find.view.advanced.DiscoverAdvancedErrorFragment;
import com.quavovik.tm_own_find.view.advanced.DiscoverAdvancedLevel1Fragment;
import com.quavovik.tm_own_find.view.advanced.DiscoverAdvancedLevel2Fragment;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3: the tabbed page shows one page per tab, and a refresh keeps tabs and pages equal.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabsTest {

    @Before
    public void setUp() {
        DiscoverHost.prepare();
    }

    @Test
    public void onePagePerTabAlsoAfterARefresh() {
        DiscoverAdvancedEntranceFragment page = DiscoverHost.open("param", "{\"pageID\":\"2\"}");
        DiscoverAdvancedLevel2Fragment tabs = DiscoverHost.child(page, DiscoverAdvancedLevel2Fragment.class);
        ViewPager pager = tabs.requireView().findViewById(R.id.vpDiscoverAdvanced);
        // the tabbed page lays out the layout it was handed a moment after it shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The adapter is null until the tabbed page has laid out its layout.
        TestServer.await(() -> pager.getAdapter() != null);

        // three tabs: a native page, a web page, and a class the build lacks (the error page);
        // the entry that opens no page is no tab
        MagicIndicator indicator = tabs.requireView().findViewById(R.id.magicDiscoverAdvanced);
        // Tab titles appear in layout order, and the entry that opens no page does not show here.
        assertEquals("全部服务\n政务公开\n旧版入口\n", DiscoverHost.texts(indicator));
        assertEquals(3, pager.getAdapter().getCount());
        // Exactly one error page, for the class the build lacks.
        assertEquals(1, DiscoverHost.children(tabs, DiscoverAdvancedErrorFragment.class).size());
        // the native tab is the discover page itself, showing the default layout
        DiscoverAdvancedEntranceFragment first = DiscoverHost.child(tabs, DiscoverAdvancedEntranceFragment.class);
        // The nested discover page shows the default list layout.
        DiscoverHost.child(first, DiscoverAdvancedLevel1Fragment.class);
        // a tap on a tab shows its page
        clickTab(indicator, "政务公开");
        // Index 1 is the second tab.
        assertEquals(1, pager.getCurrentItem());

        // The refresh installs a new adapter, so identity is what shows it has finished.
        PagerAdapter before = pager.getAdapter();
        EventBus.getDefault().post(new RefreshDiscoverAdvancedLayoutEvent());
        TestServer.await(() -> pager.getAdapter() != before);

        // Tab and page counts are unchanged, so the refresh replaced pages without adding
        // duplicates.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, DiscoverHost.children(tabs, DiscoverAdvancedErrorFragment.class).size());
        assertEquals("全部服务\n政务公开\n旧版入口\n", DiscoverHost.texts(indicator));
    }

    @Test
    public void leavingTheTabbedPageAtOnceIsNoCrash() {
        DiscoverAdvancedEntranceFragment page = DiscoverHost.open("param", "{\"pageID\":\"2\"}");
        DiscoverAdvancedLevel2Fragment tabs = DiscoverHost.child(page, DiscoverAdvancedLevel2Fragment.class);
        // the user leaves before the tabbed page lays out the layout it was handed
        page.getParentFragmentManager().beginTransaction().remove(page).commitNow();
        // Idle past the 200 ms delay so the pending layout runs after removal. The test passes if
        // nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(tabs.isAdded());
    }

    /**
     * Clicks the first view in the indicator that carries the title, and fails naming the title if
     * there is none.
     */
    private static void clickTab(MagicIndicator indicator, String title) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        indicator.findViewsWithText(found, title, android.view.View.FIND_VIEWS_WITH_TEXT);
        assertTrue(title, !found.isEmpty());
        found.get(0).performClick();
    }
}
