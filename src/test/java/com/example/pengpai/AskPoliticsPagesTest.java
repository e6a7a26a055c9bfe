/*
 * Robolectric tests that open the ask-politics home screen against a stub server. They check which
 * page class the server's index_style picks and the URL that page loads with the user's token and
 * theme colour. They also check the answer to the web page's getTitleBarParam call, that
 * re-attaching leaves exactly one child page, and how back is handled. Each test starts from a
 * signed-in user with token tok-5 and theme colour #C62828, and the stub's original politics data
 * is put back afterwards.
 */
package com.example.pengpai;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanterex.activity.TestServer;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMSharedP;
import com.quavovik.tm_new_time.WebPages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The ask-politics pages: the home page's style comes from the server, then the page opens and
 * gets the title-bar and status-bar heights it was given.
 */
@RunWith(RobolectricTestRunner.class)
public class AskPoliticsPagesTest {
    /**
     * The stub server's politics entry as seeded, kept so that close can undo any siteStyle change
     * before the next test.
     */
    private Object seededStyle;

    @Before
    public void signedIn() {
        TestServer.start();
        WebPages.consent();
        seededStyle = StubServer.data().get("politics");
        // The user and the stored token carry the same value, which the loaded URLs are expected
        // to show as auth_token=tok-5.
        TMSharedPUtil.saveTMUser(RuntimeEnvironment.getApplication(), GsonUtil.gson.fromJson("{\"token\":\"tok-5\"}", TMUser.class));
        TMSharedPUtil.saveTMToken(RuntimeEnvironment.getApplication(), "tok-5");
        // The colour is stored with its '#', but the page URL is expected to carry it without, as
        // themeColor=C62828.
        TMSharedP.putString(RuntimeEnvironment.getApplication(), "tm_sp", "tm_theme_color", "#C62828");
    }

    @After
    public void close() {
        // Puts back the whole politics entry, so a style set by one test does not reach the next.
        StubServer.data().put("politics", seededStyle);
        WebPages.closeAll();
    }

    private static void siteStyle(String style) {
        // Replaces the whole politics entry. A null style leaves a map with no index_style key,
        // which is the no-style case.
        Map<String, Object> politics = new LinkedHashMap<>();
        if (style != null) {
            politics.put("index_style", style);
        }
        StubServer.data().put("politics", politics);
    }

    /** The page the home page chose, once the server has answered. */
    private static BaseFragment stylePage(Activity host) {
        // The home fragment is the first fragment of the host activity. Its chosen page arrives as
        // a child only after the stub server answers, so the helper waits and then requires
        // exactly one child.
        MainFragment main = (MainFragment) ((FragmentActivity) host).getSupportFragmentManager().getFragments().get(0);
        TestServer.await(() -> !main.getChildFragmentManager().getFragments().isEmpty());
        List<Fragment> children = main.getChildFragmentManager().getFragments();
        assertEquals(1, children.size());
        return (BaseFragment) children.get(0);
    }

    @Test
    public void theServersStylePicksThePageWhichGetsItsHeights() {
        Activity host = FunctionBridgeTest.openPage(MainFragment.class.getName());
        // With the seeded stub data the default page is chosen.
        assertTrue(stylePage(host) instanceof MainFragmentDefault);
        ShadowWebView page = WebPages.page(host, R.id.view_web);
        assertEquals(TMServerConfig.BASE_URL + "/application/politics/app/index.html#/homePage?auth_token=tok-5&themeColor=C62828",
                page.getLastLoadedUrl());
        ((AnalyticsWebInterface) page.getJavascriptInterface("android")).postMessage("{\"fcName\":\"getTitleBarParam\"}");
        WebPages.idle();
        assertEquals("56,24", FunctionBridgeTest.answer(page, "getTitleBarParamCallback").get("headerHeight").getAsString());

        // Style "2" must pick the XiAn page, which loads voiceHomePage with the same token.
        siteStyle("2");
        Activity voice = FunctionBridgeTest.openPage(MainFragment.class.getName());
        assertTrue(stylePage(voice) instanceof MainFragmentXiAn);
        assertTrue(WebPages.page(voice, R.id.view_web).getLastLoadedUrl().contains("#/voiceHomePage?auth_token=tok-5"));
    }

    @Test
    public void aSiteWithoutAStyleGetsTheDefaultPage() {
        siteStyle(null);
        Activity host = FunctionBridgeTest.openPage(MainFragment.class.getName());
        assertTrue(stylePage(host) instanceof MainFragmentDefault);
    }

    @Test
    public void comingBackToTheHomePageShowsOnePage() {
        FragmentActivity host = (FragmentActivity) FunctionBridgeTest.openPage(MainFragment.class.getName());
        BaseFragment first = stylePage(host);
        MainFragment main = (MainFragment) host.getSupportFragmentManager().getFragments().get(0);
        // its view is made again, as when the user comes back to it, and the server answers again
        host.getSupportFragmentManager().beginTransaction().detach(main).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(main).commitNow();
        TestServer.await(() -> main.getChildFragmentManager().getFragments().size() != 1
                || main.getChildFragmentManager().getFragments().get(0) != first);
        assertEquals(1, main.getChildFragmentManager().getFragments().size());
    }

    @Test
    public void backGoesToThePageFirst() {
        Activity host = FunctionBridgeTest.openPage(MainFragment.class.getName());
        stylePage(host);
        ShadowWebView page = WebPages.page(host, R.id.view_web);
        String home = page.getLastLoadedUrl();
        // Two history entries let the web view go back, so back is handed to the page through
        // nativeBackCallback and the activity stays open.
        page.pushEntryToHistory(home);
        page.pushEntryToHistory(home + "/letters");
        host.onBackPressed();
        assertEquals("javascript:nativeBackCallback()", page.getLastLoadedUrl());
        assertFalse(host.isFinishing());

        // A fresh page with no extra history lets back finish the activity.
        Activity fresh = FunctionBridgeTest.openPage(MainFragment.class.getName());
        stylePage(fresh);
        fresh.onBackPressed();
        assertTrue(fresh.isFinishing());
    }

    @Test
    public void theQingHaiPageOpensWithTheUsersToken() {
        // The QingHai page is opened directly with no style lookup. Only the URL's start and its
        // route with the token and colour are checked, and the path between is left open.
        Activity host = FunctionBridgeTest.openPage(MainFragmentQingHai.class.getName());
        String url = WebPages.page(host, R.id.view_web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(TMServerConfig.BASE_URL + "/application/"));
        assertTrue(url, url.endsWith("#/newHomePage?auth_token=tok-5&themeColor=C62828"));
    }
}
