/*
 * Follows the "更多" cell from the list page into the activity that lists the whole block, then taps
 * three kinds of entries and the back button. The intent started from the page's activity is
 * captured and used to build the more activity by hand. Each tap's result is read with
 * getNextStartedActivity, which hands out started intents one at a time, so each check sees the
 * start caused by its own tap.
 */
package com.quavovik.tm_own_find;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lanterex.activity.TestServer;
import com.pelnelix.ventures.share.login.LoginActivity;
import com.quavovik.tm_new_time.container.TMWebContainerActivity;
import com.quavovik.tm_own_find.view.advanced.DiscoverAdvancedEntranceFragment;
import com.quavovik.tm_own_find.view.advanced.DiscoverAdvancedLevel1Fragment;
import com.quavovik.tm_own_find.view.advanced.DiscoverAdvancedMoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5: "更多" shows the whole block; its items open as on the page and back leaves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class DiscoverMoreTest {

    @Before
    public void setUp() {
        DiscoverHost.prepare();
        DiscoverHost.allowLocation();
    }

    @Test
    public void moreListsTheWholeBlockAndItsItemsOpen() {
        DiscoverAdvancedEntranceFragment page = DiscoverHost.open("param", "{\"pageID\":\"1\"}");
        RecyclerView rv = DiscoverHost.list(DiscoverHost.child(page, DiscoverAdvancedLevel1Fragment.class));
        // Waiting for the text makes sure the grid with its "更多" cell is bound before the tap.
        TestServer.await(() -> DiscoverHost.texts(rv).contains("更多"));
        DiscoverHost.tap(rv, "更多");
        Intent intent = shadowOf(page.requireActivity()).getNextStartedActivity();
        assertEquals(DiscoverAdvancedMoreActivity.class.getName(), intent.getComponent().getClassName());

        DiscoverAdvancedMoreActivity more = Robolectric.buildActivity(DiscoverAdvancedMoreActivity.class, intent).setup().get();
        String shown = DiscoverHost.texts(more.getWindow().getDecorView());
        // The exact run of lines shows every entry of the block in order, including those the
        // page's row of four left out.
        assertTrue(shown, shown.contains("便民服务\n社保查询\n公交到站\n服务大厅\n市民小程序\n公积金\n敬请期待\n"));
        ShadowActivity screen = shadowOf(more);

        // a mini program goes to WeChat with its id and path
        DiscoverHost.tap(more.getWindow().getDecorView(), "市民小程序");
        Intent wechat = screen.getNextStartedActivity();
        // The mini program entry starts LoginActivity, with its id in the "username" extra and its
        // path in the "path" extra.
        assertEquals(LoginActivity.class.getName(), wechat.getComponent().getClassName());
        assertEquals("gh_3f2a9c7d1e05", wechat.getStringExtra("username"));
        assertEquals("pages/index/index", wechat.getStringExtra("path"));
        // a web service opens in the container
        DiscoverHost.tap(more.getWindow().getDecorView(), "公积金");
        Intent web = screen.getNextStartedActivity();
        assertEquals(TMWebContainerActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/h5/fund.html"));
        // an entry that leads nowhere opens nothing
        DiscoverHost.tap(more.getWindow().getDecorView(), "敬请期待");
        // null means this tap started nothing, because the earlier starts were already taken off
        // the queue.
        assertNull(screen.getNextStartedActivity());

        assertFalse(more.isFinishing());
        // isFinishing turning true shows that the back control finishes the activity.
        more.findViewById(R.id.back_rl).performClick();
        assertTrue(more.isFinishing());
    }
}
