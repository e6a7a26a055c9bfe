/*
 * Robolectric tests for the disclose home and list pages, opened in SingleFmActivity through
 * Disclose.open and filled from the test server. Tests that need more reports sign in and create
 * them through CommApi. They first count column 1's reports in the stub server's data to know how
 * many to add. Paging goes through Paging.loadMore on the page's SmartRefreshLayout and list, and
 * each step waits on the adapter's item count. The last test only checks which fragment
 * DiscloseBackTopActivity shows.
 */
package org.quavetor;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanterex.activity.R;
import com.lanterex.activity.TestServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quavetor.app.network.CommApi;
import org.quavetor.app.ui.DiscloseBackTopActivity;
import org.quavetor.app.ui.DiscloseHomeFragment;
import org.quavetor.app.ui.DiscloseListFragment;
import org.quavetor.app.ui.DiscloseNoTopFragment;
import org.quavetor.app.widget.ScaleTransitionPagerTitleView;
import org.quavetor.lib.ui.SingleFmActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The disclose home as the main screen hosts it (class name, "title"): the columns from the server as tabs, the
 * column's hot report and its newest reports, a page at a time; another tab shows that column's.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscloseHomeTest {

    @Before
    public void setUp() {
        Disclose.host(RuntimeEnvironment.getApplication());
    }

    @Test
    public void columnsHotAndNewestWithPagingAndTabs() {
        Bundle args = new Bundle();
        args.putString("title", "爆料");
        SingleFmActivity activity = Disclose.open(DiscloseHomeFragment.class, args);
        DiscloseHomeFragment home = Disclose.fragment(activity);
        RecyclerView list = home.requireView().findViewById(R.id.rv_content);
        TestServer.await(() -> list.getAdapter().getItemCount() == 11);   // the header and the first page of 10

        CommonNavigator tabs = (CommonNavigator) ((MagicIndicator) home.requireView().findViewById(R.id.magic_disclose)).getNavigator();
        // Two tabs, one for each column the server returns, with column 1 selected first.
        assertEquals(2, tabs.getAdapter().getCount());
        assertEquals("1", home.getSpecID());
        // The title passed in the arguments is shown on the page.
        assertTrue(Disclose.texts(home.requireView()).contains("爆料"));
        RecyclerView hot = home.requireView().findViewById(R.id.rv_hot);
        // The hot list holds one report for the column.
        TestServer.await(() -> hot.getAdapter().getItemCount() == 1);

        SmartRefreshLayout refresh = home.requireView().findViewById(R.id.refresh_layout);
        Paging.loadMore(refresh, list);
        // Past 11 means a second page was appended; position 11 is its first item and shows the
        // column 1 name.
        TestServer.await(() -> list.getAdapter().getItemCount() > 11);   // the rest of the column
        assertTrue(Disclose.texts(Disclose.item(list, 11)).contains("民生爆料"));

        // Clicking the second tab's title switches the home to column 2.
        Paging.find(tabs, ScaleTransitionPagerTitleView.class).get(1).performClick();
        // Between 2 and 10 items, the header plus part of a page, shows the list was replaced
        // instead of appended to.
        TestServer.await(() -> "2".equals(home.getSpecID()) && list.getAdapter().getItemCount() > 1
                && list.getAdapter().getItemCount() < 11);
        // Position 0 is the header, so the loop starts at 1 and each report must show the column 2
        // name.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            assertTrue(Disclose.texts(Disclose.item(list, i)).contains("消费维权"));
        }
    }

    @Test
    public void theHotListPagesOnWithoutRepeats() throws Exception {
        Disclose.signIn(RuntimeEnvironment.getApplication(), "13800000002", "writer123");
        @SuppressWarnings("unchecked")
        long column = ((List<Map<String, Object>>) StubServer.data().get("discloses")).stream()
                .filter(d -> "1".equals(d.get("special_column_id")) && "1".equals(String.valueOf(d.get("shelf")))).count();
        // Tops the column up to 15, e.g. 3 reports already there means 12 creations and column
        // ends at 15.
        for (; column < 15; column++) {
            CommApi.INSTANCE.createDisclose(Disclose.report("井盖缺失", "13800000002")).blockingFirst();
        }
        DiscloseListFragment hot = Disclose.fragment(Disclose.open(DiscloseListFragment.class,
                DiscloseListFragment.Companion.getBundle(DiscloseListFragment.Companion.getTYPE_HOT(), "1")));
        RecyclerView list = hot.requireView().findViewById(R.id.rv_content);
        TestServer.await(() -> list.getAdapter().getItemCount() == 10);
        Paging.loadMore(hot.requireView().findViewById(R.id.refresh_layout), list);
        TestServer.await(() -> list.getAdapter().getItemCount() > 10);
        // Two pages of 10 hold at most 20, so the expected count is the column size capped at 20;
        // with 15 reports the list shows 15.
        assertEquals(Math.min(column, 20), list.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyLaterPageKeepsTheListShown() throws Exception {
        Disclose.signIn(RuntimeEnvironment.getApplication(), "13800000002", "writer123");
        @SuppressWarnings("unchecked")
        long column = ((List<Map<String, Object>>) StubServer.data().get("discloses")).stream()
                .filter(d -> "1".equals(d.get("special_column_id"))).count();
        // E.g. 12 reports already in column 1 lead to 8 creations.
        for (long i = column; i < 20; i++) {   // two full pages, so the third is empty
            CommApi.INSTANCE.createDisclose(Disclose.report("井盖缺失", "13800000002")).blockingFirst();
        }
        DiscloseHomeFragment home = Disclose.fragment(Disclose.open(DiscloseHomeFragment.class, new Bundle()));
        RecyclerView list = home.requireView().findViewById(R.id.rv_content);
        SmartRefreshLayout refresh = home.requireView().findViewById(R.id.refresh_layout);
        TestServer.await(() -> list.getAdapter().getItemCount() == 11);
        Paging.loadMore(refresh, list);
        // 21 is the header plus two full pages.
        TestServer.await(() -> list.getAdapter().getItemCount() == 21);
        Paging.loadMore(refresh, list);
        TextView footer = Paging.find(refresh, ClassicsFooter.class).get(0);
        // The third page comes back empty; the footer shows the no-more-data text and the list
        // keeps its 21 items.
        TestServer.await(() -> "没有更多数据了".contentEquals(footer.getText()));
        assertEquals(21, list.getAdapter().getItemCount());
    }

    @Test
    public void theNoTopScreenOpensBeforeAnyDisclosePage() {
        DiscloseBackTopActivity screen = Robolectric.buildActivity(DiscloseBackTopActivity.class).setup().get();
        // The fragment in the fragmet_manager container must be DiscloseNoTopFragment as soon as
        // setup returns.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragmet_manager) instanceof DiscloseNoTopFragment);
    }
}
