/*
 * Drives the home screen and the screens next to it under Robolectric, against the local test
 * server. Most tests save a start config built from page(...) through TMSharedPUtil before
 * HomeActivity is created. They then click tabs, post bridge messages or send broadcasts, and
 * check views, toasts, started activities and loaded page URLs. The @Before method starts the
 * server, stores an open count of 1 and installs ExitGuard, so an exit from the home throws Exit
 * instead of ending the JVM. The @After method removes the guard. Tests that change the stub
 * server's shared data set it back themselves.
 */
package com.lanterex.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.pengpai.AnalyticsWebInterface;
import com.example.pengpai.MainFragmentQingHai;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanterex.activity.fragment.MyGovcenterWebViewFragment;
import com.lanterex.activity.fragment.NewsFragment;
import com.lanterex.activity.ui.GovCenterMainActivity;
import com.lanterex.activity.ui.HomeActivity;
import com.lanterex.activity.ui.MyActivity;
import com.lanterex.activity.ui.PaperActivity;
import com.lanterex.activity.ui.SettingActivity;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMSharedP;
import com.quavovik.tm_new_time.WebPages;
import com.quavovik.tm_own_find.view.advanced.DiscoverAdvancedEntranceFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: the home's module pages from the start config, the bottom tabs and the exit,
 * the gov centre tab, the single screens' frame and the network notice.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One guard per test instance. release() must uninstall it, or the replacing security manager
     * stays installed for later tests.
     */
    private final ExitGuard exit = new ExitGuard();

    @Before
    public void agreed() {
        TestServer.start();
        TMSharedP.putInt(app, "open_times", "open_times", 1);
        exit.install();
    }

    @After
    public void release() {
        exit.uninstall();
    }

    /**
     * Builds one page entry of the start config, with native fixed to 1. param is inserted as it
     * stands, so callers pass an already quoted and escaped JSON string literal, such as "\"\""
     * for an empty paramStr.
     */
    private static String page(String title, String src, String param) {
        return "{\"title\":\"" + title + "\",\"androidInfo\":{\"src\":\"" + src + "\",\"native\":1,\"paramStr\":" + param + "}}";
    }

    /**
     * The config is saved before the activity is built, so the pages exist by the time setup()
     * returns.
     */
    private HomeActivity home(String config) {
        TMSharedPUtil.saveTMStartConfig(app, config);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void theSplashOpensTheHomeWithTheConfiguredPages() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The base config loads asynchronously, so the test waits for it before it looks for the
        // started service.
        TestServer.await(() -> TMSharedPUtil.getTMBaseConfig(app) != null);
        Intent service = shadowOf(app).getNextStartedService();
        // Robolectric only records started services, so the user-centre config service is created
        // and run by hand from the recorded intent.
        Robolectric.buildService(com.pelnelix.ventures.navigation.service.GetUserCenterConfigService.class, service).create().startCommand(0, 1);
        TestServer.await(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        LinearLayout tabs = home.findViewById(R.id.home_page_tabs);
        // The six tabs, the first title and categoryid "3" all come from the test server's start
        // config, not from this test.
        assertEquals(6, tabs.getChildCount());
        assertEquals("推荐", ((TextView) tabs.getChildAt(0)).getText().toString());
        Fragment first = home.getSupportFragmentManager().findFragmentByTag("page0");
        assertTrue(first instanceof NewsFragment);
        assertEquals("3", first.getArguments().getString("categoryid"));
        assertTrue(tabs.getChildAt(0).isSelected());
    }

    @Test
    public void switchingPagesShowsEachModuleOnceAndAMissingModuleLeavesThePageAsItWas() {
        // Three pages: a discover fragment with a JSON param, a class name that does not exist,
        // and a news fragment.
        HomeActivity home = home("[" + page("发现", "com.quavovik.tm_own_find.view.advanced.DiscoverAdvancedEntranceFragment", "\"{\\\"pageID\\\":1}\"")
                + "," + page("旧版", "com.lanterex.activity.fragment.NoSuchFragment", "\"\"")
                + "," + page("推荐", "com.lanterex.activity.fragment.NewsFragment", "\"{\\\"categoryid\\\":\\\"1\\\",\\\"key\\\":\\\"news_1\\\",\\\"pDir\\\":\\\"news\\\"}\"") + "]");
        LinearLayout tabs = home.findViewById(R.id.home_page_tabs);
        Fragment discover = home.getSupportFragmentManager().findFragmentByTag("page0");
        assertTrue(discover instanceof DiscoverAdvancedEntranceFragment);
        // The paramStr text reaches the fragment unparsed, under "androidParam".
        assertEquals("{\"pageID\":1}", discover.getArguments().getString("androidParam"));

        // Clicking the missing module's tab keeps page 0 current and shows a toast naming the
        // missing class.
        tabs.getChildAt(1).performClick();
        assertEquals(0, home.getCurrentPage());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("NoSuchFragment"));

        // Switching pages hides fragments instead of replacing them. The same discover instance is
        // hidden, then shown again on tab 0, while page2 is hidden in turn.
        tabs.getChildAt(2).performClick();
        assertEquals(2, home.getCurrentPage());
        assertTrue(discover.isHidden());
        tabs.getChildAt(0).performClick();
        assertFalse(discover.isHidden());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("page2").isHidden());
    }

    /** The home with the ask-politics page. */
    private HomeActivity politics() {
        // Points the base config domain at TMServerConfig.BASE_URL before the home with the single
        // ask-politics page is built.
        TMSharedPUtil.saveTMBaseConfig(app, "{\"domain\":\"" + TMServerConfig.BASE_URL + "\"}");
        return home("[" + page("问政", MainFragmentQingHai.class.getName(), "\"\"") + "]");
    }

    private static ShadowWebView page(HomeActivity home) {
        return WebPages.page(home, com.example.pengpai.R.id.view_web);
    }

    /** What the page posts to its bridge. */
    private static void post(HomeActivity home, String message) {
        ((AnalyticsWebInterface) page(home).getJavascriptInterface("android")).postMessage(message);
        WebPages.idle();
    }

    @Test
    public void theAskPoliticsPageUploadsTwoPicturesFromTheHomeAndHearsACancel() throws IOException {
        // The storage and camera permissions are granted up front, because the test expects the
        // upload request to go straight to an activity started for result.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        HomeActivity home = politics();
        // Type 0 with maxCount 3. Two files are picked below, so fewer than the maximum are
        // returned.
        post(home, "{\"fcName\":\"uploadFile\",\"data\":{\"type\":0,\"maxCount\":3}}");
        ClipData picks = null;
        // Writes two four-byte files to the cache directory. The first file creates the ClipData,
        // and the second is added to it as an item.
        for (String name : new String[]{"a.png", "b.png"}) {
            File file = new File(app.getCacheDir(), name);
            Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            if (picks == null) {
                picks = ClipData.newRawUri("", Uri.fromFile(file));
            } else {
                picks.addItem(new ClipData.Item(Uri.fromFile(file)));
            }
        }
        Intent picked = new Intent();
        picked.setClipData(picks);
        // Delivers the picks as the result of the activity that the bridge started.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        // The upload runs asynchronously, so the test waits until the page receives a
        // javascript:uploadFileCallback call.
        TestServer.await(() -> page(home).getLastLoadedUrl().startsWith("javascript:uploadFileCallback"));
        String answer = page(home).getLastLoadedUrl();
        // The reply's JSON is cut out of the javascript URL, from the first '{' to the last '}'.
        JsonObject json = GsonUtil.gson.fromJson(answer.substring(answer.indexOf('{'), answer.lastIndexOf('}') + 1), JsonObject.class);
        assertEquals(200, json.get("code").getAsInt());
        assertEquals(2, json.getAsJsonArray("fileUrls").size());
        // Each returned URL is fetched from the server and must serve exactly the four bytes that
        // were written.
        for (JsonElement url : json.getAsJsonArray("fileUrls")) {
            try (InputStream in = new URL(url.getAsString()).openStream()) {
                assertEquals(4, in.readAllBytes().length);
            }
        }

        post(home, "{\"fcName\":\"uploadFile\",\"data\":{\"type\":0,\"maxCount\":3}}");
        // A cancelled pick still answers the page, with code -999.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(page(home).getLastLoadedUrl().contains("\"code\":-999"));
    }

    @Test
    public void aModulePageOneLevelDownHidesTheBottomBar() {
        HomeActivity home = politics();
        // Level 2 hides the bottom bar, and level 1 shows it again.
        post(home, "{\"fcName\":\"changePageLevel\",\"data\":{\"level\":2}}");
        assertEquals(View.GONE, home.findViewById(R.id.bottom_lay).getVisibility());
        post(home, "{\"fcName\":\"changePageLevel\",\"data\":{\"level\":1}}");
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottom_lay).getVisibility());
    }

    @Test
    public void theBottomTabsOpenTheirScreensAndTwoBacksEndTheApp() {
        // An empty page list shows the home's empty view, with tab0 selected.
        HomeActivity home = home("[]");
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_empty).getVisibility());
        assertTrue(home.findViewById(R.id.tab0).isSelected());
        // Screens and tab ids are matched by index: tab1 opens the gov centre, tab2 the paper and
        // tab3 the my screen.
        Class<?>[] screens = {GovCenterMainActivity.class, PaperActivity.class, MyActivity.class};
        int[] tabs = {R.id.tab1, R.id.tab2, R.id.tab3};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // MyActivity selects tab3 itself and holds the user-centre fragment.
        Activity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        assertTrue(my.findViewById(R.id.tab3).isSelected());
        assertTrue(((MyActivity) my).getSupportFragmentManager().findFragmentById(R.id.my_user_center)
                instanceof com.pelnelix.ventures.usercenter.UserCenterNew2Fragment);
        // A single screen opened before the exit, so the test can check that the exit finishes it
        // too.
        Activity single = Robolectric.buildActivity(SettingActivity.class).setup().get();

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only shows the exit notice toast and leaves the home open.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(app.getString(R.string.app_exit_notify_text), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // The second back calls System.exit(0), which ExitGuard turns into Exit. The home and the
        // earlier single screen are both finishing by then.
        try {
            home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the app goes on");
        } catch (ExitGuard.Exit e) {
            assertEquals(0, e.status);
        }
        assertTrue(home.isFinishing());
        assertTrue(single.isFinishing());
    }

    @Test
    public void theGovCentreShowsTheInstitutionPageOrItsOwnAndTheMoreInstitutionsPage() {
        // With "institution_url" set, the first fragment's web view loads that address. startsWith
        // allows parameters added after it.
        GovCenterMainActivity gov = Robolectric.buildActivity(GovCenterMainActivity.class,
                new Intent(app, GovCenterMainActivity.class).putExtra("institution_url", "http://127.0.0.1/gov/1")).setup().get();
        ViewPager pager = gov.findViewById(R.id.m_pager);
        WebView page = (WebView) ((MyGovcenterWebViewFragment) gov.getSupportFragmentManager().getFragments().get(0)).getView();
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://127.0.0.1/gov/1"));
        // The right tab moves the pager to item 1 and disables itself.
        gov.findViewById(R.id.tv_right_tab).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertFalse(gov.findViewById(R.id.tv_right_tab).isEnabled());

        // Without the extra, the first page loads the bundled asset page instead.
        GovCenterMainActivity own = Robolectric.buildActivity(GovCenterMainActivity.class).setup().get();
        WebView ownPage = (WebView) own.getSupportFragmentManager().getFragments().get(0).getView();
        assertTrue(shadowOf(ownPage).getLastLoadedUrl().startsWith("file:///android_asset/gov/index.html"));
    }

    @Test
    public void aSingleScreenHasTheTitleBarTheProgressLayerAndSwipeBack() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(app.getString(R.string.setting_title), ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // showProgress and hideProgress switch the progress layer between VISIBLE and GONE.
        screen.showProgress("加载中");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progress_layout).getVisibility());
        screen.hideProgress();
        assertEquals(View.GONE, screen.findViewById(R.id.progress_layout).getVisibility());

        // A swipe: down at x 10, moves to x 20 and then x 300 while y changes by only 2, and up at
        // x 310. This mostly horizontal drag finishes the screen.
        long t = android.os.SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 20, 200, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 202, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 310, 202, 0));
        assertTrue(screen.isFinishing());

        SettingActivity other = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The title bar's back area also finishes the screen.
        other.findViewById(R.id.back_layout).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void losingTheNetworkShowsItsNotice() {
        HomeActivity home = home("[]");
        assertNotNull(home);
        // Drops the active network, then sends the connectivity broadcast. Idling the main looper
        // runs the receiver, which shows the notice toast.
        shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("网络连接已断开", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHomeOffersANewerVersionAndNothingForTheSameOne() {
        HomeActivity home = home("[]");
        // Advancing the main looper six seconds lets the home's delayed work run. The test then
        // waits for the update dialog built from the server's reply.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        TestServer.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.pelnelix.ventures.navigation.widget.UpdateDialog);
        android.app.Dialog update = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        update.findViewById(R.id.cancelTv).performClick();
        assertFalse(update.isShowing());

        // Changes the stub server's config.latest_version map in place, so the next home gets
        // version 1.0.0 from the server.
        java.util.Map<String, Object> latest = stubserver.StubServer.data().get("config") instanceof java.util.Map
                ? (java.util.Map<String, Object>) ((java.util.Map<String, Object>) stubserver.StubServer.data().get("config")).get("latest_version") : null;
        latest.put("version", "1.0.0");
        // Clears the dialogs recorded so far, so the earlier update dialog does not count as a new
        // one.
        org.robolectric.shadows.ShadowDialog.reset();
        Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        // Idles the main looper for 1.5 seconds of wall time, so a server reply has time to arrive
        // and be handled before the test checks that no dialog appeared.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
        // Sets the version back to 2.1.0 for later tests. If an assertion fails first, the changed
        // value stays.
        latest.put("version", "2.1.0");
    }

    @Test
    public void theAudioBarShowsWhatPlaysAndOpensItsArticle() {
        String url = "http://127.0.0.1/audio/1.mp3";
        // Gives the URL a 60,000 ms duration in ShadowMediaPlayer, so the shadow player can
        // prepare that source.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(url),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60_000, 0));
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The music carries news id "n1", which the bar later passes on as the "id" extra.
        com.dd.music.entry.Music music = new com.dd.music.entry.Music();
        music.setMusicId("n1");
        music.setMusicName("早间新闻");
        music.setMusicUrl(url);
        music.setNewsId("n1");
        music.setNewsLink("1|n1");
        music.setNewsTagId("7");
        music.setNewsType("audio");
        java.util.ArrayList<com.dd.music.entry.Music> list = new java.util.ArrayList<>();
        list.add(music);
        com.dd.music.audio.DDAudioManager.getInstance(app).reFreshMusicList(list);
        // Plays through the manager singleton, then idles so the bar shows the playing title.
        com.dd.music.audio.DDAudioManager.getInstance(app).playByPosition(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View bar = screen.findViewById(R.id.seekView);
        assertEquals("早间新闻", ((TextView) bar.findViewById(R.id.tv_summary)).getText().toString());
        ((com.lanterex.activity.widget.SeekView) bar).onResume();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        Intent article = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.lanterex.activity.ui.NewsDetailActivity", article.getComponent().getClassName());
        assertEquals("n1", article.getStringExtra("id"));
        // Pauses the singleton player, so it does not keep playing into later tests.
        com.dd.music.audio.DDAudioManager.getInstance(app).pause();
    }
}
