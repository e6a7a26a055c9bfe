package com.quavovik.tm_new_time;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.lanterex.activity.Screen;
import com.lanterex.base.App;
import com.pelnelix.ventures.tools.TMSharedP;
import com.tencent.smtt.sdk.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening the web screens in tests: as the implicit actions resolve, with the user's consent
 * given, and closed again after each test so no page still listens for logins.
 */
public final class WebPages {
    /**
     * Every controller open() builds, so closeAll can destroy them. The list is static and is
     * emptied after each close.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private WebPages() {
    }

    /** The user has agreed, so the SDKs (and the app's toasts) are up. */
    public static void consent() {
        // Saved before startThirdSdk runs.
        TMSharedP.putInt(RuntimeEnvironment.getApplication(), "open_times", "open_times", 1);
        App.getInstance().startThirdSdk();
    }

    /** Starts the activity the intent resolves to, as startActivity would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        // Resolves the implicit action through the manifest. If nothing matches, info is null and
        // the next line throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        try {
            Class<T> type = (Class<T>) Class.forName(info.activityInfo.name);
            // setup() takes the activity through create, start, resume and visible.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            opened.add(controller);
            // Lets the loads and messages queued during creation run before the test looks.
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void closeAll() {
        for (ActivityController<?> controller : opened) {
            // Destroying each page is what stops it listening for logins between tests.
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    /** The page in the X5 WebView with this id, as the system WebView under it records it. */
    public static ShadowWebView page(Activity activity, int id) {
        WebView webView = activity.findViewById(id);
        return shadowOf((android.webkit.WebView) webView.getView());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's toast (shown after a short debounce) says text. */
    public static void assertToast(String text) {
        // 300 ms covers the toast's debounce. Screen.describe() is put in the failure message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(Screen.describe(), Screen.describe().contains(text));
    }
}
