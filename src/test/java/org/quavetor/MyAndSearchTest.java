/*
 * Drives the member's report page and the search page under Robolectric, with data served by
 * StubServer. Before every test the app is hosted and a member is signed in. Each test opens one
 * fragment inside a SingleFmActivity through Disclose.open, fetches its RecyclerView, and polls
 * with TestServer.await until the adapter reaches the expected count. Only then does it assert on
 * item texts, toasts, dialogs or the search history.
 */
package org.quavetor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.lanterex.activity.R;
import com.lanterex.activity.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quavetor.app.network.CommApi;
import org.quavetor.app.ui.DiscloseListFragment;
import org.quavetor.app.ui.MyDiscloseFragment;
import org.quavetor.app.ui.SearchDiscloseFragment;
import org.quavetor.lib.ui.SingleFmActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My reports (the column's page): the member's own, one deleted (a new one then takes a new id); without a column
 * the page closes. Search: a key's matches, and the key kept in the history.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAndSearchTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each page opens with the same member already signed in and
        // the member-only requests have someone to act for.
        Disclose.host(RuntimeEnvironment.getApplication());
        Disclose.signIn(RuntimeEnvironment.getApplication(), "13800000001", "reader123");
    }

    @Test
    public void myReportsAndDeletingOne() {
        Bundle args = new Bundle();
        // The column id is what the page needs; withoutAColumnThePageCloses shows that an empty
        // Bundle closes the page instead.
        args.putString("specID", "1");
        SingleFmActivity page = Disclose.open(MyDiscloseFragment.class, args);
        MyDiscloseFragment mine = Disclose.fragment(page);
        RecyclerView list = mine.requireView().findViewById(R.id.rv_content);
        // the seed gives member 1 the reports 3, 6, 9 and 13
        TestServer.await(() -> list.getAdapter().getItemCount() == 4);
        // The list runs newest first, so item 0 should be the member's latest seeded report.
        assertTrue(Disclose.texts(Disclose.item(list, 0)).contains("商场打折前先涨价，虚假促销"));

        // The highest news_id among all reports, read before the delete so a removed row cannot
        // lower it; for example, a greatest id of 13 means the new report must get 14.
        @SuppressWarnings("unchecked")
        long last = ((List<Map<String, Object>>) StubServer.data().get("discloses")).stream()
                .mapToLong(d -> Long.parseLong((String) d.get("news_id"))).max().getAsLong();
        // The row's delete icon opens a confirmation AlertDialog, and the latest one Robolectric
        // recorded gets its positive button clicked.
        Disclose.item(list, 0).findViewById(R.id.iv_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the count to drop from 4 to 3 before the toast is read, so the message is the
        // delete's reply.
        TestServer.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // a new report takes an id that no report had before
        assertEquals(String.valueOf(last + 1), CommApi.INSTANCE.createDisclose(Disclose.report("井盖缺失", "13800000001")).blockingFirst().getData().getNews_id());
    }

    @Test
    public void withoutAColumnThePageCloses() {
        // No specID is given, so the fragment finishes its activity at once and no await is needed
        // before checking.
        SingleFmActivity page = Disclose.open(MyDiscloseFragment.class, new Bundle());
        assertTrue(page.isFinishing());
        assertEquals("栏目id不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFindsTheKeyAndKeepsIt() {
        SingleFmActivity page = Disclose.open(SearchDiscloseFragment.class, new Bundle());
        SearchDiscloseFragment search = Disclose.fragment(page);
        EditText box = search.requireView().findViewById(R.id.et_search);
        box.setText("路灯");
        // A single ACTION_UP of ENTER on the box is what starts the search.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The results are shown by a child DiscloseListFragment placed in fl_content, not by the
        // search fragment itself.
        DiscloseListFragment results = (DiscloseListFragment) search.getChildFragmentManager().findFragmentById(R.id.fl_content);
        RecyclerView list = results.requireView().findViewById(R.id.rv_content);
        // Count and text are one condition, so the wait ends only when the single match is the
        // expected report.
        TestServer.await(() -> list.getAdapter().getItemCount() == 1
                && Disclose.texts(Disclose.item(list, 0)).contains("小区门口路灯坏了一个多月，晚上出行很不方便"));
        FlexboxLayout history = search.requireView().findViewById(R.id.rbl_history);
        assertTrue(Disclose.texts(history).contains("路灯"));
    }

    @Test
    public void aSearchAfterMoreOfTheListShowsOnlyWhatItFinds() {
        SearchDiscloseFragment search = Disclose.fragment(Disclose.open(SearchDiscloseFragment.class, new Bundle()));
        // This child list first shows the hot list, and the same RecyclerView is reused for the
        // search results.
        DiscloseListFragment results = (DiscloseListFragment) search.getChildFragmentManager().findFragmentById(R.id.fl_content);
        RecyclerView list = results.requireView().findViewById(R.id.rv_content);
        TestServer.await(() -> list.getAdapter().getItemCount() == 10);   // the hot list, under the history
        EditText box = search.requireView().findViewById(R.id.et_search);
        box.setText("路灯");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        TestServer.await(() -> list.getAdapter().getItemCount() == 1);
        // Pulling a further page must add rows beyond the single match.
        Paging.loadMore(results.requireView().findViewById(R.id.refresh_layout), list);
        TestServer.await(() -> list.getAdapter().getItemCount() > 1);
        // Pressing Enter again with the unchanged key must replace the loaded pages, bringing the
        // count back to 1.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        TestServer.await(() -> list.getAdapter().getItemCount() == 1);
    }
}
