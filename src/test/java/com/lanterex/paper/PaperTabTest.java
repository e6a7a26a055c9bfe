/*
 * Exercises the paper screen under Robolectric against the stub server. PaperActivity holds one
 * PaperFragment per paper, found by its paper_type argument: rmrb at position 0 and nmgrb at
 * position 1. Each test waits with TestServer.await for pages, article lists or the history grid
 * to fill, then checks adapters, PaperManager and App. fresh clears the PaperManager singleton and
 * the news intervals, and reseed restarts the stub server after each test. Cache and offline tests
 * stop the server and clear the singleton again before opening a second screen.
 */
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

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lanterex.activity.adapter.PageGridAdapter;
import com.lanterex.activity.controller.PaperHistoryController;
import com.lanterex.activity.ui.NewsDetailActivity;
import com.lanterex.base.App;
import com.lanterex.entry.PaperHistory;
import com.lanterex.utils.FileUtils;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The paper tab: both papers show their newest issue's pages and articles from the server, keep
 * them in a file and show them from there next time; a paper last read as a list opens as one.
 */
@RunWith(RobolectricTestRunner.class)
public class PaperTabTest {

    @Before
    public void fresh() {
        TestServer.start();
        // Nulling mInstance makes the next getInstance build a new manager, so lists held from an
        // earlier test aren't seen.
        ReflectionHelpers.setStaticField(PaperManager.class, "mInstance", null);
        SystemManager.getInstance().setNewsInterval(new HashMap<String, Long>());
    }

    @After
    public void reseed() throws Exception {
        // Restarted after every test on the port named by the system property stub.server.port,
        // since several tests stop it and one edits its data.
        StubServer.start(Integer.parseInt(System.getProperty("stub.server.port")));
    }

    /**
     * Position only picks the paper_type, 0 for rmrb and anything else for nmgrb; the pager is
     * used just for the count in the failure message.
     */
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
        // Zero until the fragment has given the pager an adapter, so waits on pages(...) > 1 last
        // until a load rather than failing early.
        return pages.getAdapter() == null ? 0 : pages.getAdapter().getCount();
    }

    @Test
    public void bothPapersShowTheirNewestIssueAndItsArticlesThenFromTheCache() {
        PaperActivity screen = Robolectric.buildActivity(PaperActivity.class).setup().get();
        PaperFragment nmgrb = fragment(screen, 1);
        TestServer.await(() -> pages(nmgrb) > 1);
        ArrayList<Paper> issue = PaperManager.getInstance().getPaperList("nmgrb");
        // One vertical page per entry in the issue that PaperManager holds.
        assertEquals(issue.size(), pages(nmgrb));

        screen.findViewById(R.id.tv_left_tab).performClick();
        PaperFragment rmrb = fragment(screen, 0);
        TestServer.await(() -> pages(rmrb) > 1);
        // The first article of rmrb's first page must carry a title.
        assertTrue(PaperManager.getInstance().getPaperList("rmrb").get(0).getItems().get(0).getTitle().length() > 0);

        // Switching rmrb to its list view fills the fragment's list adapter.
        rmrb.getView().findViewById(R.id.paper_tab_list).performClick();
        ListAdapter articles = rmrb.getAdapter();
        TestServer.await(() -> articles.getCount() > 1);

        // With the server stopped and the manager cleared, a new screen can only fill nmgrb from
        // the kept file, and must show the same page count as before.
        StubServer.stop();
        ReflectionHelpers.setStaticField(PaperManager.class, "mInstance", null);
        PaperActivity again = Robolectric.buildActivity(PaperActivity.class).setup().get();
        PaperFragment cached = fragment(again, 1);
        TestServer.await(() -> pages(cached) == issue.size());
    }

    @Test
    public void aPaperLastReadAsAListOpensAsAListFromTheServer() {
        // Flag 0 marks nmgrb as last read as a list; it is set back to 1 in finally even when the
        // wait fails.
        App.getInstance().setPaperFlag(0, "nmgrb");
        try {
            PaperActivity screen = Robolectric.buildActivity(PaperActivity.class).setup().get();
            PaperFragment paper = fragment(screen, 1);
            TestServer.await(() -> paper.getAdapter() != null && paper.getAdapter().getCount() > 1);
        } finally {
            App.getInstance().setPaperFlag(1, "nmgrb");
        }
    }

    @Test
    public void pagesHaveHeadersSwipeAndOpenTheirArticles() {
        PaperActivity screen = Robolectric.buildActivity(PaperActivity.class).setup().get();
        PaperFragment paper = fragment(screen, 1);
        TestServer.await(() -> pages(paper) > 2);
        VerticalViewPager pages = paper.getView().findViewById(R.id.paper_vertical_pager);
        pages.setCurrentItem(2);
        // Index 2 is the third page, shown as 03版: the number is the index plus one, padded to two
        // digits, while App records the index 2 itself.
        assertEquals("03版", ((TextView) paper.getView().findViewById(R.id.paper_select_num)).getText().toString());
        assertEquals(2, App.getInstance().getPaperPage("nmgrb"));

        paper.getView().findViewById(R.id.paper_tab_list).performClick();
        TestServer.await(() -> paper.getAdapter().getCount() > 1);
        // Row 0 of the list is the first page's header, 01版 with that page's name.
        View header = paper.getAdapter().getView(0, null, null);
        Paper first = PaperManager.getInstance().getPaperList("nmgrb").get(0);
        assertEquals("01版", ((TextView) header.findViewById(R.id.paper_group_number)).getText().toString());
        assertEquals(first.getPage_name(), ((TextView) header.findViewById(R.id.paper_group_name)).getText().toString());

        View row = paper.getAdapter().getView(1, null, null);
        ((ViewGroup) row.findViewById(R.id.paper_row_container)).getChildAt(0).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first.getItems().get(0).getId(), detail.getStringExtra("id"));
    }

    /**
     * Opens the history dialog and waits until its grid adapter reports flag 1 and more than one
     * date.
     */
    private static PageGridAdapter history(PaperFragment paper) {
        paper.getView().findViewById(R.id.paper_tab_history).performClick();
        PageGridAdapter dates = paper.getgAdapter();
        TestServer.await(() -> dates.getFlag() == 1 && dates.getCount() > 1);
        return dates;
    }

    @Test
    public void anEarlierDateShowsThatIssue() {
        PaperActivity screen = Robolectric.buildActivity(PaperActivity.class).setup().get();
        PaperFragment paper = fragment(screen, 1);
        TestServer.await(() -> pages(paper) > 1);
        String newest = PaperManager.getInstance().getPaperList("nmgrb").get(0).getItems().get(0).getId();
        PageGridAdapter dates = history(paper);
        String day = dates.getItem(1).get("d");
        // date is cut from d: for a yyyyMMdd value, characters 4–5 and 6–7 joined as MM-dd.
        assertEquals(day.substring(4, 6) + "-" + day.substring(6), dates.getItem(1).get("date"));

        GridView grid = ((android.app.Dialog) ReflectionHelpers.getField(paper, "dlg")).findViewById(R.id.paper_dlg_grid);
        // Clicking position 1 loads that earlier issue; the wait ends when the first article id
        // differs from the newest issue's, and App then holds the day as yyyy-MM-dd.
        grid.performItemClick(null, 1, 1);
        TestServer.await(() -> !newest.equals(PaperManager.getInstance().getPaperList("nmgrb").get(0).getItems().get(0).getId()));
        assertEquals(day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6), App.getInstance().getDate("nmgrb"));
        assertTrue(pages(paper) > 0);
    }

    @Test
    public void aDayDownloadedIsMarkedAndReadOffline() {
        PaperActivity screen = Robolectric.buildActivity(PaperActivity.class).setup().get();
        PaperFragment paper = fragment(screen, 1);
        TestServer.await(() -> pages(paper) > 1);
        PageGridAdapter dates = history(paper);
        GridView grid = ((android.app.Dialog) ReflectionHelpers.getField(paper, "dlg")).findViewById(R.id.paper_dlg_grid);
        // The cell is built with the grid as parent so its download button can be clicked
        // directly.
        View cell = dates.getView(1, null, grid);
        cell.findViewById(R.id.page_grid_download).performClick();
        // download reads 100 once the day is fully fetched, and the done toast follows.
        TestServer.await(() -> "100".equals(dates.getItem(1).get("download")));
        assertEquals(App.getInstance().getString(R.string.paper_download_done), ShadowToast.getTextOfLatestToast());
        String day = dates.getItem(1).get("d");

        // Offline from here: the new screen's history list and marks must come from what was kept,
        // with the day at index 1 still marked 100.
        StubServer.stop();
        ReflectionHelpers.setStaticField(PaperManager.class, "mInstance", null);
        SystemManager.getInstance().setNewsInterval(new HashMap<String, Long>());
        PaperActivity offline = Robolectric.buildActivity(PaperActivity.class).setup().get();
        PaperFragment again = fragment(offline, 1);
        ArrayList<PaperHistory> kept = PaperManager.getInstance().getHistoryList("nmgrb");
        assertEquals(day, kept.get(1).getDate());
        assertEquals("100", kept.get(1).isDownLoad());
        PageGridAdapter marks = history(again);
        assertEquals("100", marks.getItem(1).get("download"));
        GridView offlineGrid = ((android.app.Dialog) ReflectionHelpers.getField(again, "dlg")).findViewById(R.id.paper_dlg_grid);
        offlineGrid.performItemClick(null, 1, 1);
        // Opening that day offline must fill the pages and set App's date, which without dashes
        // equals d.
        TestServer.await(() -> pages(again) > 1 && App.getInstance().getDate("nmgrb").replace("-", "").equals(day));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aDayThatFailsToDownloadCanBeStartedAgain() {
        PaperActivity screen = Robolectric.buildActivity(PaperActivity.class).setup().get();
        PaperFragment paper = fragment(screen, 1);
        TestServer.await(() -> pages(paper) > 1);
        PageGridAdapter dates = history(paper);
        // pages that list no articles: the download fails with the network up
        for (Map<String, Object> issue : (List<Map<String, Object>>) ((Map<String, Object>) ((Map<String, Object>)
                StubServer.data().get("news_papers")).get("nmgrb")).get("issues")) {
            ((List<Map<String, Object>>) issue.get("pages")).forEach(page -> page.remove("items"));
        }
        GridView grid = ((android.app.Dialog) ReflectionHelpers.getField(paper, "dlg")).findViewById(R.id.paper_dlg_grid);
        dates.getView(1, null, grid).findViewById(R.id.page_grid_download).performClick();
        // A failed download returns to 0, and its button must be enabled again for a retry.
        TestServer.await(() -> "0".equals(dates.getItem(1).get("download")));
        assertTrue(dates.getView(1, null, grid).findViewById(R.id.page_grid_download).isEnabled());
    }

    @Test
    public void theOldHistoryFetcherFindsTheDownloadMarks() throws Exception {
        // Yesterday as yyyyMMdd in the CHINA locale, 86,400,000 ms being one day.
        String day = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.CHINA)
                .format(new java.util.Date(System.currentTimeMillis() - 86_400_000L));
        HashMap<String, String> downs = new HashMap<String, String>();
        downs.put(day, "100");
        // A day-to-mark map with yesterday marked 100, serialised to the file FileUtils.getFileUrl
        // gives for these names; the controller is expected to merge it into the history.
        FileUtils.serializeObject(FileUtils.getFileUrl("pDir17_history_downnmgrb", "tagId17"), downs);
        new PaperHistoryController("nmgrb").getData(App.getInstance());
        TestServer.await(() -> PaperManager.getInstance().getHistoryList("nmgrb") != null);
        for (PaperHistory one : PaperManager.getInstance().getHistoryList("nmgrb")) {
            // Only yesterday's entry must read 100; every other entry is compared with its own
            // value.
            assertEquals(one.getDate().equals(day) ? "100" : one.isDownLoad(), one.isDownLoad());
            if (one.getDate().equals(day)) {
                return;
            }
        }
        // Reached only if the history has no entry for yesterday.
        throw new AssertionError("no issue of " + day);
    }

    @Test
    public void withoutTheServerTheHistoryAndTheIssueSaySo() {
        StubServer.stop();
        PaperActivity screen = Robolectric.buildActivity(PaperActivity.class).setup().get();
        PaperFragment paper = fragment(screen, 1);
        // Opening with the server down must raise the network error toast and leave the pages
        // empty.
        TestServer.await(() -> App.getInstance().getString(R.string.error_web_notify_text).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, pages(paper));
        // Reset so the next wait needs a new toast, not the one left from loading the issue.
        ShadowToast.reset();
        paper.getView().findViewById(R.id.paper_tab_history).performClick();
        TestServer.await(() -> App.getInstance().getString(R.string.error_web_notify_text).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, paper.getgAdapter().getCount());
    }
}
