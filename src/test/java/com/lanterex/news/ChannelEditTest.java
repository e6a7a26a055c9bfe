/*
 * Robolectric tests for the channel editor and for the home screen's tabs. Before and after each
 * test the ChannelDataUtils singleton is cleared and its three saved files are deleted, so lists
 * set by one test or written when an editor closes never reach the next. Channel lists are seeded
 * from Gson-parsed TopChannel arrays. The grid is worked by synthetic touch events plus a direct
 * call to its long-click listener. What was saved is checked by constructing a new
 * ChannelDataUtils through reflection. The last test fetches channels from the test server and
 * sends the editor's result back to the home screen with receiveResult.
 */
package com.lanterex.news;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.lanterex.activity.R;
import com.lanterex.activity.TestServer;
import com.lanterex.activity.adapter.DragAdapter;
import com.lanterex.activity.ui.ChannelSelectedActivity;
import com.lanterex.activity.ui.HomeActivity;
import com.lanterex.entry.TopChannel;
import com.lanterex.manager.channel.ChannelDataUtils;
import com.lanterex.utils.FileUtils;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMSharedP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Channel editing: the bar's channels are dragged into another order, one is taken off (back to
 * its kind's choices) and one put on; closing saves the choice for the next start. A new user's
 * channels come from the server, and the home screen's pages follow the edited choice.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelEditTest {

    /**
     * Marked with both annotations, so it runs before and after every test.
     */
    @Before
    @After
    public void forgetTheChannels() {
        ReflectionHelpers.setStaticField(ChannelDataUtils.class, "instance", null);
        for (String key : new String[]{"channels", "classifys", "locals"}) {
            // Deleting a file that does not exist just returns false, so a first run is fine.
            new File(FileUtils.getFileUrl("channel", key)).delete();
        }
    }

    private static List<TopChannel> channels(String json) {
        // The tests' JSON uses unquoted names and single quotes, which Gson's fromJson reads
        // leniently. The array is copied into an ArrayList because Arrays.asList is fixed-size.
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(json, TopChannel[].class)));
    }

    private static List<String> names(List<TopChannel> channels) {
        List<String> names = new ArrayList<>();
        for (TopChannel c : channels) {
            names.add(c.getCategory_name());
        }
        return names;
    }

    /**
     * Sends one event to view at the centre of at. The position is turned into view's coordinates
     * by taking the difference of their window locations. For example, with the grid at (0,100)
     * and a 100×60 cell at (200,160), the event lands at x=250, y=90. Down time and event time are
     * the same, with no meta state.
     */
    private static void touch(View view, int action, View at) {
        int[] grid = new int[2];
        int[] cell = new int[2];
        view.getLocationInWindow(grid);
        at.getLocationInWindow(cell);
        float x = cell[0] - grid[0] + at.getWidth() / 2f;
        float y = cell[1] - grid[1] + at.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text matches
     * exactly, or null when none does.
     */
    private static View find(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects every TextView's text below group, depth-first, in the order the children are laid
     * out.
     */
    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                texts.addAll(texts((ViewGroup) child));
            } else if (child instanceof android.widget.TextView) {
                texts.add(((android.widget.TextView) child).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void channelsAreReorderedRemovedAndAddedAndTheChoiceIsSaved() {
        // The bar holds four channels, the categories one and the locals one. All three are set
        // before the screen is built, so the screen reads them when it is created.
        ChannelDataUtils.getInstance().setChannels(channels("[{category_id:'3',category_name:'推荐',category_type:'news'},"
                + "{category_id:'1',category_name:'要闻',category_type:'news'},{category_id:'6',category_name:'视频',category_type:'video'},"
                + "{category_id:'9',category_name:'本地',category_type:'local'}]"));
        ChannelDataUtils.getInstance().setClassifys(channels("[{category_id:'7',category_name:'听新闻',category_type:'audio'}]"));
        ChannelDataUtils.getInstance().setLocals(channels("[{category_id:'17',category_name:'数字报',category_type:'local'}]"));
        ActivityController<ChannelSelectedActivity> controller = Robolectric.buildActivity(ChannelSelectedActivity.class).setup();
        Activity screen = controller.get();
        GridView bar = screen.findViewById(R.id.top_gridview);
        // Lets posted work run before the grid's children are used.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // drag 视频 onto 要闻's place
        View video = bar.getChildAt(2);
        touch(bar, MotionEvent.ACTION_DOWN, video);
        // The listener is called directly to start the drag, after the down event has given the
        // grid a touch position.
        bar.getOnItemLongClickListener().onItemLongClick(bar, video, 2, 2);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getChildAt(1));
        touch(bar, MotionEvent.ACTION_UP, bar.getChildAt(1));
        // The dragged item is moved to the drop position and the items between shift along. Here
        // the two are neighbours, so 视频 and 要闻 trade places.
        assertEquals(Arrays.asList("推荐", "视频", "要闻", "本地"), names(((DragAdapter) bar.getAdapter()).getChannnelList()));

        // 本地 off the bar: back among the local choices; 听新闻 from the categories onto it
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The delete button on position 3, which holds 本地.
        bar.getChildAt(3).findViewById(R.id.drag_channel_delete).performClick();
        ViewGroup choices = screen.findViewById(R.id.fl_container);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(texts(choices).contains("本地"));
        // rb_shi switches the choices to the categories, where 听新闻 is listed. Tapping it appends
        // it to the bar.
        screen.findViewById(R.id.rb_shi).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        find(choices, "听新闻").performClick();

        screen.onBackPressed();
        // Closing after a change returns RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        // the next start reads the saved lists
        long end = System.currentTimeMillis() + 5000;
        ChannelDataUtils fresh;
        do {
            fresh = ReflectionHelpers.callConstructor(ChannelDataUtils.class);
        } while ((fresh.getChannels().size() != 4 || fresh.getLocals().size() != 2) && System.currentTimeMillis() < end);
        assertEquals(Arrays.asList("推荐", "视频", "要闻", "听新闻"), names(fresh.getChannels()));
        // 本地 goes after the local that was already there. The categories are left empty because
        // 听新闻 moved to the bar.
        assertEquals(Arrays.asList("数字报", "本地"), names(fresh.getLocals()));
        assertTrue(fresh.getClassifys().isEmpty());
    }

    @Test
    public void closingWithoutAChangeLeavesTheSavedChannelsAlone() {
        ChannelDataUtils.getInstance().setChannels(channels("[{category_id:'3',category_name:'推荐'},{category_id:'1',category_name:'要闻'}]"));
        Activity screen = Robolectric.buildActivity(ChannelSelectedActivity.class).setup().get();
        screen.onBackPressed();
        // Closing with no change returns RESULT_CANCELED and writes no channels file.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        assertTrue(!new java.io.File(FileUtils.getFileUrl("channel", "channels")).exists());
    }

    /** The editor opened from the home screen's edit entry. */
    private static Activity edit(HomeActivity home) {
        // The edit entry starts the editor for a result. The shadow records the intent, and that
        // intent is then used to build the editor.
        home.findViewById(R.id.home_channel_edit).performClick();
        ShadowActivity.IntentForResult editing = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ChannelSelectedActivity.class.getName(), editing.intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChannelSelectedActivity.class, editing.intent).setup().get();
    }

    /** Closes the editor; the home screen gets its result. */
    private static void close(HomeActivity home, Activity editor) {
        editor.onBackPressed();
        // receiveResult finds the request by matching the intent the home screen started, so the
        // editor's own intent is passed back. No result data goes with it.
        shadowOf(home).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), null);
    }

    @Test
    public void aNewUsersChannelsComeFromTheServerAndTheHomePagesFollowTheEditedOrder() {
        TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // An open count of 1 and the stub server's start_config are stored before the home screen
        // is built. From that state the screen fetches its channels from the server.
        TMSharedP.putInt(app, "open_times", "open_times", 1);
        TMSharedPUtil.saveTMStartConfig(app, new Gson().toJson(((Map<?, ?>) StubServer.data().get("config")).get("start_config")));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A non-empty locals list shows that the server's channels have arrived.
        TestServer.await(() -> !ChannelDataUtils.getInstance().getLocals().isEmpty());
        assertEquals(Arrays.asList("视频", "听新闻"), names(ChannelDataUtils.getInstance().getClassifys()));
        LinearLayout tabs = home.findViewById(R.id.home_page_tabs);
        // The tabs list the bar's channels first, followed by the other entries.
        assertEquals(Arrays.asList("推荐", "要闻", "发现", "爆料", "问政", "随手拍"), texts(tabs));

        // closed with no change: the pages stay as they were
        Fragment first = home.getSupportFragmentManager().findFragmentByTag("page0");
        close(home, edit(home));
        // After a close with no change the page fragments are not rebuilt: page0 is still the same
        // object.
        assertSame(first, home.getSupportFragmentManager().findFragmentByTag("page0"));

        // 视频 and 听新闻 put on, 听新闻 dragged to second place, 要闻 taken off
        Activity editor = edit(home);
        GridView bar = editor.findViewById(R.id.top_gridview);
        editor.findViewById(R.id.rb_shi).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        find(editor.findViewById(R.id.fl_container), "视频").performClick();
        find(editor.findViewById(R.id.fl_container), "听新闻").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // With 视频 and 听新闻 added the bar reads 推荐 要闻 视频 听新闻. Moving position 3 to position 1 gives
        // 推荐 听新闻 要闻 视频, so 要闻 is at position 2 when its delete button is clicked.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getChildAt(3));
        bar.getOnItemLongClickListener().onItemLongClick(bar, bar.getChildAt(3), 3, 3);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getChildAt(1));
        touch(bar, MotionEvent.ACTION_UP, bar.getChildAt(1));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        bar.getChildAt(2).findViewById(R.id.drag_channel_delete).performClick();
        close(home, editor);

        assertEquals(Arrays.asList("推荐", "听新闻", "视频", "发现", "爆料", "问政", "随手拍"), texts(tabs));
        // After the change the pages are rebuilt, so page0 is a new fragment.
        assertNotSame(first, home.getSupportFragmentManager().findFragmentByTag("page0"));
        tabs.getChildAt(1).performClick();
        // The second tab's page carries the category id of 听新闻 as the server gave it.
        assertEquals("7", home.getSupportFragmentManager().findFragmentByTag("page1").getArguments().getString("categoryid"));
    }
}
