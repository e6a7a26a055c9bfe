/*
 * Drives the My screen and the recommended-reading screen against the stub server that TestServer
 * starts before each test. Each test edits StubServer.data() in place to make the missing,
 * untitled or schemeless case, builds a fresh activity after the edit, and polls with
 * TestServer.await until the asynchronous load has changed the view before it asserts. The tests
 * depend on the @After restart of the stub server from the stub.server.port property: one of them
 * removes news_recommend, and another casts that same entry to a map and writes into it.
 */
package com.lanterex.news;

import android.content.Intent;
import android.view.View;

import com.lanterex.activity.R;
import com.lanterex.activity.TestServer;
import com.lanterex.activity.ui.MyActivity;
import com.lanterex.activity.ui.NewsDetailActivity;
import com.lanterex.activity.ui.RecommendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The My tab's activity entry (shown with the server's first activity item, opening it; hidden
 * when there is none) and the recommended reading page.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAndRecommendTest {

    @Before
    public void server() {
        TestServer.start();
    }

    @After
    public void reseed() throws Exception {
        // Integer.parseInt throws if stub.server.port is unset, so the teardown fails instead of
        // restarting the server on a wrong port.
        StubServer.start(Integer.parseInt(System.getProperty("stub.server.port")));
    }

    @Test
    public void theActivityEntryShowsTheFirstActivityAndOpensIt() {
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        // Wait before reading the title: the entry becomes visible only after the server reply is
        // handled, so asserting right after setup() could see the layout before it loads.
        TestServer.await(() -> my.getmActLyout().getVisibility() == View.VISIBLE);
        assertEquals("冬季摄影大赛火热报名中", my.getmActTitle().getText().toString());
        // The click must start NewsDetailActivity with the activity item's id as the string extra
        // "id"; getNextStartedActivity returns the intent Robolectric recorded and does not launch
        // it.
        my.getmActLyout().performClick();
        Intent opened = shadowOf(my).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1143", opened.getStringExtra("id"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void withoutAnActivityOrWithoutATitleTheEntryIsHidden() {
        // news_groups is a list of group maps, and the activity group is the one whose systype is
        // "activity"; findFirst().get() throws if the seed holds none.
        List<Map<String, Object>> groups = (List<Map<String, Object>>) StubServer.data().get("news_groups");
        Map<String, Object> activity = groups.stream().filter(g -> "activity".equals(g.get("systype"))).findFirst().get();
        ((List<Map<String, Object>>) activity.get("group_data")).get(0).put("short_title", "");
        // Only the first item's short_title was blanked while the group still exists, and that
        // alone must hide the entry.
        MyActivity untitled = Robolectric.buildActivity(MyActivity.class).setup().get();
        TestServer.await(() -> untitled.getmActLyout().getVisibility() == View.GONE);

        // Removing the whole group covers the other branch, where there is no activity at all.
        groups.remove(activity);
        MyActivity none = Robolectric.buildActivity(MyActivity.class).setup().get();
        TestServer.await(() -> none.getmActLyout().getVisibility() == View.GONE);
        assertEquals(View.GONE, none.getmActLyout().getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theRecommendedPageOpensInTheWebViewAndAMissingOneIsSaid() {
        RecommendActivity page = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        // The URL comes from the server reply, so wait until the WebView has been handed one.
        TestServer.await(() -> shadowOf(page.getWebView()).getLastLoadedUrl() != null);
        // startsWith leaves room for anything the activity appends after the path.
        assertTrue(shadowOf(page.getWebView()).getLastLoadedUrl().startsWith(StubServer.baseUrl() + "/news/recommend.html"));

        // a page named without its scheme is taken as http
        ((Map<String, Object>) StubServer.data().get("news_recommend")).put("recommend_url", "localhost:1/news/recommend.html");
        // Built after the edit so that its request sees the schemeless URL.
        RecommendActivity schemeless = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        TestServer.await(() -> shadowOf(schemeless.getWebView()).getLastLoadedUrl() != null);
        assertTrue(shadowOf(schemeless.getWebView()).getLastLoadedUrl().startsWith("http://localhost:1/news/recommend.html"));

        // With news_recommend gone, the activity must show the no-data toast and never load a
        // page, so getLastLoadedUrl stays null.
        StubServer.data().remove("news_recommend");
        RecommendActivity missing = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_data_notify_text), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(missing.getWebView()).getLastLoadedUrl());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSecureRecommendedPageKeepsItsScheme() {
        ((Map<String, Object>) StubServer.data().get("news_recommend")).put("recommend_url", "https://localhost:1/news/recommend.html");
        // This complements the schemeless case: an explicit https scheme must come through
        // unchanged and not be replaced by http.
        RecommendActivity page = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        TestServer.await(() -> shadowOf(page.getWebView()).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page.getWebView()).getLastLoadedUrl().startsWith("https://localhost:1/news/recommend.html"));
    }
}
