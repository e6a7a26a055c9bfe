package com.lanterex.other;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanterex.activity.ui.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pay page: it opens the page it is given and follows its links; the pay link goes to the
 * payment service, which leaves the order unpaid and the page open; action://finish closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPageTest {

    @Test
    public void payPageFlow() {
        String page = "http://shop.test/order/7";
        PayActivity pay = Robolectric.buildActivity(PayActivity.class,
                new Intent().putExtra(PayActivity.TYPE_URL, page)).setup().get();
        WebView web = pay.getWebView();
        // The page given in the extra is loaded as soon as setup ends.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();

        // An ordinary link is handled by loading it in the same WebView, so it becomes the last
        // loaded URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://shop.test/order/7/confirm"));
        assertEquals("http://shop.test/order/7/confirm", shadowOf(web).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(web,
                "https://lifeexprod.alipay.com/h5/partnerpay.htm?order=7"));
        // The payment link is taken over by the client, yet the page stays open.
        assertFalse(pay.isFinishing());

        client.shouldOverrideUrlLoading(web, "action://finish");
        assertTrue(pay.isFinishing());
    }

    @Test
    public void withoutAPageNothingLoads() {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        // With no extra nothing is loaded, so the shadow's last loaded URL stays null.
        assertNull(shadowOf(pay.getWebView()).getLastLoadedUrl());
    }
}
