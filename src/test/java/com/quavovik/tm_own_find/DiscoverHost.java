/*
 * Sets up the discover page tests. prepare starts the test server, saves the theme colours in the
 * "tm_sp" preferences and gives GPS a current fix; allowLocation grants both location permissions;
 * signIn logs in through the app's model and waits for a 200 reply. open places the page in a
 * freshly built FindBaseActivity. child and children wait for and read its nested fragments, while
 * texts and tap read and drive the screen the way the tests assert on it.
 */
package com.quavovik.tm_own_find;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanterex.activity.TestServer;
import com.pelnelix.ventures.api.callback.TMUserCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.tools.TMSharedP;
import com.quavovik.tm_own_find.base.FindBaseActivity;
import com.quavovik.tm_own_find.view.advanced.DiscoverAdvancedEntranceFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The discover page as a host shows it: the server stand-in, the theme the start config saves,
 * a signed-in member, and the page in an activity of the build.
 */
final class DiscoverHost {
    private DiscoverHost() {
    }

    /** Server up, the app's theme saved, the device in Beijing. */
    static void prepare() {
        TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        TMSharedP.putString(app, "tm_sp", "tm_theme_color", "#C62828");
        TMSharedP.putString(app, "tm_sp", "tm_title_text_color", "#FFFFFF");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.92);
        here.setLongitude(116.38);
        here.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is both enabled and given the last known fix, and it is the only
        // provider set up here.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    static void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The texts shown under a view, one line each. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }

    /**
     * Walks depth first in child order, so the output follows layout order and tests can match
     * runs like "A\nB\n". A view that is not shown is skipped together with its whole subtree.
     * Empty texts add no line, and TextView subclasses such as buttons are included.
     */
    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps the first shown view with this text, where its item takes taps. */
    static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !v.isShown());
        // Only shown views count, so a hidden view with the same text is never the one tapped.
        if (found.isEmpty()) {
            throw new AssertionError("not shown: " + text);
        }
        View view = found.get(0);
        // The matched view is often a label inside a clickable item, so the walk climbs to the
        // nearest ancestor with a click listener. It stops at the top of the hierarchy, where the
        // parent is no longer a View.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Signs member 1 in through the app's login. */
    static void signIn() {
        // A one-element array lets the anonymous callback set a flag that this method then waits
        // on.
        final boolean[] done = new boolean[1];
        TMModelManager.getInstance(RuntimeEnvironment.getApplication()).login("{\"mobile\":\"13800000001\",\"password\":\"reader123\"}",
                new TMUserCallback<TMUser>() {
                    @Override
                    public void onNext(Object tag, int code, String msg, TMUser user) {
                        // Only a 200 code sets the flag. Errors and cancels leave it false, so the
                        // wait ends only on a successful login.
                        done[0] = code == 200;
                    }

                    @Override
                    public void onError(Object tag, Throwable e) {
                    }

                    @Override
                    public void onCancel(Object tag, Throwable e) {
                    }
                });
        TestServer.await(() -> done[0]);
    }

    /** The discover page, created with its bundle key ("androidParam" or "param") set to json. */
    static DiscoverAdvancedEntranceFragment open(String key, String json) {
        FindBaseActivity activity = Robolectric.buildActivity(FindBaseActivity.class).setup().get();
        DiscoverAdvancedEntranceFragment page = new DiscoverAdvancedEntranceFragment();
        Bundle bundle = new Bundle();
        bundle.putString(key, json);
        page.setArguments(bundle);
        // commitNow adds the fragment before returning, so callers can look for its child
        // fragments right away.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    /** The shown children of a page of the given class. */
    static <T extends Fragment> List<T> children(Fragment parent, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            // Keeps only fragments of the requested class that are currently added, cast to that
            // class.
            if (type.isInstance(f) && f.isAdded()) {
                out.add(type.cast(f));
            }
        }
        return out;
    }

    static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        // Waits until at least one such child is added, then returns the first one found.
        TestServer.await(() -> !children(parent, type).isEmpty());
        return children(parent, type).get(0);
    }

    static RecyclerView list(Fragment level1) {
        return level1.requireView().findViewById(R.id.rvDiscoverAdvanced);
    }
}
