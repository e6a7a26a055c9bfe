/*
 * Drives SearchActivity under Robolectric against the test server, which is started before each
 * test. A keyword passed in the launching intent fills the news adapter, getMoreData adds the next
 * page, and a keyword with no match leaves the adapter empty with the list's empty view visible.
 * Other tests reach the search through the history list, through the SearchView header and
 * SearchRecommendActivity, and through a voice broadcast or the speech recognizer. The voice paths
 * check that "listen" set to "1" turns the search into one over audio items.
 */
package com.lanterex.search;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanterex.activity.R;
import com.lanterex.activity.TestServer;
import com.lanterex.activity.sensor.VoiceReceiver;
import com.lanterex.activity.ui.SearchActivity;
import com.lanterex.activity.ui.SearchRecommendActivity;
import com.lanterex.activity.widget.SearchView;
import com.lanterex.entry.GroupData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news search: a keyword lists the server's matches and pages on, no match shows the empty
 * view; the header opens the search entry, and a spoken keyword searches the audio.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * The Robolectric application context, used to send the local voice broadcast and to register
     * a recognition service with the shadow package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        // Started before every test because each SearchActivity requests its results from this
        // server while it is being set up.
        TestServer.start();
    }

    /**
     * Builds the activity and moves it through setup() to the resumed state, so it has already
     * started its first search when this returns. The "key_word" and "listen" extras are passed as
     * given, and may be null.
     */
    private static SearchActivity search(String word, String listen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("key_word", word).putExtra("listen", listen);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    @Test
    public void keywordListsMatchesPagesOnAndShowsEmptyViewForNoMatch() {
        SearchActivity search = search("报道", "0");
        // The first page holds 10 items and the second brings the count to 20, so the server pages
        // in tens for this keyword.
        TestServer.await(() -> search.getNewsAdapter().getCount() == 10);
        // The max id is the paging position read before the second page; it must change once that
        // page arrives.
        String last = search.getMaxId();
        search.getMoreData();
        TestServer.await(() -> search.getNewsAdapter().getCount() == 20);
        assertFalse(last.equals(search.getMaxId()));
        // Checks every item on both pages, so a second page that ignored the keyword would fail
        // here.
        for (GroupData item : search.getNewsAdapter().getNewsList()) {
            assertTrue(item.getDescription().contains("报道"));
        }

        // The same activity runs a second search; the test waits for the activity's dialog to
        // show, then expects an empty adapter and a visible empty view on the inner list.
        search.getSearchEt().setText("无此关键词");
        search.findViewById(R.id.searchBtn).performClick();
        TestServer.await(() -> search.getDialog().isShowing());
        assertEquals(0, search.getNewsAdapter().getCount());
        assertEquals(View.VISIBLE, search.getListView().getListView().getEmptyView().getVisibility());
    }

    @Test
    public void aWordFromTheHistoryPagesOn() {
        // This first search only gives the history list an entry at position 0; the second
        // activity is opened with TYPE set to true and no keyword, and clicking that entry runs
        // the search.
        search("报道", "0");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(app, SearchActivity.class).putExtra(SearchActivity.TYPE, true)).setup().get();
        ((ListView) search.findViewById(R.id.input_history_listview)).performItemClick(null, 0, 0);
        TestServer.await(() -> search.getNewsAdapter().getCount() == 10);
        search.getMoreData();
        TestServer.await(() -> search.getNewsAdapter().getCount() == 20);
    }

    @Test
    public void headerTapOpensTheSearchEntryWhichSearchesItsWord() {
        // A bare Activity hosts the SearchView header, so the activity it starts can be read from
        // the shadow and checked to be SearchRecommendActivity.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SearchView header = new SearchView(home);
        ((TextView) header.findViewById(R.id.searchEt)).setText("供暖");
        header.findViewById(R.id.searchEt).performClick();
        Intent entry = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchRecommendActivity.class.getName(), entry.getComponent().getClassName());

        // The recommend screen is built from the header's own intent, and its go button's intent
        // builds the SearchActivity, so the typed word has to pass through both intents to reach
        // the search box.
        Activity recommend = Robolectric.buildActivity(SearchRecommendActivity.class, entry).setup().get();
        recommend.findViewById(R.id.search_recommend_go).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(recommend).getNextStartedActivity()).setup().get();
        // Only a non-empty result is required here; the check that follows is that "供暖" arrived in
        // the search box.
        TestServer.await(() -> search.getNewsAdapter().getCount() > 1);
        assertEquals("供暖", search.getSearchEt().getText().toString());
    }

    @Test
    public void spokenKeywordSearchesTheAudio() {
        // No keyword at launch: the keyword arrives only through the local broadcast sent with
        // VoiceReceiver.VOICE_ACTION.
        SearchActivity search = search(null, null);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(VoiceReceiver.VOICE_ACTION).putExtra("key_word", "报道"));
        TestServer.await(() -> search.getNewsAdapter().getCount() > 1);
        // An audio search is told apart by every result having a non-empty audio link.
        for (GroupData item : search.getNewsAdapter().getNewsList()) {
            assertFalse(item.getAudio_link().isEmpty());
        }

        // the microphone of the search bar: the words heard open the search of the audio
        ComponentName recognizer = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        // Robolectric's package manager has no speech service until one is registered with the
        // RecognitionService interface filter, so that a query for a recognizer finds one when the
        // microphone is tapped.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(app.getPackageManager()).addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new SearchView(home).findViewById(R.id.iv_search_audio).performClick();
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("供暖")));
        // triggerOnResults hands the bundle to the listener of the recognizer created most
        // recently, as if "供暖" had been heard; the intent that follows carries it as key_word with
        // listen "1".
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        Intent voice = shadowOf(home).getNextStartedActivity();
        assertEquals("供暖", voice.getStringExtra("key_word"));
        assertEquals("1", voice.getStringExtra("listen"));
    }
}
