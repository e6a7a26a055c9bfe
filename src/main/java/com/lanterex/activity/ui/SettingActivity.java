/*
 * Builds the settings screen in code: three switches whose states are read from SettingManager and
 * written back when changed, a text-size line that opens FontSizeDialog, and a container for the
 * popular apps. SettingController then loads those apps, first from a file and then from the web.
 * setHotAppData rebuilds the container on each call, so a later list replaces an earlier one.
 */
package com.lanterex.activity.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.activity.controller.SettingController;
import com.lanterex.activity.widget.FontSizeDialog;
import com.lanterex.entry.HotApp;
import com.lanterex.manager.PushSettingManager;
import com.lanterex.manager.SettingManager;

import java.util.List;

/**
 * Settings: night mode, pictures on Wi-Fi only, push and the articles' text size, kept by
 * SettingManager; below them the popular apps the server recommends.
 */
public class SettingActivity extends MActivity {
    private LinearLayout hotApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting_title);
        hideNextBtn();
        SettingController controller = new SettingController(this);
        controller.getHotDataByFile();
        controller.getHotDataByWeb();
    }

    @Override
    protected View getCenterView() {
        LinearLayout center = new LinearLayout(this);
        center.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        center.setPadding(padding, padding, padding, padding);
        center.addView(toggle(R.string.setting_night_mode, SettingManager.getNightMode2(this),
                (button, on) -> {
                    SettingManager.setNightMode2(on, this);
                    // The new mode is stored first; then isNightMode is set and setStyle restyles
                    // this screen at once.
                    isNightMode = on;
                    setStyle();
                }));
        center.addView(toggle(R.string.setting_wifi_images, SettingManager.getWifiDownloadImage(this),
                (button, on) -> SettingManager.setWifiDownloadImage(on, this)));
        center.addView(toggle(R.string.setting_push, SettingManager.getPushEnabled(this),
                (button, on) -> {
                    SettingManager.setPushEnabled(on, this);
                    // Push is started or stopped right after the flag is saved, so the push state
                    // follows the switch.
                    if (on) {
                        PushSettingManager.startPush(this);
                    } else {
                        PushSettingManager.stopPush(this);
                    }
                }));
        TextView fontSize = new TextView(this);
        fontSize.setPadding(0, 24, 0, 24);
        fontSize.setText(fontSizeText());
        // The label is read again from SettingManager when the dialog closes, picking up any size
        // chosen in it.
        fontSize.setOnClickListener(v -> new FontSizeDialog(this).show()
                .setOnDismissListener(dialog -> fontSize.setText(fontSizeText())));
        center.addView(fontSize);
        hotApps = new LinearLayout(this);
        hotApps.setOrientation(LinearLayout.VERTICAL);
        center.addView(hotApps);
        return center;
    }

    private String fontSizeText() {
        // The stored size is turned into its display text by getFontText and then put into the
        // setting_font_size string.
        return getString(R.string.setting_font_size, SettingManager.getFontText(SettingManager.getFontSize(this)));
    }

    /**
     * Builds one switch; the listener is attached after setChecked, so setting the initial state
     * does not fire it.
     */
    private Switch toggle(int text, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        Switch toggle = new Switch(this);
        toggle.setText(text);
        toggle.setChecked(checked);
        toggle.setOnCheckedChangeListener(listener);
        return toggle;
    }

    /** Shows the popular apps; a tap opens the app's page. */
    public void setHotAppData(List<HotApp> apps) {
        // Old items are cleared before the null check, so a null list leaves the section empty.
        hotApps.removeAllViews();
        if (apps == null) {
            return;
        }
        for (HotApp app : apps) {
            TextView item = new TextView(this);
            item.setText(app.getName());
            item.setPadding(0, 24, 0, 24);
            // Each app's URL is opened with a VIEW intent, letting the system choose the handler.
            item.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getUrl()))));
            hotApps.addView(item);
        }
    }

    @Override
    protected View getBottomView() {
        return null;
    }

    @Override
    protected void next() {
    }
}
