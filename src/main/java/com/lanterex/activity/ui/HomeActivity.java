/*
 * Builds the home tab's row of page tabs from the start config stored by TMSharedPUtil, putting
 * one page per saved channel in place of the config's first NewsFragment entry, and shows one page
 * at a time in the centre. buildPages removes the fragments tagged "page…" and clears the lists;
 * addPage then appends each page's JSON and its tab at the same index, so pages, pageTitles and
 * the tag "page"+index stay in step. showPage creates the page's class by name: a non-fragment is
 * started as an activity, and a fragment is added once, then shown or hidden. When no channels are
 * saved, onCreate fetches them, saves them and rebuilds; a RESULT_OK return from
 * ChannelSelectedActivity rebuilds too.
 */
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
import com.lanterex.action.web.GetChannelsByWeb;
import com.lanterex.activity.R;
import com.lanterex.activity.fragment.NewsFragment;
import com.lanterex.controller.ActionController;
import com.lanterex.controller.IResultListener;
import com.lanterex.entry.TopChannel;
import com.lanterex.manager.PeopleUpdateManager;
import com.lanterex.manager.channel.ChannelDataUtils;
import com.pelnelix.ventures.activity.popup.ActivityPopupLoader;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.share.event.TablayoutEvent;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.change_activity.TablayoutChange;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tab 0, the home screen and the bottom-navigation host: its centre shows the module pages that
 * the start config lists ({title, androidInfo:{src, native, paramStr}}), each created by class
 * name with the bundle keys the modules read. The config's news channel pages give way to the
 * user's channels (ChannelDataUtils: a new user's come from the server), which the edit entry
 * beside the page tabs rearranges.
 */
public class HomeActivity extends BaseTabActivity implements TablayoutChange {
    /**
     * Request code for the channel editor opened by the edit entry; onActivityResult rebuilds the
     * pages only for this code together with RESULT_OK.
     */
    private static final int REQUEST_CHANNELS = 1;

    /** Whether the home screen is in the background (the audio bar reads it). */
    public static boolean isPause;

    private LinearLayout pageTabs;
    private View center;
    /**
     * Page JSON objects in tab order; an index here is also the tab's index in pageTitles and the
     * suffix of the fragment tag "page"+index.
     */
    private final List<JsonObject> pages = new ArrayList<>();
    private final List<TextView> pageTitles = new ArrayList<>();
    /**
     * Index of the page on screen, or -1 when none is; showPage ignores a request for this index,
     * and buildPages resets it so that page 0 can show again after a rebuild.
     */
    private int currentPage = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With an empty page list showPage returns at once, so nothing shows when the config
        // yields no pages.
        showPage(0);
        // No saved channels: they are asked for from the server, and until they arrive the
        // config's own news pages stay.
        if (ChannelDataUtils.getInstance().getChannels().isEmpty()) {
            ActionController.postWeb(this, GetChannelsByWeb.class, null, new IResultListener() {
                @Override
                public void onStart() {
                }

                @Override
                @SuppressWarnings("unchecked")
                public void onFinish(Map<String, Object> result) {
                    // The "channels", "classifys" and "locals" lists are stored and persisted
                    // before the rebuild, so buildPages reads the new channels.
                    ChannelDataUtils.getInstance().setChannels((List<TopChannel>) result.get("channels"));
                    ChannelDataUtils.getInstance().setClassifys((List<TopChannel>) result.get("classifys"));
                    ChannelDataUtils.getInstance().setLocals((List<TopChannel>) result.get("locals"));
                    ChannelDataUtils.getInstance().saveCustomChannels();
                    // buildPages sets currentPage back to -1, so this showPage(0) is not skipped
                    // even if page 0 was already on screen.
                    buildPages();
                    showPage(0);
                }

                // the start config's pages stay
                @Override
                public void onFail(int code) {
                }

                @Override
                public void isHasMoreData(boolean isHasMoreData) {
                }
            });
        }
        PeopleUpdateManager.getInstance().checkUpdate(this);
    }

    @Override
    protected View getCenterView() {
        // The centre and its tab row are kept in fields because buildPages and addPage use them on
        // every later rebuild.
        center = inflater.inflate(R.layout.home_center, null);
        pageTabs = center.findViewById(R.id.home_page_tabs);
        center.findViewById(R.id.home_channel_edit).setOnClickListener(
                v -> startActivityForResult(new Intent(this, ChannelSelectedActivity.class), REQUEST_CHANNELS));
        buildPages();
        return center;
    }

    /**
     * The tabs of the start config's pages, the user's channels in the place of its news pages.
     */
    private void buildPages() {
        // Fragments of the previous build go first: otherwise showPage would find an old fragment
        // by the tag "page"+index and show it for a different page at the same index.
        androidx.fragment.app.FragmentTransaction removal = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.getTag() != null && fragment.getTag().startsWith("page")) {
                removal.remove(fragment);
            }
        }
        // Committed now so that findFragmentByTag no longer finds the removed fragments when
        // showPage runs next.
        removal.commitNowAllowingStateLoss();
        pages.clear();
        pageTitles.clear();
        pageTabs.removeAllViews();
        currentPage = -1;
        List<TopChannel> channels = ChannelDataUtils.getInstance().getChannels();
        // news turns true at the first NewsFragment entry; it keeps later news entries from adding
        // the channels twice, and it decides whether the channel edit entry shows.
        boolean news = false;
        JsonArray config = null;
        String json = TMSharedPUtil.getTMStartConfig(this);
        if (!TextUtils.isEmpty(json)) {
            config = GsonUtil.gson.fromJson(json, JsonArray.class);
        }
        if (config != null) {
            for (int i = 0; i < config.size(); i++) {
                JsonObject page = config.get(i).getAsJsonObject();
                // Entries without androidInfo get no tab, since showPage reads that object.
                if (!page.has("androidInfo")) {
                    continue;
                }
                JsonObject info = page.getAsJsonObject("androidInfo");
                boolean isNews = info.has("src") && NewsFragment.class.getName().equals(info.get("src").getAsString());
                // Example: config [A, News, News, B] with channels [c1, c2] gives tabs A, c1, c2,
                // B; with no channels it gives A, News, News, B.
                if (channels.isEmpty() || !isNews) {
                    addPage(page);
                } else if (!news) {
                    for (TopChannel channel : channels) {
                        addPage(channelPage(channel));
                    }
                }
                news |= isNews;
            }
        }
        // The empty view shows when no page was added, for example when no start config is stored.
        center.findViewById(R.id.home_empty).setVisibility(pages.isEmpty() ? View.VISIBLE : View.GONE);
        // The edit entry shows whenever the config has a news page, even while the channels are
        // still empty.
        center.findViewById(R.id.home_channel_edit).setVisibility(news ? View.VISIBLE : View.GONE);
    }

    private void addPage(JsonObject page) {
        // The index is taken before the add, so it equals this page's position in pages and
        // pageTitles, and the tab's click shows this page.
        final int index = pages.size();
        pages.add(page);
        TextView title = (TextView) inflater.inflate(R.layout.home_page_tab, pageTabs, false);
        title.setText(page.has("title") ? page.get("title").getAsString() : "");
        title.setOnClickListener(v -> showPage(index));
        pageTabs.addView(title);
        pageTitles.add(title);
    }

    /** A news channel's page as the start config gives one, with the keys NewsFragment reads. */
    private static JsonObject channelPage(TopChannel channel) {
        // These keys travel as the JSON string paramStr; showPage copies its primitive fields into
        // the fragment's arguments, so a category id of 12 reaches NewsFragment as categoryid "12"
        // and key "news_12".
        JsonObject param = new JsonObject();
        param.addProperty("categoryid", channel.getCategory_id());
        param.addProperty("categorytype", channel.getCategory_type());
        param.addProperty("key", "news_" + channel.getCategory_id());
        param.addProperty("pDir", "news");
        param.addProperty("name", channel.getCategory_name());
        JsonObject info = new JsonObject();
        info.addProperty("src", NewsFragment.class.getName());
        info.addProperty("native", 1);
        info.addProperty("paramStr", param.toString());
        JsonObject page = new JsonObject();
        page.addProperty("title", channel.getCategory_name());
        page.add("androidInfo", info);
        return page;
    }

    /** The channels edited: the pages follow them. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHANNELS && resultCode == RESULT_OK) {
            buildPages();
            showPage(0);
        }
    }

    /**
     * Shows the page at index: an activity module is started, a fragment module replaces the
     * centre (made once, kept by its tag).
     */
    public void showPage(int index) {
        // Indices out of range and the page already on screen are ignored; an activity module
        // never becomes currentPage, so tapping its tab again starts it again.
        if (index < 0 || index >= pages.size() || index == currentPage) {
            return;
        }
        JsonObject info = pages.get(index).getAsJsonObject("androidInfo");
        String src = info.has("src") ? info.get("src").getAsString() : "";
        // A missing or JSON-null paramStr becomes an empty string, which is passed on as it is.
        String param = info.has("paramStr") && !info.get("paramStr").isJsonNull() ? info.get("paramStr").getAsString() : "";
        try {
            // An empty or unknown class name throws ClassNotFoundException and ends in the toast
            // below.
            Class<?> module = Class.forName(src);
            if (!Fragment.class.isAssignableFrom(module)) {
                // Activity modules get only the "param" extra and leave the centre and currentPage
                // as they were.
                startActivity(new Intent(this, module).putExtra("param", param));
                return;
            }
            // The tag ties the fragment to its tab index, so it is created once per build and
            // found again on later taps.
            String tag = "page" + index;
            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment == null) {
                // newInstance needs an accessible no-argument constructor; a failure is a
                // ReflectiveOperationException, caught below.
                fragment = (Fragment) module.newInstance();
                Bundle args = new Bundle();
                // The same paramStr is stored under several keys, so modules that read any one of
                // them find it.
                args.putString("title", pages.get(index).has("title") ? pages.get(index).get("title").getAsString() : "");
                args.putString("androidParam", param);
                args.putString("param", param);
                args.putString("json_parameter", param);
                args.putBoolean("is_need_title_bar", false);
                // a module that reads its own keys (a news channel's categoryid, key, ...) finds
                // them in paramStr's fields
                JsonObject fields = param.startsWith("{") ? GsonUtil.gson.fromJson(param, JsonObject.class) : null;
                // fields is null for a paramStr that is not an object; otherwise each primitive
                // field whose key is not already set above is copied as a string (numbers too),
                // while objects, arrays and nulls are skipped.
                if (fields != null) {
                    for (String key : fields.keySet()) {
                        if (fields.get(key).isJsonPrimitive() && !args.containsKey(key)) {
                            args.putString(key, fields.get(key).getAsString());
                        }
                    }
                }
                fragment.setArguments(args);
                transaction.add(R.id.home_page_container, fragment, tag);
            } else {
                transaction.show(fragment);
            }
            // The previous fragment is hidden, not removed, so it keeps its state until its tab is
            // tapped again.
            if (currentPage >= 0) {
                Fragment shown = getSupportFragmentManager().findFragmentByTag("page" + currentPage);
                if (shown != null) {
                    transaction.hide(shown);
                }
            }
            // Committed at once, so a later showPage or buildPages finds the added fragment by its
            // tag.
            transaction.commitNowAllowingStateLoss();
            currentPage = index;
            // the channel on screen, which its list (a playing video) and the audio bar ask for
            ChannelDataUtils.getInstance().setCurrentTagId(fragment.getArguments() == null ? null
                    : fragment.getArguments().getString("categoryid"));
            // Only the tab at index is marked selected; every other tab is cleared.
            for (int i = 0; i < pageTitles.size(); i++) {
                pageTitles.get(i).setSelected(i == index);
            }
        } catch (ReflectiveOperationException | ClassCastException e) {
            // A class that cannot be found or created, or a cast that fails, shows the class name
            // in a toast.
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
        // Registered only while resumed and unregistered in onPause, so TablayoutEvents posted
        // while another screen is in front do not reach this one.
        EventBus.getDefault().register(this);
        ActivityPopupLoader.getInstance().show(this);
    }

    /** A module page one level down hides the bottom bar, its first level shows it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTablayout(TablayoutEvent event) {
        findViewById(R.id.bottom_lay).setVisibility(event.isHide() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        EventBus.getDefault().unregister(this);
    }
}
