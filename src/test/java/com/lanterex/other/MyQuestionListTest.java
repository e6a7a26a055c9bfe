/*
 * Hosts MyQuestionFragment in a bare FragmentActivity and checks its list first with nobody signed
 * in, then with member 1 saved. show builds a fresh host on each call and commits the fragment
 * with commitNow, so the fragment's view exists by the time show returns. The first wait needs
 * both the refresh flag and an empty adapter, because an empty adapter alone is already true
 * before any answer arrives.
 */
package com.lanterex.other;

import android.os.Bundle;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.lanterex.activity.R;
import com.lanterex.activity.TestServer;
import com.lanterex.activity.fragment.MyQuestionFragment;
import com.lanterex.http.HttpParseUtils;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * My questions (the fragment has no screen of its own in the app, so a bare activity holds it):
 * the signed-in member's questions from the server; with nobody signed in, those of the device.
 */
@RunWith(RobolectricTestRunner.class)
public class MyQuestionListTest {

    private static MyQuestionFragment show() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyQuestionFragment fragment = new MyQuestionFragment();
        // Arguments the fragment reads; every value, including type, is passed as a string.
        Bundle args = new Bundle();
        args.putString("key", "my_question");
        args.putString("pDir", "my_question_dir");
        args.putString("type", "0");
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void theMembersQuestionsOrNoneForAnUnknownDevice() {
        TestServer.start();
        MyQuestionFragment anonymous = show();
        TestServer.await(() -> anonymous.isRefreshFlag() && anonymous.getAdapter().getCount() == 0);

        // Saving a TMUser parsed from JSON holding only member_id 1 stands for signing in; the
        // fragment built next sees this member.
        TMSharedPUtil.saveTMUser(RuntimeEnvironment.getApplication(),
                HttpParseUtils.getGsonInstance().fromJson("{\"member_id\":1}", TMUser.class));
        MyQuestionFragment mine = show();
        TestServer.await(() -> mine.getAdapter().getCount() == 4);
        assertEquals("小区供暖不热怎么办？", mine.getAdapter().getItem(0).getTitle());
        ListView list = mine.getView().findViewById(R.id.my_question_list);
        // The ListView's own adapter is counted too, so the four rows reached the screen as well
        // as the fragment's adapter.
        assertEquals(4, list.getAdapter().getCount());
    }
}
