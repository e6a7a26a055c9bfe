/*
 * Covers the video rows of category 6 and, in the last test, the home screen that holds them. Rows
 * are built with NewsChannelTest.channel, taken from the adapter with getView, and their play,
 * share, collect and download controls are clicked directly. Which item holds the player is read
 * from the VideoViewManager singleton through isCreate. network() fakes the connection type
 * through the ConnectivityManager shadow, and the media files for downloads are registered with
 * the stub server by reflection. The home test sets the ChannelDataUtils singleton's channels, and
 * in a finally block it sets the instance field back to null even when an assertion fails.
 */
package com.lanterex.news;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.lanterex.activity.R;
import com.lanterex.activity.TestServer;
import com.lanterex.activity.adapter.NewsSingleItemAdapter;
import com.lanterex.activity.fragment.NewsFragment;
import com.lanterex.activity.ui.HomeActivity;
import com.lanterex.activity.widget.CollectView;
import com.google.gson.Gson;
import com.lanterex.entry.GroupData;
import com.lanterex.entry.TopChannel;
import com.lanterex.manager.channel.ChannelDataUtils;
import com.lanterex.manager.VideoViewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video channel's rows: play puts the video in the row over its poster, one at a time; a
 * video without its file says so. Share copies the item's link, collect marks one row and is
 * taken back by a second tap, download asks first on mobile data and not on Wi-Fi; offline it
 * only says so. On the home screen, a playing video stops when its row scrolls out of the channel
 * shown.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRowTest {

    @Before
    public void server() {
        TestServer.start();
    }

    @Test
    public void playShowsTheVideoInItsRowOneAtATimeAndAMissingFileIsSaid() {
        // The key news_6_rows keeps this channel's saved list apart from the other category 6
        // tests, which use keys of their own.
        NewsFragment fragment = NewsChannelTest.channel("6", "news_6_rows");
        NewsSingleItemAdapter adapter = NewsChannelTest.adapter(fragment);
        TestServer.await(() -> adapter.getCount() > 1);
        ListView list = fragment.getListView().getListView();
        // Both row views are built once and kept, so later clicks and checks act on these same
        // view objects.
        View first = adapter.getView(0, null, list);
        View second = adapter.getView(1, null, list);
        assertEquals("航拍冬日湿地", ((android.widget.TextView) first.findViewById(R.id.video_4_tv_title)).getText().toString());
        assertEquals("02:30", ((android.widget.TextView) first.findViewById(R.id.video_4_tv_time)).getText().toString());

        // Play must hide the row's poster and place a VideoView as the first child of the row's
        // container.
        first.findViewById(R.id.video_4_play).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.video_4_video_pic).getVisibility());
        assertTrue(((ViewGroup) first.findViewById(R.id.video_4_container)).getChildAt(0) instanceof VideoView);
        assertTrue(VideoViewManager.getInstance().isCreate((GroupData) adapter.getItem(0)));

        // Playing the second row moves the player: isCreate becomes true for item 1 and false for
        // item 0, so only one video exists at a time.
        second.findViewById(R.id.video_4_play).performClick();
        assertTrue(VideoViewManager.getInstance().isCreate((GroupData) adapter.getItem(1)));
        assertFalse(VideoViewManager.getInstance().isCreate((GroupData) adapter.getItem(0)));

        GroupData third = (GroupData) adapter.getItem(2);
        // Clearing video_link_1 on the loaded item gives a video with no file. Its row is built
        // after the edit, so the play click sees the empty link, shows the invalid-address toast
        // and creates no player.
        org.robolectric.util.ReflectionHelpers.setField(third, "video_link_1", "");
        adapter.getView(2, null, list).findViewById(R.id.video_4_play).performClick();
        assertEquals("视频地址无效", ShadowToast.getTextOfLatestToast());
        assertFalse(VideoViewManager.getInstance().isCreate(third));
    }

    /**
     * A negative type means offline and sets a null active network. Any other value becomes a
     * connected NetworkInfo of that ConnectivityManager type, such as TYPE_MOBILE or TYPE_WIFI.
     */
    private static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void shareCollectAndDownloadWithTheMobileDataQuestion() {
        for (String id : new String[]{"1173", "1172"}) {   // the videos the server holds
            // StubServer.store is called by reflection with a path, a content type and a body.
            // Each file at /news/media/<id>.mp4 holds the bytes of "clip <id>", for example "clip
            // 1173".
            ReflectionHelpers.callStaticMethod(StubServer.class, "store",
                    ClassParameter.from(String.class, "/news/media/" + id + ".mp4"),
                    ClassParameter.from(String.class, "video/mp4"),
                    ClassParameter.from(byte[].class, ("clip " + id).getBytes()));
        }
        NewsFragment fragment = NewsChannelTest.channel("6", "news_6_actions");
        NewsSingleItemAdapter adapter = NewsChannelTest.adapter(fragment);
        TestServer.await(() -> adapter.getCount() > 1);
        ListView list = fragment.getListView().getListView();
        View first = adapter.getView(0, null, list);
        View second = adapter.getView(1, null, list);
        // The second row's data; the copy-link target must put its share URL on the clipboard.
        GroupData item = (GroupData) adapter.getItem(1);

        // share: the dialog's "copy link" puts the second video's link on the clipboard
        second.findViewById(R.id.video_4_img_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        GridView targets = share.findViewById(R.id.shareGridView);
        // Position and id 6 select the copy-link entry of the share grid; null is passed as the
        // clicked view.
        targets.performItemClick(null, 6, 6);
        assertFalse(share.isShowing());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(item.getShare_url(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // collect: one row marked, a second tap takes it back
        CollectView collect = second.findViewById(R.id.video_4_img_collect);
        CollectView other = first.findViewById(R.id.video_4_img_collect);
        // Drawables loaded from the same resource share a ConstantState, so comparing states tells
        // whether the icon changed.
        android.graphics.drawable.Drawable before = collect.getDrawable();
        collect.performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.collect_success), ShadowToast.getTextOfLatestToast());
        assertNotSame(before.getConstantState(), collect.getDrawable().getConstantState());
        // The first row keeps the initial icon, so a collect marks only the row that was tapped.
        assertEquals(before.getConstantState(), other.getDrawable().getConstantState());
        collect.performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.collect_cancel), ShadowToast.getTextOfLatestToast());
        assertEquals(before.getConstantState(), collect.getDrawable().getConstantState());

        // download on mobile data: asked first; "继续" fetches the file and marks the row done
        network(ConnectivityManager.TYPE_MOBILE);
        // The network was switched to mobile just before this click, and that is what must raise
        // the question dialog.
        ImageView down = first.findViewById(R.id.video_4_img_down);
        down.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("当前非WIFI网络,是否继续下载", ((android.widget.TextView) ask.findViewById(R.id.local_dialog_title)).getText().toString());
        ((Button) ask.findViewById(R.id.local_dialog_left_btn)).performClick();
        // local_dialog_left_btn is the continue button; after it the dialog must be closed and the
        // download under way.
        assertFalse(ask.isShowing());
        // A finished download shows as a button that is disabled, still visible and selected.
        TestServer.await(() -> !down.isEnabled());
        assertEquals(View.VISIBLE, down.getVisibility());
        assertTrue(down.isSelected());

        // on Wi-Fi no question: the second video comes straight away
        network(ConnectivityManager.TYPE_WIFI);
        // Reset so that getLatestDialog returns null unless this Wi-Fi click opens a new dialog.
        ShadowDialog.reset();
        ImageView secondDown = second.findViewById(R.id.video_4_img_down);
        secondDown.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        TestServer.await(() -> !secondDown.isEnabled());

        // offline: only said, no question, no download
        network(-1);
        // The third row is built while offline. Its click must only toast the no-network message,
        // open no dialog and leave the button enabled.
        View third = adapter.getView(2, null, list);
        third.findViewById(R.id.video_4_img_down).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lanterex_base_no_web), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(third.findViewById(R.id.video_4_img_down).isEnabled());
        network(ConnectivityManager.TYPE_WIFI);
    }

    @Test
    public void aPlayingVideoStopsWhenItsRowLeavesTheHomesChannelOnScreen() {
        // Home is given a single channel, category 6 of type video, so its first page is the video
        // channel.
        ChannelDataUtils.getInstance().setChannels(new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{category_id:'6',category_name:'视频',category_type:'video'}]", TopChannel[].class))));
        try {
            // The start config is taken from the stub data's config map and saved before
            // HomeActivity is built.
            TMSharedPUtil.saveTMStartConfig(RuntimeEnvironment.getApplication(),
                    new Gson().toJson(((Map<?, ?>) StubServer.data().get("config")).get("start_config")));
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // page0 is the tag the test looks up to find the first channel page.
            NewsFragment fragment = (NewsFragment) home.getSupportFragmentManager().findFragmentByTag("page0");
            NewsSingleItemAdapter adapter = NewsChannelTest.adapter(fragment);
            // More than three rows are needed so that a scroll to first-visible row 3 can move row
            // 0 off screen.
            TestServer.await(() -> adapter != null && adapter.getCount() > 3);
            ListView list = fragment.getListView().getListView();
            adapter.getView(0, null, list).findViewById(R.id.video_4_play).performClick();
            assertTrue(VideoViewManager.getInstance().isCreate((GroupData) adapter.getItem(0)));

            // The list's own scroll listener is read from the AbsListView field mOnScrollListener
            // and called directly. The call onScroll(list, 3, 2, count) reports rows 3 and 4 as
            // visible, so row 0, which holds the player, has left the screen and its video must
            // stop.
            AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
            scroll.onScroll(list, 3, 2, adapter.getCount());
            assertFalse(VideoViewManager.getInstance().isCreate((GroupData) adapter.getItem(0)));
        } finally {
            ReflectionHelpers.setStaticField(ChannelDataUtils.class, "instance", null);
        }
    }
}
