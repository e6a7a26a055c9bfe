/*
 * Checks, under Robolectric, that WebInvokeActivity loads its "load_url" address with the
 * signed-in token and the saved theme colour appended. It also checks that back first goes back
 * inside the page and closes the screen only when the page has no history, and that a page on
 * another host gets the colour but not the token. The @Before method grants consent through
 * WebPages and stores a user, a token and a colour. The @After method closes the pages WebPages
 * opened, so each test starts from the same signed-in state.
 */
package com.example.pengpai;

import android.content.Intent;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMSharedP;
import com.quavovik.tm_new_time.WebPages;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * WebInvokeActivity hosts the ask-politics page the bridge asked for on its own.
 */
@RunWith(RobolectricTestRunner.class)
public class WebInvokeActivityTest {
    /**
     * The address ends in a fragment that already has a query, so the assertions expect each added
     * parameter after "id=7" to start with "&".
     */
    private static final String DETAIL = "http://127.0.0.1:1/application/politics/app/index.html#/detail?id=7";

    @Before
    public void signedIn() {
        WebPages.consent();
        // The user and the token are both saved, and the token "tok-6" is what the loaded address
        // later carries as auth_token.
        TMSharedPUtil.saveTMUser(RuntimeEnvironment.getApplication(), GsonUtil.gson.fromJson("{\"token\":\"tok-6\"}", TMUser.class));
        TMSharedPUtil.saveTMToken(RuntimeEnvironment.getApplication(), "tok-6");
        // The colour is stored with its '#'. The loaded addresses carry it as "themeColor=C62828",
        // without the '#'.
        TMSharedP.putString(RuntimeEnvironment.getApplication(), "tm_sp", "tm_theme_color", "#C62828");
    }

    @After
    public void close() {
        WebPages.closeAll();
    }

    private static WebInvokeActivity open() {
        // as skipToDetailsPage opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebInvokeActivity.class);
        intent.putExtra("load_url", DETAIL);
        return WebPages.open(intent);
    }

    @Test
    public void opensTheAddressAndGoesBackInThePageFirst() {
        WebInvokeActivity activity = open();
        ShadowWebView page = WebPages.page(activity, R.id.view_web);
        // The expected address is DETAIL, then "&auth_token=tok-6", then "&themeColor=C62828", in
        // that order.
        assertEquals(DETAIL + "&auth_token=tok-6&themeColor=C62828", page.getLastLoadedUrl());

        // Two history entries let the page go back. Back is then sent to the page as a javascript
        // call, and the activity stays open.
        page.pushEntryToHistory(DETAIL);
        page.pushEntryToHistory(DETAIL + "&reply=1");
        activity.onBackPressed();
        assertEquals("javascript:nativeBackCallback()", page.getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        // A fresh activity has no page history, so its first back finishes it.
        WebInvokeActivity other = open();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void anotherSitesPageDoesNotGetTheToken() {
        WebInvokeActivity activity = open();
        ShadowWebView page = WebPages.page(activity, R.id.view_web);
        // onPageStarted takes the platform WebView underneath, so the wrapper's getView() result
        // is cast to it.
        android.webkit.WebView system = (android.webkit.WebView) ((WebView) activity.findViewById(R.id.view_web)).getView();
        page.getWebViewClient().onPageStarted(system, "http://127.0.0.2:1/news/1", null);
        assertEquals("http://127.0.0.2:1/news/1?themeColor=C62828", page.getLastLoadedUrl());
    }
}
