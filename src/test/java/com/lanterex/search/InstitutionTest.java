/*
 * Exercises the institution screens against StubServer, started on the port given by the
 * stub.server.port system property, and against TestServer. @Before saves a site config, signs the
 * reader in and empties SubscribeManager, so no institution starts subscribed; @After empties it
 * again, clears the app-running flag and starts StubServer once more before the next test. Several
 * checks read private fields by name through ReflectionHelpers (mAdapter, subscribeList, detail,
 * floatView), so renaming those fields breaks these tests. Subscription changes follow server
 * answers, which is why they are waited for rather than asserted straight after a click.
 */
package com.lanterex.search;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.activity.TestServer;
import com.lanterex.activity.adapter.NewsSingleItemAdapter;
import com.lanterex.activity.fragment.NewsFragment;
import com.lanterex.activity.ui.GovSearchActivity;
import com.lanterex.activity.ui.HomeActivity;
import com.lanterex.activity.ui.InstitutionActivity;
import com.lanterex.activity.ui.InstitutionDetailActivity;
import com.lanterex.activity.ui.InstitutionSet;
import com.lanterex.activity.ui.NewsDetailActivity;
import com.lanterex.entry.GroupData;
import com.lanterex.entry.NewsGroup;
import com.lanterex.manager.SubscribeManager;
import com.lanterex.manager.SystemManager;
import com.lanterex.pulltorefresh.library.PullToRefreshListView;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.usercenter.Uc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Institutions: found by name and subscribed to from the gov search, their news with the
 * subscribe toggle, and their home page, reached from the search and by a link from outside.
 */
@RunWith(RobolectricTestRunner.class)
public class InstitutionTest {
    /**
     * The application that every test saves config and tokens into and resolves the link against.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() throws Exception {
        StubServer.start(Integer.parseInt(System.getProperty("stub.server.port")));
        TestServer.start();
        // The site config is saved before signing in.
        TMSharedPUtil.saveTMBaseConfig(app, "{\"site_code\":\"00000000000000000000000000000001\"}");
        Uc.login(Uc.READER, Uc.READER_PASSWORD);
        // An empty list means SubscribeManager.query answers false for every institution at the
        // start.
        SubscribeManager.getInstance().init(new ArrayList<>());
    }

    @After
    public void reseed() throws Exception {
        SubscribeManager.getInstance().init(new ArrayList<>());
        SystemManager.getInstance().setAppRunning(false);
        StubServer.start(Integer.parseInt(System.getProperty("stub.server.port")));
    }

    /**
     * Renders the row again with no convertView or parent on each call, so the text reflects the
     * adapter's current data, such as "订阅数:860" for row 0 after the first search.
     */
    private static String count(GovSearchActivity search, int row) {
        BaseAdapter rows = ReflectionHelpers.getField(search, "mAdapter");
        return ((TextView) rows.getView(row, null, null).findViewById(R.id.sum)).getText().toString();
    }

    @Test
    public void govSearchFindsByNameAndTheCountFollowsSubscribing() {
        GovSearchActivity search = Robolectric.buildActivity(GovSearchActivity.class).setup().get();
        BaseAdapter rows = ReflectionHelpers.getField(search, "mAdapter");
        // A search term matching three institution names; the rows appear once the answer arrives.
        search.getSearchEt().setText("局");
        search.findViewById(R.id.searchBtn).performClick();
        TestServer.await(() -> rows.getCount() == 3);
        assertEquals("市交通运输局", ((TextView) rows.getView(0, null, null).findViewById(R.id.title)).getText().toString());
        assertEquals("订阅数:860", count(search, 0));

        // The add button toggles: the first click subscribes 102 and the row's count goes from 860
        // to 861, the second unsubscribes and brings it back to 860; each click uses a freshly
        // rendered row view.
        rows.getView(0, null, null).findViewById(R.id.add).performClick();
        TestServer.await(() -> "订阅数:861".equals(count(search, 0)));
        assertTrue(SubscribeManager.getInstance().query("102"));
        rows.getView(0, null, null).findViewById(R.id.add).performClick();
        TestServer.await(() -> "订阅数:860".equals(count(search, 0)));
        assertFalse(SubscribeManager.getInstance().query("102"));

        // a name no institution has: the empty view
        search.getSearchEt().setText("无此机构");
        search.findViewById(R.id.searchBtn).performClick();
        TestServer.await(() -> rows.getCount() == 0);
        ListView list = search.<PullToRefreshListView>findViewById(R.id.list_view).getListView();
        // A search with no matches leaves the adapter empty and makes the list's empty view
        // visible.
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());

        // a row opens the institution's home
        search.getSearchEt().setText("教育");
        search.findViewById(R.id.searchBtn).performClick();
        TestServer.await(() -> rows.getCount() == 1);
        // The header count is used as the position, so the first data row is clicked rather than a
        // header.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent home = shadowOf(search).getNextStartedActivity();
        assertEquals(InstitutionDetailActivity.class.getName(), home.getComponent().getClassName());
        // The started intent names the detail screen and carries the matched institution's id,
        // 103.
        assertEquals("103", home.getStringExtra("institution_id"));
    }

    @Test
    public void institutionNewsListsItsOwnItemsAndNextTogglesTheSubscription() {
        Intent intent = new Intent(app, InstitutionActivity.class)
                .putExtra("institution_id", "101").putExtra("institution_name", "市政务服务中心");
        InstitutionActivity news = Robolectric.buildActivity(InstitutionActivity.class, intent).setup().get();
        NewsFragment list = (NewsFragment) news.getSupportFragmentManager().findFragmentById(R.id.my_l);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The news comes back as a single group of three items, each with source id 101, so only
        // this institution's items are listed.
        List<NewsGroup> groups = ((NewsSingleItemAdapter) list.getAdapter()).getNewsGroups();
        assertEquals(1, groups.size());
        assertEquals(3, groups.get(0).getGroup_data().size());
        for (GroupData item : groups.get(0).getGroup_data()) {
            assertEquals("101", item.getSource_id());
        }
        // an item opens its article
        list.getAdapter().getView(0, null, list.getListView().getListView()).performClick();
        Intent opened = shadowOf(news).getNextStartedActivity();
        // Builds the article screen from the intent the row started and waits until its private
        // detail field is set from the article's answer.
        NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class, opened).setup().get();
        TestServer.await(() -> ReflectionHelpers.getField(article, "detail") != null);

        // next_layout toggles the subscription to 101: the first click subscribes, the second
        // unsubscribes.
        news.findViewById(R.id.next_layout).performClick();
        TestServer.await(() -> SubscribeManager.getInstance().query("101"));
        news.findViewById(R.id.next_layout).performClick();
        TestServer.await(() -> !SubscribeManager.getInstance().query("101"));
    }

    @Test
    public void signedOutSubscribingIsRefusedAndNothingChanges() {
        // Saving an empty token signs the reader out while the rest of the setup stays in place.
        TMSharedPUtil.saveTMToken(app, "");
        // The key_word extra makes the screen search as soon as it opens.
        Intent intent = new Intent(app, GovSearchActivity.class).putExtra("key_word", "交通");
        GovSearchActivity search = Robolectric.buildActivity(GovSearchActivity.class, intent).setup().get();
        BaseAdapter rows = ReflectionHelpers.getField(search, "mAdapter");
        TestServer.await(() -> rows.getCount() == 1);
        rows.getView(0, null, null).findViewById(R.id.add).performClick();
        // the search again, answered after the subscription's request
        Object before = ReflectionHelpers.getField(search, "subscribeList");
        search.findViewById(R.id.searchBtn).performClick();
        TestServer.await(() -> ReflectionHelpers.getField(search, "subscribeList") != before);
        // The count stays at 860 and 102 remains unsubscribed.
        assertEquals("订阅数:860", count(search, 0));
        assertFalse(SubscribeManager.getInstance().query("102"));
    }

    @Test
    public void deepLinkOpensTheHomeWhoseButtonSubscribesAndBackGoesHome() {
        // The link carries id, name and page URL as percent-encoded query parameters.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lanterex://institution/?institution_id=104"
                + "&institution_name=%E5%B8%82%E5%8D%AB%E5%81%A5%E5%A7%94&institution_url=http%3A%2F%2F127.0.0.1%2Fgov%2Forg%2F104.html"));
        // Resolving through the package manager checks that the manifest routes this link to the
        // detail screen; the intent is then made explicit for buildActivity.
        assertEquals(InstitutionDetailActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        link.setClass(app, InstitutionDetailActivity.class);
        InstitutionDetailActivity home = Robolectric.buildActivity(InstitutionDetailActivity.class, link).setup().get();
        TestServer.await(() -> "市卫生健康委员会".equals(((TextView) home.findViewById(R.id.tv_name)).getText().toString()));
        // Name and subscription count are filled in from the institution's answer.
        assertEquals("订阅量：990", ((TextView) home.findViewById(R.id.tv_likes)).getText().toString());

        // The floating subscribe view is visible while unsubscribed; clicking it subscribes 104
        // and hides it.
        View subscribe = ReflectionHelpers.getField(home, "floatView");
        assertEquals(View.VISIBLE, subscribe.getVisibility());
        subscribe.performClick();
        TestServer.await(() -> subscribe.getVisibility() == View.GONE);
        assertTrue(SubscribeManager.getInstance().query("104"));

        home.findViewById(R.id.img_about).performClick();
        // img_about opens InstitutionSet.
        assertEquals(InstitutionSet.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // the app was not running: back opens the home screen
        home.findViewById(R.id.img_back).performClick();
        // The app-running flag is false here, so back starts HomeActivity as well as finishing the
        // page.
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());

        // with the home screen up, back only closes the page
        Robolectric.buildActivity(HomeActivity.class).setup();
        // A second page built after a HomeActivity exists: back finishes it without starting
        // anything.
        InstitutionDetailActivity again = Robolectric.buildActivity(InstitutionDetailActivity.class, link).setup().get();
        again.findViewById(R.id.img_back).performClick();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(again.isFinishing());
    }
}
