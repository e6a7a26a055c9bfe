/*
 * Robolectric tests that drive the article screen through its own views and its script bridge,
 * against the test server. The first test does four things in turn: it picks a text size in the
 * bottom dialog, turns a switch on in the settings screen and checks that a second article shows
 * both the size and the night colours, toggles full screen through the bridge, and then plays,
 * pauses and replaces an audio article. The second test posts pushes, sends the first
 * notification's intent and loads the article it starts. The audio manager's static instance is
 * cleared before and after each test, so no player carries over into the next test.
 */
package com.lanterex.detail;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Switch;

import com.dd.music.audio.DDAudioManager;
import com.lanterex.activity.R;
import com.lanterex.activity.TestServer;
import com.lanterex.activity.listener.DetailsDispatcher;
import com.lanterex.activity.ui.NewsDetailActivity;
import com.lanterex.activity.ui.SettingActivity;
import com.lanterex.entry.NewsDetail;
import com.lanterex.manager.PeopleNotificationManager;
import com.lanterex.manager.PushSettingManager;
import com.lanterex.manager.SettingManager;
import com.pelnelix.ventures.config.TMServerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article's text size, night look, full screen and audio bar; a push opening its article. */
@RunWith(RobolectricTestRunner.class)
public class ReadingAndPushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clearing the static instance makes the next getInstance build a fresh manager.
     */
    @Before
    public void server() {
        TestServer.start();
        ReflectionHelpers.setStaticField(DDAudioManager.class, "instance", null);
    }

    @After
    public void stopAudio() {
        // The list is emptied while the instance is still reachable, and only then is the instance
        // dropped.
        DDAudioManager.getInstance(app).cleanList();
        ReflectionHelpers.setStaticField(DDAudioManager.class, "instance", null);
    }

    /**
     * Reads the private webView field. The test expects 100 before any size is chosen and 130
     * after the dialog's first entry.
     */
    private static int zoom(NewsDetailActivity detail) {
        return ((WebView) ReflectionHelpers.getField(detail, "webView")).getSettings().getTextZoom();
    }

    /** An audio article opened from the audio channel's list, with the item's audio link. */
    private NewsDetailActivity openAudio(String id) {
        // The shadow player must know this data source before the screen prepares it. The media
        // info here gives 60,000 ms of audio and a 10 ms preparation delay.
        String link = TMServerConfig.BASE_URL + "/news/media/" + id + ".mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(60_000, 10));
        HashMap<String, String> ext = new HashMap<>();
        ext.put("id", id);
        ext.put("audio_link", link);
        // Channel "7" with type "audio". The extras carry the id and the same link registered
        // above.
        Intent intent = DetailsDispatcher.getDetailIntent(app, "7", TMServerConfig.BASE_URL + "/news/" + id + ".html", "audio", "", ext, false);
        return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
    }

    @Test
    public void theChosenSizeTheNightLookAndTheArticlesAudio() throws Exception {
        NewsDetailActivity first = NewsDetailTest.open("1200");
        assertEquals(100, zoom(first));
        // The bottom setting button opens the size list. Position 0 sets the zoom to 130 and
        // stores font size 1.
        first.findViewById(R.id.news_detail_normal_bottom_setting).performClick();
        AlertDialog sizes = ShadowAlertDialog.getLatestAlertDialog();
        sizes.getListView().performItemClick(null, 0, 0);
        assertEquals(130, zoom(first));
        assertEquals(1, SettingManager.getFontSize(app));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ViewGroup center = settings.findViewById(R.id.layout_center);
        ((Switch) ((ViewGroup) center.getChildAt(0)).getChildAt(0)).performClick();
        NewsDetailActivity second = NewsDetailTest.open("1199");
        // The second article takes the stored size when it opens, with no dialog.
        assertEquals(130, zoom(second));
        View page = ((ViewGroup) second.findViewById(R.id.layout_center)).getChildAt(0);
        assertEquals(app.getColor(R.color.night_bg_color), ((ColorDrawable) page.getBackground()).getColor());
        WebView web = ReflectionHelpers.getField(second, "webView");
        // The user agent ends with this marker once night mode is on.
        assertTrue(web.getSettings().getUserAgentString().endsWith(";isNightMode"));
        // "jsObj" is the name the bridge is registered under. Its methods are called by
        // reflection, the same way page script would call them.
        Object bridge = shadowOf(web).getJavascriptInterface("jsObj");
        assertTrue((Boolean) ReflectionHelpers.callInstanceMethod(bridge, "isNightMode"));
        ReflectionHelpers.callInstanceMethod(bridge, "fullScreenMode");
        // The bar changes only after the main looper runs the posted work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, second.findViewById(R.id.layout_bottom).getVisibility());
        second.onBackPressed();
        // In full screen, back does not close the screen. It asks the page to leave full screen.
        assertEquals("javascript:exitFullScreen()", shadowOf(web).getLastEvaluatedJavascript());
        assertFalse(second.isFinishing());
        ReflectionHelpers.callInstanceMethod(bridge, "windowScreenMode");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, second.findViewById(R.id.layout_bottom).getVisibility());

        DDAudioManager audio = DDAudioManager.getInstance(app);
        NewsDetailActivity radio = openAudio("1167");
        // Playback starts only after the shadow player's preparation delay, so the test polls
        // until the manager reports 1167 as playing.
        TestServer.await(() -> audio.isPlaying() && "1167".equals(audio.getCurrentMusic().getMusicId()));
        View bar = radio.findViewById(R.id.new_detail_center_player_view);
        assertEquals(View.VISIBLE, bar.getVisibility());
        CheckBox box = bar.findViewById(R.id.cb_playOrStop);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // While the track plays the box is unchecked, and clicking it pauses the manager.
        assertFalse(box.isChecked());
        box.performClick();
        assertFalse(audio.isPlaying());
        // A new audio article becomes the current track and plays, even though the one before it
        // was paused.
        openAudio("1166");
        TestServer.await(() -> audio.isPlaying() && "1166".equals(audio.getCurrentMusic().getMusicId()));

        // "more" before there is an article to set: nothing opens
        Intent missing = DetailsDispatcher.getDetailIntent(app, "1", "1|9999", "normal", "", null, false);
        NewsDetailActivity none = Robolectric.buildActivity(NewsDetailActivity.class, missing).setup().get();
        // The test waits for the request to finish, so that no article is set when the button is
        // tapped.
        TestServer.await(() -> !(Boolean) ReflectionHelpers.getField(none, "isRequesting"));
        none.findViewById(R.id.news_detail_normal_bottom_setting).performClick();
        // No new dialog opened: the latest is still the size dialog from the first article.
        assertEquals(sizes, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aPushOpensItsArticle() throws Exception {
        // The third push has an empty aid, which makes its link "1|".
        String[][] pushes = {{"1199", "教育资源均衡发展"}, {"1200", "合作社带动农户增收"}, {"", "没有文章"}};
        for (String[] p : pushes) {
            PeopleNotificationManager.showPushNotify(app, PushSettingManager.parseMessage("{\"title\":\"" + p[1]
                    + "\",\"description\":\"要闻\",\"custom_content\":{\"aid\":\"" + p[0]
                    + "\",\"content_type\":\"normal\",\"tagId\":\"1\",\"newslink\":\"1|" + p[0] + "\"}}"));
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Only two notifications are posted, so the push with the empty aid shows nothing.
        assertEquals(2, posted.size());
        // The notification is picked by its title, so the test does not rely on the order
        // notifications are posted in.
        Notification first = posted.stream()
                .filter(n -> "教育资源均衡发展".equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
        // Sending the content intent starts the screen, and the shadow application records it.
        first.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1199", opened.getStringExtra(DetailsDispatcher.KEY_ID));

        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, opened).setup().get();
        // The detail field is set only after the article's fetch returns.
        TestServer.await(() -> ReflectionHelpers.getField(detail, "detail") != null);
        assertEquals("1199", ((NewsDetail) ReflectionHelpers.getField(detail, "detail")).getId());
        // The article is drawn from the bundled asset page, not loaded from its own link.
        assertEquals("file:///android_asset/new_detail/index.html",
                shadowOf((WebView) ReflectionHelpers.getField(detail, "webView")).getLastLoadedUrl());
    }
}
