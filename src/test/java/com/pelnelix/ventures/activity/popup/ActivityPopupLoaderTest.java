/*
 * Exercises the ActivityPopupLoader singleton with a plain FragmentActivity as the main screen.
 * The popup list is either fetched by launching SplashActivity or saved directly with
 * savePopupList from a JSON string. show(main) adds an ActivityPopupFragment under its simple
 * class name as tag. The tests tap the popup's image or close button, read the intents started
 * from main, and call show again to see which popup, if any, comes next under the time window,
 * show count, login and never-remind rules.
 */
package com.pelnelix.ventures.activity.popup;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanterex.activity.SplashActivity;
import com.lanterex.activity.TestServer;
import com.pelnelix.ventures.activity.popup.ui.ActivityPopupWebActivity;
import com.pelnelix.ventures.base.TMWebFragment;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tools.TMSharedP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The activity popup: fetched and cached at the start, shown on the main screen by position, time
 * window, login rule and show count; a tap opens its target, closing counts.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityPopupLoaderTest {
    private FragmentActivity main;

    @Before
    public void start() {
        TestServer.start();
        // A fresh main screen for each test; it is both the context given to the loader and the
        // host of the popup fragment.
        main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Starts the app as a user who has agreed, and waits for the popup list to be cached. */
    private void startApp() {
        // Written before SplashActivity is built, so the value is already stored when the splash
        // starts.
        TMSharedP.putInt(main, "open_times", "open_times", 1);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The list counts as cached once the loader's getPopupList for main is non-empty.
        TestServer.await(() -> !ActivityPopupLoader.getInstance().getPopupList(main).isEmpty());
    }

    /** The popup on the main screen, or null. */
    private ActivityPopupFragment shown() {
        // Idling the main looper runs the pending fragment transaction before the lookup; without
        // it a just-added popup would not be found yet.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(ActivityPopupFragment.class.getSimpleName());
        // A fragment that is found but no longer added counts as not shown, for example after it
        // has been dismissed.
        return fragment != null && fragment.isAdded() ? (ActivityPopupFragment) fragment : null;
    }

    private String title(ActivityPopupFragment popup) {
        return ((TextView) popup.getDialog().findViewById(R.id.popup_title)).getText().toString();
    }

    /**
     * The looper is idled after the click so that any dismissal or activity start caused by the
     * click completes before the caller asserts.
     */
    private void tap(ActivityPopupFragment popup, int id) {
        popup.getDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fetchedAtStartShownAndTappedWithTheLoginRule() {
        startApp();
        ActivityPopupLoader.getInstance().show(main);
        ActivityPopupFragment popup = shown();
        assertEquals("答题赢积分", title(popup)); // the list's first

        // for signed-in users only: a guest is sent to sign in and the popup stays
        tap(popup, R.id.popup_image);
        // With no token saved, the image tap only starts the login action, and the popup must
        // still be added.
        assertEquals(main.getPackageName() + ".usercenter.login", shadowOf(main).getNextStartedActivity().getAction());
        assertTrue(popup.isAdded());

        TMSharedPUtil.saveTMToken(main, "signed-in");
        tap(popup, R.id.popup_image);
        Intent page = shadowOf(main).getNextStartedActivity();
        // Once signed in, the tap opens the web container with the server's base URL, the popup's
        // page and "?isnewjs=1", sets is_force_new_js, and dismisses the popup.
        assertEquals(main.getPackageName() + ".web.container", page.getAction());
        assertEquals(TMServerConfig.BASE_URL + "/activity/quiz.html?isnewjs=1", page.getStringExtra("url"));
        assertTrue(page.getBooleanExtra("is_force_new_js", false));
        assertTrue(page.getStringExtra("param").contains("quiz.html"));
        assertNull(shown());
    }

    @Test
    public void timeWindowAndShowCountsDecideAndAPageTargetOpens() {
        startApp();
        ActivityPopupLoader loader = ActivityPopupLoader.getInstance();
        // Successive show calls go down the list: the first popup is closed here, the second shows
        // nothing, and the third shows "端午活动".
        loader.show(main);
        tap(shown(), R.id.popup_close);
        assertNull(shown());

        loader.show(main); // the next one ended in 2021
        assertNull(shown());

        loader.show(main);
        ActivityPopupFragment popup = shown();
        assertEquals("端午活动", title(popup));
        tap(popup, R.id.popup_image);
        Intent page = shadowOf(main).getNextStartedActivity();
        // A page target opens ActivityPopupWebActivity instead of the web container action used by
        // the quiz popup.
        assertEquals(ActivityPopupWebActivity.class.getName(), page.getComponent().getClassName());
        assertNull(shown());
        // the colours the start config keeps
        TMSharedP.putString(main, "tm_sp", "tm_theme_color", "#C62828");
        TMSharedP.putString(main, "tm_sp", "tm_title_text_color", "#FFFFFF");
        ActivityPopupWebActivity web = Robolectric.buildActivity(ActivityPopupWebActivity.class, page).setup().get();
        assertEquals("端午活动", ((TextView) web.findViewById(R.id.title_tv)).getText().toString());
        Fragment content = web.getSupportFragmentManager().findFragmentById(R.id.fragment_web);
        assertTrue(content instanceof TMWebFragment);
        // The fragment's load_url is the base URL plus the target, without the isnewjs suffix that
        // the web container URL gets.
        assertEquals(TMServerConfig.BASE_URL + "/activity/dragon.html", content.getArguments().getString("load_url"));

        loader.show(main); // shown once already today, once is its number
        assertNull(shown());
        // The overload with 2 asks for another position, whose popup "会员日" is shown even though
        // the previous popup was refused.
        loader.show(main, 2);
        assertEquals("会员日", title(shown()));
    }

    @Test
    public void neverRemindHidesItUntilItChanges() {
        // One popup with id 7 and a %s slot for the title, so the same popup can be saved twice,
        // differing only in its title.
        String list = "{\"code\":200,\"msg\":\"success\",\"data\":{\"list\":[{\"id\":7,\"position\":1,\"status\":1,"
                + "\"title\":\"%s\",\"type\":3,\"target\":\"/a.html\",\"show_type\":3,\"is_user_login\":1,\"end_time\":4102444800}]}}";
        ActivityPopupLoader loader = ActivityPopupLoader.getInstance();
        loader.savePopupList(main, String.format(list, "读书月"));
        loader.show(main);
        ActivityPopupFragment popup = shown();
        ((CheckBox) popup.getDialog().findViewById(R.id.popup_never_remind)).setChecked(true);
        tap(popup, R.id.popup_close);
        assertNull(shown());

        loader.show(main);
        assertNull(shown());

        // The same id saved with a changed title shows again, so the hidden state does not carry
        // over once the title changes.
        loader.savePopupList(main, String.format(list, "读书月（延期）"));
        loader.show(main);
        assertEquals("读书月（延期）", title(shown()));
    }

    @Test
    public void aRefusedListShowsNothing() {
        // A reply with code 500 and null data must leave nothing to show, and show must not fail
        // on it.
        ActivityPopupLoader.getInstance().savePopupList(main, "{\"code\":500,\"msg\":\"服务繁忙\",\"data\":null}");
        ActivityPopupLoader.getInstance().show(main);
        assertNull(shown());
    }
}
