/*
 * Opens the general web container through its action, with the extras its callers send, and checks
 * it through Robolectric's WebView shadow. The tests cover which address is loaded, when the
 * native header shows, how back and close walk the page's history, which JavaScript callbacks a
 * login and a logout load, and how the client routes pay links. Consent is set before each test
 * and every opened screen is closed after it.
 */
package com.quavovik.tm_new_time;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.widget.TMTitleBar;
import com.quavovik.tm_new_time.container.TMWebContainerActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web container: opens a page with back and close, walks the page's history on back, tells the
 * page of logins and logouts, and hands WeChat pay links on as they must go.
 */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {
    private static final String PAGE = "http://127.0.0.1:1/application/personal/html/complain.html";

    @Before
    public void consent() {
        // Sets consent before every test, so each container opens as it would after the user
        // agreed.
        WebPages.consent();
    }

    @After
    public void closeAll() {
        WebPages.closeAll();
    }

    /**
     * Builds the report page's intent: the address, model_name as the title, and type 2.
     */
    private static Intent shareComplain() {
        // as TMShareUtil opens the report page
        Intent intent = new Intent("com.lanterex.activity.web.container");
        intent.putExtra("url", PAGE);
        intent.putExtra("model_name", "举报");
        intent.putExtra("type", 2);
        return intent;
    }

    @Test
    public void opensThePageEitherCallerSends() {
        Activity complain = WebPages.open(shareComplain());
        // The action resolves to TMWebContainerActivity.
        assertTrue(complain instanceof TMWebContainerActivity);
        assertEquals(PAGE, WebPages.page(complain, R.id.view_web_container).getLastLoadedUrl());
        TMTitleBar titleBar = complain.findViewById(R.id.title_bar);
        assertEquals("举报", titleBar.getCenterTextView().getText().toString());
        // With a title and no hiding flag, the native header and its back and close buttons all
        // show.
        assertTrue(complain.findViewById(R.id.header_web_container).isShown());
        assertTrue(complain.findViewById(R.id.ib_back).isShown());
        assertTrue(complain.findViewById(R.id.ib_close).isShown());

        // as ActivityPopupLoader opens an activity page: the page draws its own header
        Intent popup = new Intent("com.lanterex.activity.web.container");
        popup.putExtra("url", PAGE + "?id=2");
        popup.putExtra("type", 2);
        popup.putExtra("is_force_new_js", true);
        JsonObject param = new JsonObject();
        param.addProperty("urlStr", PAGE + "?id=2");
        // tmHideNavgation 1 in the param JSON hides the native header, so the page draws its own.
        param.addProperty("tmHideNavgation", 1);
        popup.putExtra("param", param.toString());
        Activity activityPage = WebPages.open(popup);
        assertEquals(PAGE + "?id=2", WebPages.page(activityPage, R.id.view_web_container).getLastLoadedUrl());
        assertEquals(View.GONE, activityPage.findViewById(R.id.header_web_container).getVisibility());
    }

    @Test
    public void anEmptyAddressLoadsNothing() {
        Intent intent = new Intent("com.lanterex.activity.web.container");
        intent.putExtra("model_name", "举报");
        Activity activity = WebPages.open(intent);
        // Without a url extra nothing is loaded, and a toast reports the empty address.
        assertEquals(null, WebPages.page(activity, R.id.view_web_container).getLastLoadedUrl());
        WebPages.assertToast("页面地址为空");
    }

    @Test
    public void backWalksThePagesHistoryThenCloses() {
        Activity activity = WebPages.open(shareComplain());
        ShadowWebView page = WebPages.page(activity, R.id.view_web_container);
        // Three entries: the first two backs go back in the page, and the third reaches the first
        // entry and closes.
        page.pushEntryToHistory(PAGE);
        page.pushEntryToHistory(PAGE + "#/list");
        page.pushEntryToHistory(PAGE + "#/detail");

        // The back button and the system back follow one rule: each goes back in the page while it
        // can, and both add to the same goBack count.
        activity.findViewById(R.id.ib_back).performClick();
        assertEquals(1, page.getGoBackInvocations());
        activity.onBackPressed();
        assertEquals(2, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.ib_back).performClick();
        assertEquals(2, page.getGoBackInvocations());
        // At the first entry the back button finishes the screen instead of calling goBack a third
        // time.
        assertTrue(activity.isFinishing());

        Activity other = WebPages.open(shareComplain());
        WebPages.page(other, R.id.view_web_container).pushEntryToHistory(PAGE);
        WebPages.page(other, R.id.view_web_container).pushEntryToHistory(PAGE + "#/list");
        // Close finishes at once, even with history left.
        other.findViewById(R.id.ib_close).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void thePageHearsLoginAndLogout() {
        Activity activity = WebPages.open(shareComplain());
        ShadowWebView page = WebPages.page(activity, R.id.view_web_container);
        TMUser user = new TMUser();
        TMSharedPUtil.saveTMUser(activity, user);
        TMSharedPUtil.saveTMToken(activity, "tok-1");

        // A login loads nativeLoginCallback with the stored token as auth_token, so tok-1 gives
        // {"auth_token":"tok-1"}; a logout loads nativeLogoutCallback with no argument.
        TMLoginManager.login();
        assertEquals("javascript:nativeLoginCallback('{\"auth_token\":\"tok-1\"}')", page.getLastLoadedUrl());
        TMLoginManager.logout();
        assertEquals("javascript:nativeLogoutCallback()", page.getLastLoadedUrl());

    }

    @Test
    public void weChatPayCheckGoesWithRefererAndThePayLinkToWeChat() {
        Activity activity = WebPages.open(shareComplain());
        ShadowWebView page = WebPages.page(activity, R.id.view_web_container);
        // The client is called with the system WebView that lies beneath the container's WebView.
        android.webkit.WebView system = (android.webkit.WebView) ((WebView) activity.findViewById(R.id.view_web_container)).getView();

        String check = "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=wx1&package=2";
        // The pay check address is taken over and loaded again with a Referer header: the page's
        // scheme and host, without its port.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(system, check));
        assertEquals(check, page.getLastLoadedUrl());
        assertEquals("http://127.0.0.1", page.getLastAdditionalHttpHeaders().get("Referer"));

        // An ordinary page address is left to the WebView, so the client returns false.
        assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(system, PAGE + "#/paid"));

        String pay = "weixin://wap/pay?prepayid=wx1&package=2";
        // A weixin: link is handed to the system as ACTION_VIEW, with the link as its data.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(system, pay));
        Intent toWeChat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, toWeChat.getAction());
        assertEquals(pay, toWeChat.getDataString());

        // no WeChat on the phone
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checkActivities on, starting an intent that no activity resolves fails, as on a
        // phone without WeChat; the link is still consumed, and a toast asks for WeChat to be
        // installed.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(system, pay));
        WebPages.assertToast("请先安装微信");
    }

    @Test
    public void aNativePageThatIsNotThereClosesTheContainer() {
        WebPages.open(shareComplain());
        Intent intent = new Intent("com.lanterex.activity.find.normal");
        intent.putExtra("type", 1);
        intent.putExtra("url", "com.quavovik.tm_new_time.NoSuchFragment");
        // created over the page that opened it, which shows the toast once it has closed
        Activity activity = Robolectric.buildActivity(TMWebContainerActivity.class, intent).create().get();
        // Only create runs, yet an unknown fragment class already finishes the activity there, and
        // a toast reports the missing component.
        assertTrue(activity.isFinishing());
        WebPages.assertToast("未找到对应组件，请检查打包配置");
    }
}
