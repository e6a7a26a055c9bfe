/*
 * Opens the discover page with pageID 1 as a signed-in user, waits for the list's recently used
 * row, then taps three items in turn and checks the Intent each tap starts. The taps share state:
 * each recorded start is read once from the activity's shadow, and each tap reshapes the recent
 * row that the next wait expects, so the steps must keep this order. The very tall screen
 * qualifier gives the list room to lay out rows far down the page.
 */
package com.quavovik.tm_own_find;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.lanterex.activity.TestServer;
import com.pelnelix.ventures.config.TMServerConfig;
import com.quavovik.tm_new_time.container.TMWebContainerActivity;
import com.quavovik.tm_own_find.view.FindThreeFragmentAutoFullActivity;
import com.quavovik.tm_own_find.view.advanced.DiscoverAdvancedEntranceFragment;
import com.quavovik.tm_own_find.view.advanced.DiscoverAdvancedLevel1Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: a tap opens the web container, a native page by class name or the full-screen page, as
 * the item says, and becomes the signed-in user's most recently used entry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class DiscoverTapTest {

    @Before
    public void setUp() {
        DiscoverHost.prepare();
        DiscoverHost.allowLocation();
        // The recent row belongs to the signed-in user, so the test signs in before any page
        // opens.
        DiscoverHost.signIn();
    }

    @Test
    public void tapOpensTheItemAndRecordsItAsRecentlyUsed() {
        DiscoverAdvancedEntranceFragment page = DiscoverHost.open("param", "{\"pageID\":\"1\"}");
        RecyclerView rv = DiscoverHost.list(DiscoverHost.child(page, DiscoverAdvancedLevel1Fragment.class));
        // The list fills only after the page opens, so the checks wait for the recent row to
        // appear; before any tap it holds the two seeded entries.
        TestServer.await(() -> DiscoverHost.texts(rv).contains("最近使用"));
        assertTrue(DiscoverHost.texts(rv).contains("最近使用\n社保查询\n公积金\n"));
        // The shadow queues every activity the page starts, and getNextStartedActivity takes the
        // oldest, so each tap below is read exactly once.
        ShadowActivity host = shadowOf(page.requireActivity());

        // a web page that asks for the whole screen
        DiscoverHost.tap(rv, "公交到站");
        Intent web = host.getNextStartedActivity();
        assertEquals(FindThreeFragmentAutoFullActivity.class.getName(), web.getComponent().getClassName());
        // The full-screen activity with type 2 marks a whole-screen web page; its url is the base
        // address plus the item's path, with isAutoFull=1 kept.
        assertEquals(2, web.getIntExtra("type", 0));
        assertEquals(TMServerConfig.BASE_URL + "/h5/bus.html?isAutoFull=1", web.getStringExtra("url"));
        // The tapped item now leads the recent row, ahead of the two seeded entries.
        TestServer.await(() -> DiscoverHost.texts(rv).contains("最近使用\n公交到站\n社保查询\n公积金\n"));

        // a native page by class name, with its parameters
        DiscoverHost.tap(rv, "服务大厅");
        Intent nativePage = host.getNextStartedActivity();
        assertEquals(TMWebContainerActivity.class.getName(), nativePage.getComponent().getClassName());
        // A native page travels as type 1, with its class name in url and its parameters as JSON
        // in param, here pageID 2.
        assertEquals(1, nativePage.getIntExtra("type", 0));
        assertEquals(DiscoverAdvancedEntranceFragment.class.getName(), nativePage.getStringExtra("url"));
        assertEquals("2", JsonParser.parseString(nativePage.getStringExtra("param")).getAsJsonObject().get("pageID").getAsString());
        // Newest first again: the latest tap leads and the earlier ones follow.
        TestServer.await(() -> DiscoverHost.texts(rv).contains("最近使用\n服务大厅\n公交到站\n社保查询\n"));

        // a banner, a web page in the container
        DiscoverHost.tap(rv, "城市马拉松报名开启");
        Intent banner = host.getNextStartedActivity();
        assertEquals(TMWebContainerActivity.class.getName(), banner.getComponent().getClassName());
        // Only the banner address's path is checked, so any base address passes.
        assertTrue(banner.getStringExtra("url"), banner.getStringExtra("url").endsWith("/h5/marathon.html"));
    }
}
