/*
 * Checks how the discover page behaves when the stub server is down. The first test stops the
 * server before the page loads, and the second stops it after the list has loaded; both count the
 * error fragments the page holds. The server port comes from the "stub.server.port" system
 * property. The after-hook starts the server again, so a test that stopped it still leaves it
 * running for the next test.
 */
package com.quavovik.tm_own_find;

import com.lanterex.activity.TestServer;
import com.quavovik.tm_own_find.view.advanced.DiscoverAdvancedEntranceFragment;
import com.quavovik.tm_own_find.view.advanced.DiscoverAdvancedErrorFragment;
import com.quavovik.tm_own_find.view.advanced.DiscoverAdvancedLevel1Fragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 6: a failed load shows the error page once; a retry that works removes it; a failed pull
 * on the list stops the list's spinner.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverErrorTest {

    @Before
    public void setUp() {
        DiscoverHost.prepare();
    }

    @After
    public void serverBack() throws Exception {
        serverUp();
    }

    private static void serverUp() throws Exception {
        StubServer.start(Integer.parseInt(System.getProperty("stub.server.port")));
    }

    /**
     * Reads the refresh layout's private mState by reflection. Any state other than "None" counts
     * as still refreshing, and that is how the tests know a retry has settled.
     */
    private static boolean spinning(SmartRefreshLayout layout) {
        Object state = ReflectionHelpers.getField(layout, "mState");
        return !"None".equals(state.toString());
    }

    @Test
    public void errorPageOnceThenRetryRemovesIt() throws Exception {
        StubServer.stop();
        DiscoverAdvancedEntranceFragment page = DiscoverHost.open("param", "{\"pageID\":\"1\"}");
        DiscoverHost.child(page, DiscoverAdvancedErrorFragment.class);
        SmartRefreshLayout retry = page.requireView().findViewById(R.id.srlDiscoverParent);

        // a retry that fails again keeps the one error page
        assertTrue(retry.autoRefresh());
        // Waiting for the spinner to stop means the failed retry has fully finished, so a second
        // error fragment added by it would already be counted.
        TestServer.await(() -> !spinning(retry));
        assertEquals(1, DiscoverHost.children(page, DiscoverAdvancedErrorFragment.class).size());

        // With the server back, the same retry loads the list, and the error fragment must leave
        // the page rather than stay beside it.
        serverUp();
        assertTrue(retry.autoRefresh());
        DiscoverHost.child(page, DiscoverAdvancedLevel1Fragment.class);
        TestServer.await(() -> DiscoverHost.children(page, DiscoverAdvancedErrorFragment.class).isEmpty());
    }

    @Test
    public void failedPullOnTheListStopsItsSpinner() {
        DiscoverAdvancedEntranceFragment page = DiscoverHost.open("param", "{\"pageID\":\"1\"}");
        DiscoverAdvancedLevel1Fragment list = DiscoverHost.child(page, DiscoverAdvancedLevel1Fragment.class);
        TestServer.await(() -> DiscoverHost.list(list).getAdapter().getItemCount() > 0);
        SmartRefreshLayout pull = list.requireView().findViewById(R.id.srlDiscover);

        // The server is stopped only after items arrived, so the failure belongs to the pull and
        // not to the first load.
        StubServer.stop();
        assertTrue(pull.autoRefresh());
        DiscoverHost.child(page, DiscoverAdvancedErrorFragment.class);
        TestServer.await(() -> !spinning(pull));
        assertEquals(1, DiscoverHost.children(page, DiscoverAdvancedErrorFragment.class).size());
    }
}
