package com.lanterex.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanterex.activity.R;
import com.lanterex.manager.PeopleUpdateManager;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.change_activity.TablayoutChange;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab 0, the home screen and the bottom-navigation host: its centre shows the module pages that
 * the start config lists ({title, androidInfo:{src, native, paramStr}}), each created by class
 * name with the bundle keys the modules read.
 */
public class HomeActivity extends BaseTabActivity implements TablayoutChange {
    /** Whether the home screen is in the background (the audio bar reads it). */
    public static boolean isPause;

    private LinearLayout pageTabs;
    private final List<JsonObject> pages = new ArrayList<>();
    private final List<TextView> pageTitles = new ArrayList<>();
    private int currentPage = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage(0);
        PeopleUpdateManager.getInstance().checkUpdate(this);
    }

    @Override
    protected View getCenterView() {
        View center = inflater.inflate(R.layout.home_center, null);
        pageTabs = center.findViewById(R.id.home_page_tabs);
        JsonArray config = null;
        String json = TMSharedPUtil.getTMStartConfig(this);
        if (!TextUtils.isEmpty(json)) {
            config = GsonUtil.gson.fromJson(json, JsonArray.class);
        }
        if (config != null) {
            for (int i = 0; i < config.size(); i++) {
                JsonObject page = config.get(i).getAsJsonObject();
                if (!page.has("androidInfo")) {
                    continue;
                }
                final int index = pages.size();
                pages.add(page);
                TextView title = (TextView) inflater.inflate(R.layout.home_page_tab, pageTabs, false);
                title.setText(page.has("title") ? page.get("title").getAsString() : "");
                title.setOnClickListener(v -> showPage(index));
                pageTabs.addView(title);
                pageTitles.add(title);
            }
        }
        center.findViewById(R.id.home_empty).setVisibility(pages.isEmpty() ? View.VISIBLE : View.GONE);
        return center;
    }

    /**
     * Shows the page at index: an activity module is started, a fragment module replaces the
     * centre (made once, kept by its tag).
     */
    public void showPage(int index) {
        if (index < 0 || index >= pages.size() || index == currentPage) {
            return;
        }
        JsonObject info = pages.get(index).getAsJsonObject("androidInfo");
        String src = info.has("src") ? info.get("src").getAsString() : "";
        String param = info.has("paramStr") && !info.get("paramStr").isJsonNull() ? info.get("paramStr").getAsString() : "";
        try {
            Class<?> module = Class.forName(src);
            if (!Fragment.class.isAssignableFrom(module)) {
                startActivity(new Intent(this, module).putExtra("param", param));
                return;
            }
            String tag = "page" + index;
            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment == null) {
                fragment = (Fragment) module.newInstance();
                Bundle args = new Bundle();
                args.putString("title", pages.get(index).has("title") ? pages.get(index).get("title").getAsString() : "");
                args.putString("androidParam", param);
                args.putString("param", param);
                args.putString("json_parameter", param);
                args.putBoolean("is_need_title_bar", false);
                fragment.setArguments(args);
                transaction.add(R.id.home_page_container, fragment, tag);
            } else {
                transaction.show(fragment);
            }
            if (currentPage >= 0) {
                Fragment shown = getSupportFragmentManager().findFragmentByTag("page" + currentPage);
                if (shown != null) {
                    transaction.hide(shown);
                }
            }
            transaction.commitNowAllowingStateLoss();
            currentPage = index;
            for (int i = 0; i < pageTitles.size(); i++) {
                pageTitles.get(i).setSelected(i == index);
            }
        } catch (ReflectiveOperationException | ClassCastException e) {
            toast(getString(R.string.home_page_missing, src));
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected int getTabIndex() {
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }
}
