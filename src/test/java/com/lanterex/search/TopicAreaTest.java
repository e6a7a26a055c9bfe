/*
 * Builds a topic title row from a NewsGroup parsed from JSON, clicks its title area and follows
 * the started intent into SubjectAreaActivity, which loads the area's groups from the test server.
 * One test checks that every loaded group carries the requested area id. The other cuts the
 * network and pulls the list up for a next page, then expects the refresh state to end.
 */
package com.lanterex.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;

import com.lanterex.activity.R;
import com.lanterex.activity.TestServer;
import com.lanterex.activity.adapter.NewsSingleItemAdapter;
import com.lanterex.activity.adapter.template.BaseTypeTopicTitleTemplate;
import com.lanterex.activity.ui.subject.SubjectAreaActivity;
import com.lanterex.entry.NewsGroup;
import com.lanterex.http.HttpParseUtils;
import com.lanterex.pulltorefresh.library.PullToRefreshBase;
import com.lanterex.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A topic row's "more" opens the topic area, which lists the area's groups.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicAreaTest {

    @Before
    public void server() {
        TestServer.start();
    }

    /**
     * The JSON sets the topic and area ids, has_more_data true and one group_data item; that
     * item's short_title is what the opened intent must carry as KEY_AREA_TITLE.
     */
    private static SubjectAreaActivity more(String topic, String area) {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsGroup group = HttpParseUtils.getGsonInstance().fromJson("{\"topicid\":\"" + topic + "\",\"areaid\":\"" + area
                + "\",\"has_more_data\":true,\"group_data\":[{\"id\":\"1\",\"short_title\":\"专题区\",\"type\":\"normal\"}]}", NewsGroup.class);
        View row = BaseTypeTopicTitleTemplate.getView(null, group, LayoutInflater.from(list), false, list);
        row.findViewById(R.id.rl_title).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("专题区", open.getStringExtra(SubjectAreaActivity.KEY_AREA_TITLE));
        // The SubjectAreaActivity is built from the row's own intent, so it gets exactly the
        // extras the row sent.
        return Robolectric.buildActivity(SubjectAreaActivity.class, open).setup().get();
    }

    @Test
    public void moreListsTheAreasGroups() {
        SubjectAreaActivity area = more("t1", "a1");
        // The adapter is read by reflection from the activity's field named "adapter".
        NewsSingleItemAdapter adapter = ReflectionHelpers.getField(area, "adapter");
        // The condition requires a non-null, non-empty list before any group is checked.
        TestServer.await(() -> adapter.getNewsGroups() != null && !adapter.getNewsGroups().isEmpty());
                for (NewsGroup group : adapter.getNewsGroups()) {
            assertEquals("a1", group.getAreaid());
        }

    }

    @Test
    public void aFailedNextPageEndsTheLoading() {
        SubjectAreaActivity area = more("t1", "a1");
        NewsSingleItemAdapter adapter = ReflectionHelpers.getField(area, "adapter");
        TestServer.await(() -> adapter.getNewsGroups() != null && !adapter.getNewsGroups().isEmpty());
        // A null active network makes the device look offline, so the next-page request started
        // below runs while no network is reported.
        shadowOf((ConnectivityManager) area.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PullToRefreshListView list = area.findViewById(R.id.listView);
        // the list pulled up from its end
        ReflectionHelpers.callInstanceMethod(PullToRefreshBase.class, list, "startRefreshing",
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, true));
        // Passes only if the failed page load takes the list out of refreshing; a refresh left
        // running would keep this condition false.
        TestServer.await(() -> !list.isRefreshing());
    }
}
