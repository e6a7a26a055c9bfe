/*
 * Opens the burst page and the GDY live page in their web containers through WebPages, then drives
 * them as their pages would, through the JavaScript interfaces each container registers. The burst
 * test checks the loaded address, the hidden native header, and that back messages from the page
 * first go back and then close. The GDY test checks the login request, the user agent, and that
 * back skips pay pages in the history before closing.
 */
package com.quavovik.tm_new_time;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.widget.TMTitleBar;
import com.quavovik.tm_new_time.container.GDYWebContainerActivity;
import com.quavovik.tm_new_time.container.GDYWebContainerFragment;
import com.quavovik.tm_new_time.util.UrlUtil;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The burst page and the GDY page in their containers.
 */
@RunWith(RobolectricTestRunner.class)
public class BurstAndGdyPagesTest {
    private static final String GDY = "https://web.guangdianyun.tv";

    @After
    public void closeAll() {
        // Runs after every test, a failing one included, so the opened screens are closed.
        WebPages.closeAll();
    }

    @Test
    public void theBurstPageOpensFullScreenAndClosesWhenThePageSaysBack() {
        // as the JS bridge opens a native page (goToNativeComponents)
        Intent intent = new Intent("com.lanterex.activity.find.normal");
        // The extras copy what the JS bridge sends: type 1, and a fragment class name in url.
        intent.putExtra("type", 1);
        intent.putExtra("url", MainFragmentBurst.class.getName());
        intent.putExtra("model_name", "");
        intent.putExtra("title", "我要爆料");
        Activity activity = WebPages.open(intent);

        ShadowWebView page = WebPages.page(activity, R.id.view_web_newjs_burst);
        String url = page.getLastLoadedUrl();
        // Pattern.quote keeps the base address literal; the query must be height=48 followed by a
        // number, then isBack=1 and fontSize=18, in that order.
        assertTrue(url, url.matches(java.util.regex.Pattern.quote(UrlUtil.URL_BAOLIAO) + "\\?height=48,\\d+&isBack=1&fontSize=18"));
        // the page draws its own header; the native one stays hidden
        assertEquals(View.GONE, activity.findViewById(R.id.header_burst).getVisibility());
        assertEquals("我要爆料", ((TMTitleBar) activity.findViewById(R.id.title_bar)).getCenterTextView().getText().toString());
        FrameLayout content = activity.findViewById(android.R.id.content);
        assertEquals(2, content.getChildCount());

        AnalyticsWebInterface android = (AnalyticsWebInterface) page.getJavascriptInterface("android");
        // Two history entries: the first back message can go back once, and the second finds
        // nothing left to go back to.
        page.pushEntryToHistory(url);
        page.pushEntryToHistory(url + "#/form");
        android.postMessage("{\"fcName\":\"onBackPressed\"}");
        // The messages are only acted on once the looper is idled, so the assertions come after
        // it.
        WebPages.idle();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // A message that is not JSON must not throw and must not count as a back.
        android.postMessage("not json");
        android.postMessage("{\"fcName\":\"onBackPressed\"}");
        WebPages.idle();
        // With no history left, the same back message closes the screen.
        assertTrue(activity.isFinishing());
    }

    private static GDYWebContainerActivity openGdy() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GDYWebContainerActivity.class);
        intent.putExtra("url", "http://127.0.0.1:1/gdy/index.html");
        intent.putExtra("model_name", "直播");
        return WebPages.open(intent);
    }

    @Test
    public void theGdyPageAsksForLoginAndItsBackSkipsPayPages() {
        GDYWebContainerActivity activity = openGdy();
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof GDYWebContainerFragment);
        WebView webView = activity.findViewById(R.id.view_web_container);
        // The container's user agent must end in webview.
        assertTrue(webView.getSettings().getUserAgentString().endsWith("webview"));
        ShadowWebView page = WebPages.page(activity, R.id.view_web_container);
        // The object registered as __core is the fragment itself, so its _sendMessage is called
        // directly.
        GDYWebContainerFragment core = (GDYWebContainerFragment) page.getJavascriptInterface("__core");

        // The apiName is JSON inside the jsonMessage string, hence the double escaping; with no
        // user stored, login starts the login screen by its action.
        core._sendMessage("{\"jsonMessage\":\"{\\\"apiName\\\":\\\"login\\\"}\"}");
        assertEquals("com.lanterex.activity.usercenter.login", shadowOf(activity).getNextStartedActivity().getAction());
        TMSharedPUtil.saveTMUser(activity, new TMUser());
        TMSharedPUtil.saveTMToken(activity, "tok-2");
        // Once a user and token are stored, neither login nor share starts any screen.
        core._sendMessage("{\"jsonMessage\":\"{\\\"apiName\\\":\\\"login\\\"}\"}");
        core._sendMessage("{\"jsonMessage\":\"{\\\"apiName\\\":\\\"share\\\"}\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());

        // History: the list, a live page, the pay page, the pay check, then the live page again.
        page.pushEntryToHistory(GDY + "/live/list");
        page.pushEntryToHistory(GDY + "/live/1");
        page.pushEntryToHistory(GDY + "/pay/wxh5pay?order=1");
        page.pushEntryToHistory("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=wx1");
        page.pushEntryToHistory(GDY + "/live/1");
        // One back from the last entry lands on the list, skipping both pay entries and the live
        // page before them.
        activity.onBackPressed();
        assertEquals(GDY + "/live/list", webView.copyBackForwardList().getCurrentItem().getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // With no history left to walk, the second back finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
