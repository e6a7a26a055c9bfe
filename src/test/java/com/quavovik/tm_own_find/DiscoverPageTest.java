/*
 * Checks which fragment the discover entrance puts under itself. Layout 1 gives a list fragment,
 * read once as a guest and once as a signed-in member, and layout 2 gives a tabbed fragment. The
 * page is opened with both the "androidParam" and "param" keys, and once through the web container
 * activity with a class name in place of a URL. A parameter without pageID still yields a list
 * page.
 */
package com.quavovik.tm_own_find;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanterex.activity.TestServer;
import com.quavovik.tm_new_time.container.TMWebContainerActivity;
import com.quavovik.tm_own_find.Adapter.advanced.DiscoverAdvancedAdapter;
import com.quavovik.tm_own_find.view.advanced.DiscoverAdvancedEntranceFragment;
import com.quavovik.tm_own_find.view.advanced.DiscoverAdvancedLevel1Fragment;
import com.quavovik.tm_own_find.view.advanced.DiscoverAdvancedLevel2Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 1: the discover page loads its layout and shows the list page or the tabbed page.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverPageTest {

    @Before
    public void setUp() {
        DiscoverHost.prepare();
        DiscoverHost.allowLocation();
    }

    @Test
    public void guestGetsTheListPageWithoutRecentlyUsed() {
        DiscoverAdvancedEntranceFragment page = DiscoverHost.open("androidParam", "{\"pageID\":\"1\"}");
        DiscoverAdvancedLevel1Fragment list = DiscoverHost.child(page, DiscoverAdvancedLevel1Fragment.class);
        DiscoverAdvancedAdapter adapter = (DiscoverAdvancedAdapter) DiscoverHost.list(list).getAdapter();
        // Items arrive only after the layout request, so the count is read once the adapter has
        // any.
        TestServer.await(() -> adapter.getItemCount() > 0);

        // 12 blocks less the header (it becomes the title bar) and the guest's recently used
        assertEquals(10, adapter.getItemCount());
        TextView title = list.requireView().findViewById(R.id.tvTitle);
        assertEquals("发现", title.getText().toString());
        assertEquals(View.VISIBLE, list.requireView().findViewById(R.id.rlDiscoverTitle).getVisibility());
    }

    @Test
    public void signedInUserGetsRecentlyUsedToo() {
        DiscoverHost.signIn();
        DiscoverAdvancedEntranceFragment page = DiscoverHost.open("param", "{\"pageID\":\"1\"}");
        DiscoverAdvancedLevel1Fragment list = DiscoverHost.child(page, DiscoverAdvancedLevel1Fragment.class);
        DiscoverAdvancedAdapter adapter = (DiscoverAdvancedAdapter) DiscoverHost.list(list).getAdapter();
        TestServer.await(() -> adapter.getItemCount() > 0);

        // Signed in, only the header is taken out of the 12 blocks, so the count is one higher
        // than the guest's 10.
        assertEquals(11, adapter.getItemCount());
    }

    @Test
    public void tabbedLayoutGetsTheTabbedPageAndNoPageIdTheDefaultOne() {
        // opened by class name in the fragment container, as a tap on a native service does
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TMWebContainerActivity.class);
        intent.putExtra("type", 1);
        // The fragment's class name goes in the "url" extra and its json in "param", the key the
        // entrance also reads when it is opened directly.
        intent.putExtra("url", DiscoverAdvancedEntranceFragment.class.getName());
        intent.putExtra("param", "{\"pageID\":\"2\"}");
        TMWebContainerActivity container = Robolectric.buildActivity(TMWebContainerActivity.class, intent).setup().get();
        DiscoverAdvancedEntranceFragment tabbed = (DiscoverAdvancedEntranceFragment) container.getSupportFragmentManager().getFragments().get(0);
        DiscoverHost.child(tabbed, DiscoverAdvancedLevel2Fragment.class);
        // Only the tabbed child is present, and no list child sits beside it.
        assertTrue(DiscoverHost.children(tabbed, DiscoverAdvancedLevel1Fragment.class).isEmpty());

        DiscoverAdvancedEntranceFragment unnamed = DiscoverHost.open("param", "{\"topBackgroundColor\":\"#1E88E5\"}");
        DiscoverAdvancedLevel1Fragment list = DiscoverHost.child(unnamed, DiscoverAdvancedLevel1Fragment.class);
        // With no pageID in the json, the list page still gets the id "1".
        assertEquals("1", list.getPageID());
    }
}
