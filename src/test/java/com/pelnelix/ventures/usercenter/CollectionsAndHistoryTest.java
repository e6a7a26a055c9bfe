/*
 * Covers favourites and reading history, both reached from header entries of the user centre while
 * logged in. Each test adds a record whose extend JSON names PcAboutActivity as a native screen.
 * Tapping that record must start PcAboutActivity with the record's paramStr, while an ordinary
 * article opens TMWebContainerActivity with a JSON "param" extra. Edit mode on the title bar
 * selects rows for a delete that removes them from the server tables. History also offers a
 * clear-all step, confirmed by dialog, that empties "footprints" and hides the delete bar.
 */
package com.pelnelix.ventures.usercenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.usercenter.view.PcAboutActivity;
import com.pelnelix.ventures.usercenter.view.PcUserHistoryActivity;
import com.pelnelix.ventures.usercenter.view.UserCollectionActivity;
import com.pelnelix.ventures.usercenter.view.UserCollectionFragment;
import com.pelnelix.ventures.widget.TMTitleBar;
import com.quavovik.tm_new_time.container.TMWebContainerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5: the member's favourites and reading history from the server, opened from the user
 * centre: delete, clear, and opening an item by the screen its record names (or its page).
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionsAndHistoryTest {
    /**
     * A native record: "native" true, "src" set to a full activity class name and "paramStr"
     * passed on. The favourites test asserts that this value arrives as the "paramStr" extra.
     */
    private static final String NATIVE_ABOUT = "{\"androidInfo\": {\"native\": true, "
            + "\"src\": \"com.pelnelix.ventures.usercenter.view.PcAboutActivity\", \"paramStr\": \"from-list\", \"wwwFolder\": \"\"}}";

    @Before
    public void setUp() {
        Uc.start();
        Uc.login(Uc.READER, Uc.READER_PASSWORD);
    }

    /**
     * One row shape serves both tables; only the id key differs ("star_id" or "footprint_id").
     * Every row carries the NATIVE_ABOUT extend and a fixed create_time.
     */
    private static Map<String, Object> record(String idKey, long id, String title) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(idKey, id);
        m.put("member_id", 1L);
        m.put("type", 1L);
        m.put("title", title);
        m.put("pic", "");
        m.put("extend", NATIVE_ABOUT);
        m.put("create_time", 1767398400L);
        return m;
    }

    /** Opens the user centre and taps one of its header entries. */
    private static Intent fromUserCentre(String entry) {
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        RecyclerView header = centre.findViewById(R.id.rv_header_function);
        try {
            Uc.await(() -> Uc.withText(header, entry) != null);
        } catch (AssertionError e) {
            // A header entry that never appears fails with Uc.screen() as the message and the
            // original error as the cause.
            throw new AssertionError(Uc.screen(), e);
        }
        Uc.tap(Uc.row(header, entry));
        return shadowOf(centre).getNextStartedActivity();
    }

    private static boolean has(String table, String idKey, long id) {
        for (Map<String, Object> m : Uc.table(table)) {
            // Ids are compared through Number.longValue, so any integer type stored in the row
            // matches. A row without the key throws a NullPointerException.
            if (((Number) m.get(idKey)).longValue() == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void favouritesOpenByTheirRecordAndDelete() {
        // Id 3 is new here. Ids 1 and 2 and the video row are expected from the server's existing
        // data, as the later asserts on star 1 and star 2 show.
        Uc.table("stars").add(record("star_id", 3, "关于本应用"));
        Intent intent = fromUserCentre("收藏");
        assertEquals(UserCollectionActivity.class.getName(), intent.getComponent().getClassName());
        UserCollectionActivity collection = Robolectric.buildActivity(UserCollectionActivity.class, intent).setup().get();
        Uc.awaitText("城市绿道全线贯通");
        List<Fragment> pages = new ArrayList<>();
        // Only UserCollectionFragment pages are kept, in the fragment manager's order. The test
        // takes index 0 as the articles list and index 1 as the videos list.
        for (Fragment f : collection.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCollectionFragment) {
                pages.add(f);
            }
        }
        RecyclerView articles = pages.get(0).getView().findViewById(R.id.collection_list);
        assertTrue(Uc.screen().contains("关于本应用"));
        // The video title is absent from the articles list and is found in the second page's list
        // instead.
        assertNull(Uc.withText(articles, "航拍：秋日湿地"));

        // a record naming a screen of the app opens it; a page opens in the web container
        Uc.tap(Uc.row(articles, "关于本应用"));
        Intent opened = shadowOf(collection).getNextStartedActivity();
        assertEquals(PcAboutActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("from-list", opened.getStringExtra("paramStr"));
        Uc.tap(Uc.row(articles, "城市绿道全线贯通"));
        opened = shadowOf(collection).getNextStartedActivity();
        assertEquals(TMWebContainerActivity.class.getName(), opened.getComponent().getClassName());
        // "param" is a JSON object whose "urlStr" points at the local server and ends with the
        // article's page path.
        String url = GsonUtil.gson.fromJson(opened.getStringExtra("param"), Map.class).get("urlStr").toString();
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith("/news/1001.html"));

        // edit: pick one, delete it on the server
        TextView edit = collection.<TMTitleBar>findViewById(R.id.title_bar).getRightTextView();
        Uc.tap(edit);
        // Entering edit mode changes the right title text to "取消".
        assertEquals("取消", edit.getText().toString());
        Uc.tap(Uc.row(articles, "城市绿道全线贯通"));
        TextView delete = pages.get(0).getView().findViewById(R.id.delete_tv_2);
        // Selecting one row shows a count of one in the delete button's text.
        assertEquals("删除(1)", delete.getText().toString());
        Uc.tap(delete);
        Uc.await(() -> !has("stars", "star_id", 1));
        Uc.await(() -> Uc.withText(articles, "城市绿道全线贯通") == null);
        // Only the selected favourite is removed: star 1 goes and star 2 stays.
        assertTrue(has("stars", "star_id", 2));

        // the videos, on the other page
        RecyclerView videos = pages.get(1).getView().findViewById(R.id.collection_list);
        Uc.row(videos, "航拍：秋日湿地");
    }

    @Test
    public void historyGroupsByDayOpensByItsRecordDeletesAndClears() {
        // The added record sits alongside the server's existing footprints, which are spread over
        // several days.
        Uc.table("footprints").add(record("footprint_id", 3, "关于本应用"));
        Intent intent = fromUserCentre("历史");
        assertEquals(PcUserHistoryActivity.class.getName(), intent.getComponent().getClassName());
        PcUserHistoryActivity history = Robolectric.buildActivity(PcUserHistoryActivity.class, intent).setup().get();
        Uc.awaitText("地铁新线开通试运营");
        RecyclerView list = history.findViewById(R.id.history_rv);
        String screen = Uc.screen();
        // Rows are grouped under day headings; "更早" appears as a heading for older entries.
        assertTrue(screen.contains("更早"));
        assertTrue(screen.contains("周末天气：晴转多云"));

        Uc.tap(Uc.row(list, "关于本应用"));
        Intent opened = shadowOf(history).getNextStartedActivity();
        assertEquals(PcAboutActivity.class.getName(), opened.getComponent().getClassName());

        TextView edit = history.<TMTitleBar>findViewById(R.id.title_bar).getRightTextView();
        Uc.tap(edit);
        Uc.tap(Uc.row(list, "地铁新线开通试运营"));
        // delete_tv_2 removes only the selected row, footprint 1.
        Uc.tap(history.findViewById(R.id.delete_tv_2));
        Uc.await(() -> !has("footprints", "footprint_id", 1));
        Uc.await(() -> !Uc.screen().contains("地铁新线开通试运营"));

        Uc.tap(edit);
        // delete_tv_1 clears every footprint, but only after the dialog's positive button; the
        // table ends empty.
        Uc.tap(history.findViewById(R.id.delete_tv_1));
        Uc.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        Uc.await(() -> Uc.table("footprints").isEmpty());
        Uc.await(() -> !Uc.screen().contains("周末天气：晴转多云"));
        // With nothing left, the delete bar is hidden.
        assertEquals(View.GONE, history.findViewById(R.id.delete_ll).getVisibility());
    }
}
