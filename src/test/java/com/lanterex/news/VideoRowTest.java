package com.lanterex.news;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.VideoView;

import com.lanterex.activity.R;
import com.lanterex.activity.TestServer;
import com.lanterex.activity.adapter.NewsSingleItemAdapter;
import com.lanterex.activity.fragment.NewsFragment;
import com.lanterex.entry.GroupData;
import com.lanterex.manager.VideoViewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The video channel's rows: play puts the video in the row over its poster, one at a time; a
 * video without its file says so.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRowTest {

    @Before
    public void server() {
        TestServer.start();
    }

    @Test
    public void playShowsTheVideoInItsRowOneAtATimeAndAMissingFileIsSaid() {
        NewsFragment fragment = NewsChannelTest.channel("6", "news_6_rows");
        NewsSingleItemAdapter adapter = NewsChannelTest.adapter(fragment);
        TestServer.await(() -> adapter.getCount() > 1);
        ListView list = fragment.getListView().getListView();
        View first = adapter.getView(0, null, list);
        View second = adapter.getView(1, null, list);
        assertEquals("航拍冬日湿地", ((android.widget.TextView) first.findViewById(R.id.video_4_tv_title)).getText().toString());
        assertEquals("02:30", ((android.widget.TextView) first.findViewById(R.id.video_4_tv_time)).getText().toString());

        first.findViewById(R.id.video_4_play).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.video_4_video_pic).getVisibility());
        assertTrue(((ViewGroup) first.findViewById(R.id.video_4_container)).getChildAt(0) instanceof VideoView);
        assertTrue(VideoViewManager.getInstance().isCreate((GroupData) adapter.getItem(0)));

        second.findViewById(R.id.video_4_play).performClick();
        assertTrue(VideoViewManager.getInstance().isCreate((GroupData) adapter.getItem(1)));
        assertFalse(VideoViewManager.getInstance().isCreate((GroupData) adapter.getItem(0)));

        GroupData third = (GroupData) adapter.getItem(2);
        org.robolectric.util.ReflectionHelpers.setField(third, "video_link_1", "");
        adapter.getView(2, null, list).findViewById(R.id.video_4_play).performClick();
        assertEquals("视频地址无效", ShadowToast.getTextOfLatestToast());
        assertFalse(VideoViewManager.getInstance().isCreate(third));
    }
}
