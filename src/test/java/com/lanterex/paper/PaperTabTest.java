package com.lanterex.paper;

import android.view.View;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lanterex.activity.R;
import com.lanterex.activity.TestServer;
import com.lanterex.activity.fragment.PaperFragment;
import com.lanterex.activity.ui.PaperActivity;
import com.lanterex.activity.widget.VerticalViewPager;
import com.lanterex.entry.Paper;
import com.lanterex.manager.PaperManager;
import com.lanterex.manager.SystemManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The paper tab: both papers show their newest issue's pages and articles from the server, keep
 * them in a file and show them from there next time.
 */
@RunWith(RobolectricTestRunner.class)
public class PaperTabTest {

    @Before
    public void fresh() {
        TestServer.start();
        ReflectionHelpers.setStaticField(PaperManager.class, "mInstance", null);
        SystemManager.getInstance().setNewsInterval(new HashMap<String, Long>());
    }

    @After
    public void reseed() throws Exception {
        StubServer.start(Integer.parseInt(System.getProperty("stub.server.port")));
    }

    static PaperFragment fragment(PaperActivity screen, int position) {
        ViewPager pager = screen.findViewById(R.id.m_pager);
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof PaperFragment && f.getArguments().getString("paper_type")
                    .equals(position == 0 ? "rmrb" : "nmgrb")) {
                return (PaperFragment) f;
            }
        }
        throw new AssertionError("no paper " + position + " of " + pager.getAdapter().getCount());
    }

    static int pages(PaperFragment paper) {
        VerticalViewPager pages = paper.getView().findViewById(R.id.paper_vertical_pager);
        return pages.getAdapter() == null ? 0 : pages.getAdapter().getCount();
    }

    @Test
    public void bothPapersShowTheirNewestIssueAndItsArticlesThenFromTheCache() {
        PaperActivity screen = Robolectric.buildActivity(PaperActivity.class).setup().get();
        PaperFragment nmgrb = fragment(screen, 1);
        TestServer.await(() -> pages(nmgrb) > 1);
        ArrayList<Paper> issue = PaperManager.getInstance().getPaperList("nmgrb");
        assertEquals(issue.size(), pages(nmgrb));

        screen.findViewById(R.id.tv_left_tab).performClick();
        PaperFragment rmrb = fragment(screen, 0);
        TestServer.await(() -> pages(rmrb) > 1);
        assertTrue(PaperManager.getInstance().getPaperList("rmrb").get(0).getItems().get(0).getTitle().length() > 0);

        rmrb.getView().findViewById(R.id.paper_tab_list).performClick();
        ListAdapter articles = rmrb.getAdapter();
        TestServer.await(() -> articles.getCount() > 1);

        StubServer.stop();
        ReflectionHelpers.setStaticField(PaperManager.class, "mInstance", null);
        PaperActivity again = Robolectric.buildActivity(PaperActivity.class).setup().get();
        PaperFragment cached = fragment(again, 1);
        TestServer.await(() -> pages(cached) == issue.size());
    }
}
