/*
 * Robolectric tests for the rows of news channel lists, and for the listeners that send list items
 * to their screens. Channels are opened through NewsChannelTest's helpers against the test server.
 * Each test waits for the adapter to fill, builds or finds a row view and clicks it, then checks
 * the Intent the shadow activity recorded as started next. The banner test advances the main
 * looper's clock for the automatic turn, swipes with synthetic touch events, and draws a frame so
 * the pager can finish scrolling. The last test feeds Gson-built GroupData items to
 * NewsListItemClickListener inside a plain FragmentActivity.
 */
package com.lanterex.news;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanterex.activity.R;
import com.lanterex.activity.TestServer;
import com.lanterex.activity.adapter.NewsSingleItemAdapter;
import com.lanterex.activity.fragment.NewsFragment;
import com.lanterex.activity.listener.PictureItemClickListener;
import com.lanterex.activity.ui.NewsDetailActivity;
import com.lanterex.activity.ui.SearchRecommendActivity;
import com.lanterex.activity.ui.subject.SubjectAreaActivity;
import com.lanterex.activity.widget.SearchView;
import com.lanterex.activity.widget.cycleviewpager.BaseViewPager;
import com.lanterex.activity.widget.cycleviewpager.CycleViewPager;
import com.lanterex.entry.GroupData;
import com.lanterex.entry.NewsGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rows of the recommended channel ("3"): the search header with the hot word, the topic
 * title row whose "more" opens the topic's area; a picture item opens the gallery at its place.
 * The local channel ("9") heads with its banner, turning by itself and by swipe. A link, an ad's
 * redirect, a topic, a video file and an article open their own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelRowsTest {

    @Before
    public void server() {
        TestServer.start();
        // the hot word is fetched once in six hours: another test may have fetched it already
        com.lanterex.manager.SystemManager.getInstance().setSearchKeyWordInterval(0);
    }

    @Test
    public void theSearchHeaderAndTheTopicRowOpenTheirScreens() {
        NewsFragment fragment = NewsChannelTest.channel("3", "news_3_rows");
        NewsSingleItemAdapter adapter = NewsChannelTest.adapter(fragment);
        // The list fills only after the channel's request returns.
        TestServer.await(() -> adapter.getCount() > 0);
        ListView list = fragment.getListView().getListView();

        // Position 0 of the list's own adapter is the search header.
        View header = list.getAdapter().getView(0, null, list);
        assertTrue(header instanceof SearchView);
        TextView word = header.findViewById(R.id.searchEt);
        // The hot word arrives in its own request, so the test waits until the field shows it.
        TestServer.await(() -> word.getText().length() > 0);
        word.performClick();
        Intent search = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(SearchRecommendActivity.class.getName(), search.getComponent().getClassName());
        // The search screen gets the word shown in the header as "keyword".
        assertEquals(word.getText().toString(), search.getStringExtra("keyword"));

        int title = -1;
        // The loop stops at the first NewsGroup item, which is the topic's title row.
        for (int i = 0; i < adapter.getCount() && title < 0; i++) {
            if (adapter.getItem(i) instanceof NewsGroup) {
                title = i;
            }
        }
        View row = adapter.getView(title, null, list);
        row.findViewById(R.id.rl_title).performClick();
        Intent area = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(SubjectAreaActivity.class.getName(), area.getComponent().getClassName());
        // The topic and area ids come from the channel's data.
        assertEquals("t1", area.getStringExtra(SubjectAreaActivity.KEY_TOPIC_ID));
        assertEquals("a1", area.getStringExtra(SubjectAreaActivity.KEY_AREA_ID));
    }

    @Test
    public void aPictureOpensItsArticleAtItsPlaceAndAMissingPlaceAtTheFirst() {
        NewsFragment fragment = NewsChannelTest.channel("1", "news_1_pictures");
        GroupData picture = new Gson().fromJson("{id:'1185',type:'picture',category_id:'1',short_title:'图集',"
                + "news_link:'1|1185'}", GroupData.class);
        // A place of "2" arrives as start_position "3", one higher than the place given.
        new PictureItemClickListener(fragment.getActivity(), picture, "2").onClick(fragment.getView());
        Intent gallery = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("3", gallery.getStringExtra("start_position"));
        assertEquals("1185", gallery.getStringExtra("id"));

        // A place of "null" does not parse as a number, and the gallery then starts at "1".
        new PictureItemClickListener(fragment.getActivity(), picture, "null").onClick(fragment.getView());
        assertEquals("1", shadowOf(fragment.getActivity()).getNextStartedActivity().getStringExtra("start_position"));
    }

    /** A frame drawn after the scroll's time: the pager lands on its page. */
    private static void frame(View view) {
        // createBitmap needs a width and a height above zero, so the view must already be laid out
        // before it is called.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void theBannerTurnsByItselfAndBySwipeAndATapOpensTheItemShown() {
        NewsFragment fragment = NewsChannelTest.channel("9", "news_9_banner");
        NewsSingleItemAdapter adapter = NewsChannelTest.adapter(fragment);
        TestServer.await(() -> adapter.getCount() > 0);
        ListView list = fragment.getListView().getListView();
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the banner is the list's first child.
        CycleViewPager banner = (CycleViewPager) list.getChildAt(0);
        TextView title = banner.findViewById(R.id.pic1_type3_title);
        BaseViewPager pager = banner.getViewPager();
        assertEquals("雪后古城美如画", title.getText().toString());

        // by itself: the next picture after the banner's time
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals("冰雪节开幕在即", title.getText().toString());
        frame(banner);

        // by swipe: a finger from right to left
        long t = SystemClock.uptimeMillis();
        // The finger goes down 20 px from the right edge, moves left in 40 px steps and lifts 20
        // px from the left. Event times grow with the distance travelled. With a width of 480, for
        // example, it goes down at 460, moves 420 … 60 at t+60 … t+420, and lifts at 20 at t+480.
        int width = pager.getWidth();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width - 20, 100, 0));
        for (int x = width - 60; x > 20; x -= 40) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + (width - x), MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + width, MotionEvent.ACTION_UP, 20, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The swipe moves the banner on from 冰雪节开幕在即 to the next picture.
        assertEquals("湿地迎来越冬候鸟", title.getText().toString());

        // a tap on the picture shown opens its article
        View[] shown = new View[1];
        TestServer.await(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                // Pages sit side by side one width apart, so the page on show is the child whose
                // left edge equals the current item times the width. The test waits until layout
                // has put it there.
                if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * width) {
                    shown[0] = pager.getChildAt(i);
                }
            }
            return shown[0] != null;
        });
        shown[0].performClick();
        Intent opened = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The tapped page opens its own article, 1140.
        assertEquals("1140", opened.getStringExtra("id"));
    }

    @Test
    public void aLinkATopicAndAVideoFileOpenTheirOwnScreens() {
        // Started intents are recorded by the shadow of this plain host activity.
        androidx.fragment.app.FragmentActivity host = org.robolectric.Robolectric.buildActivity(
                androidx.fragment.app.FragmentActivity.class).setup().get();
        // Each row pairs an item's JSON with the kind of screen it should open.
        String[][] items = {
                {"{id:'',type:'link',category_id:'3',short_title:'外链',news_link:'http://example.org/p.html'}", "web"},
                {"{id:'',type:'advert',category_id:'3',short_title:'广告',news_link:'2|http://example.org/ad.html'}", "web"},
                {"{id:'',type:'topic',category_id:'3',short_title:'专题',news_link:'t1|a1'}", "topic"},
                {"{id:'',type:'video',category_id:'6',short_title:'短片',news_link:'http://example.org/v.mp4'}", "video"},
                {"{id:'',type:'normal',category_id:'1',short_title:'文章',news_link:'http://example.org/news/1199.html'}", "article"}};
        for (String[] item : items) {
            GroupData data = new Gson().fromJson(item[0], GroupData.class);
            new com.lanterex.activity.listener.NewsListItemClickListener(host, data).onClick(new View(host));
            Intent opened = shadowOf(host).getNextStartedActivity();
            switch (item[1]) {
                case "web":
                    assertEquals("com.lanterex.activity.web.container", opened.getAction());
                    assertEquals(data.getNews_link().substring(data.getNews_link().indexOf('|') + 1), opened.getStringExtra("url"));
                    assertEquals(data.getShort_title(), opened.getStringExtra("model_name"));
                    break;
                case "topic":
                    assertEquals(SubjectAreaActivity.class.getName(), opened.getComponent().getClassName());
                    assertEquals("t1", opened.getStringExtra(SubjectAreaActivity.KEY_TOPIC_ID));
                    assertEquals("a1", opened.getStringExtra(SubjectAreaActivity.KEY_AREA_ID));
                    break;
                case "video":
                    assertEquals(com.lanterex.activity.ui.VideoFullScreenActivity.class.getName(), opened.getComponent().getClassName());
                    // The video's link is passed through unchanged as "video_url".
                    assertEquals("http://example.org/v.mp4", opened.getStringExtra("video_url"));
                    break;
                default:
                    // an item without its id: the article its link names
                    assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
                    assertEquals("1199", opened.getStringExtra("id"));
            }
        }
    }
}
