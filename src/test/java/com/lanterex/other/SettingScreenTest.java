/*
 * Checks SettingActivity by walking its view tree rather than by ids. collect gathers every view
 * of a type, find returns the first TextView with exactly the given text, and appNames keeps plain
 * clickable TextViews other than the font-size row. Switches are addressed by position, so the
 * test depends on their order in the layout. The second screen is only created, not resumed, to
 * check what the views read from saved settings before anything else runs.
 */
package com.lanterex.other;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.lanterex.activity.TestServer;
import com.lanterex.activity.ui.SettingActivity;
import com.lanterex.base.App;
import com.lanterex.manager.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Settings: the popular apps come from the server (four at most) and from the saved copy when
 * the screen opens again; each switch and the text size is saved and read back where the app
 * reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {

    /**
     * Parents are added before their children, so the list follows layout order.
     */
    private static void collect(View view, Class<?> type, List<View> into) {
        if (type.isInstance(view)) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }

    /**
     * Returns null when no TextView has the exact text.
     */
    private static TextView find(View root, String text) {
        List<View> texts = new ArrayList<>();
        collect(root, TextView.class, texts);
        for (View v : texts) {
            if (text.equals(((TextView) v).getText().toString())) {
                return (TextView) v;
            }
        }
        return null;
    }

    private static List<String> appNames(SettingActivity screen) {
        List<View> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), TextView.class, texts);
        List<String> names = new ArrayList<>();
        for (View v : texts) {
            String s = ((TextView) v).getText().toString();
            // The exact class match leaves out subclasses such as Button and Switch; the font-size
            // row is a clickable TextView too, so it is dropped by its prefix.
            if (v.getClass() == TextView.class && v.hasOnClickListeners() && !s.startsWith("正文字号")) {
                names.add(s);
            }
        }
        return names;
    }

    @Test
    public void hotAppsShowAndSwitchesAreKept() {
        TestServer.start();
        ActivityController<SettingActivity> first = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity screen = first.get();
        // Apps arrive from the server after setup; the wait ends at four names.
        TestServer.await(() -> appNames(screen).size() == 4);
        assertEquals("城市服务", appNames(screen).get(0));

        List<View> switches = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), Switch.class, switches);
        assertEquals(3, switches.size());
        ((Switch) switches.get(0)).performClick();
        ((Switch) switches.get(1)).performClick();
        // The third switch starts checked, so its click turns it off.
        assertTrue(((Switch) switches.get(2)).isChecked());
        ((Switch) switches.get(2)).performClick();
        assertFalse(SettingManager.getPushEnabled(screen));
        assertTrue(SettingManager.getNightMode2(screen));
        assertTrue(SettingManager.getWifiDownloadImage(screen));
        // Besides the saved settings, the clicks also set the static App.isOnlyWifiForList flag.
        assertTrue(App.isOnlyWifiForList);
        ((Switch) switches.get(1)).performClick();
        // A second click on the middle switch turns its saved value back off.
        assertFalse(SettingManager.getWifiDownloadImage(screen));
        // the articles' text size: small at first, large once chosen
        TextView size = find(screen.getWindow().getDecorView(), "正文字号：小");
        size.performClick();
        android.app.AlertDialog sizes = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Clicking list position 0 picks the first size, which saves font size 1 and labels the
        // row "大".
        sizes.getListView().performItemClick(null, 0, 0);
        assertEquals(1, SettingManager.getFontSize(screen));
        // The label is updated later, so the looper is drained before it is read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("正文字号：大", size.getText().toString());
        // The first screen runs through to destroy before the second is built, so the second reads
        // only what was saved.
        first.pause().stop().destroy();

        // opened again: the switches show what was saved, the apps come from the saved copy first
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).create().get();
        switches.clear();
        collect(again.getWindow().getDecorView(), Switch.class, switches);
        assertTrue(((Switch) switches.get(0)).isChecked());
        assertFalse(((Switch) switches.get(1)).isChecked());
        assertFalse(((Switch) switches.get(2)).isChecked());
        assertTrue(find(again.getWindow().getDecorView(), "正文字号：大") != null);
        // Four names again, first from the saved copy; the wait also allows for a later server
        // answer.
        TestServer.await(() -> appNames(again).size() == 4);
    }
}
