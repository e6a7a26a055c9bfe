package com.pelnelix.ventures.usercenter;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanterex.activity.Screen;
import com.lanterex.base.App;
import com.pelnelix.ventures.api.callback.TMUserCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.tools.TMSharedP;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the user-centre tests share: the app as the start leaves it (consent given, SDKs started,
 * base config stored), a fresh server, a login, and reading the screen.
 */
public final class Uc {
    /**
     * A member in the server's seed data, with its password.
     */
    public static final String READER = "13800000001";
    public static final String READER_PASSWORD = "reader123";
    /**
     * The upper bound of every wait, in ms.
     */
    private static final long WAIT_MS = 20_000;

    private Uc() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A fresh server (seed data only) and the app as after the start. */
    static void start() {
        // screens of earlier tests stay subscribed to the app's event bus; a new bus leaves them out
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // The port comes from the stub.server.port property. Without it, parseInt fails and the
        // test stops here with IllegalStateException.
        try {
            StubServer.start(Integer.parseInt(System.getProperty("stub.server.port")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Stores the app as opened once, the state the start leaves.
        TMSharedP.putInt(app(), "open_times", "open_times", 1);
        ((App) app()).startThirdSdk();
        // Base config with a site code; screens read it once stored.
        TMSharedPUtil.saveTMBaseConfig(app(), "{\"site_code\":\"00000000000000000000000000000001\"}");
    }

    /** Logs in through the app's model (user and token are stored). */
    public static TMUser login(String mobile, String password) {
        // Arrays let the callback write the results. Code 0 means no answer yet. Errors and
        // cancels set -1 and leave the user null, so a refused login returns null.
        final TMUser[] user = new TMUser[1];
        final int[] code = {0};
        // Mobile and password go into the JSON unescaped, so they must hold no quote or backslash.
        String json = "{\"mobile\":\"" + mobile + "\",\"password\":\"" + password + "\",\"code\":\"\",\"state\":2}";
        TMModelManager.getInstance(app()).login(json, new TMUserCallback<TMUser>() {
            @Override
            public void onNext(Object tag, int id, String msg, TMUser u) {
                code[0] = id;
                user[0] = u;
            }

            @Override
            public void onError(Object tag, Throwable e) {
                code[0] = -1;
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                code[0] = -1;
            }
        });
        await(() -> code[0] != 0);
        return user[0];
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the screen shows (texts of every window, toasts included). */
    static String screen() {
        return Screen.describe();
    }

    /** Runs the main looper until the condition holds (20 s at most: other builds may share the machine). */
    static void await(java.util.function.BooleanSupplier condition) {
        // Checks first, so a condition already true returns without idling. Otherwise it runs the
        // queued main-looper work and sleeps 20 ms so answers from other threads can arrive, and
        // fails after WAIT_MS.
        long end = System.currentTimeMillis() + WAIT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits for a text on the screen; the clock moves on 100 ms a round, as toasts show after a
     * short delay.
     */
    static void awaitText(String text) {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (!screen().contains(text)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no \"" + text + "\" on the screen:\n" + screen());
            }
            // idleFor moves the looper's clock on 100 ms; plain idle would never run delayed posts
            // such as toasts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
    }

    static void type(View view, String text) {
        ((TextView) view).setText(text);
        // Runs the work that text watchers post, such as enabling buttons.
        idle();
    }

    /** A tap; taps on one view closer than a second apart count once (the screens throttle them). */
    static void tap(View view) {
        view.performClick();
        idle();
    }

    static void tapAgain(View view) {
        try {
            // 1100 ms is just past the one-second tap throttle.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        tap(view);
    }

    /** A finger dragging the view's content up (load more at the end of a list). */
    static void pullUp(View view) {
        // Drags from y 1200 up to y 100.
        drag(view, 1200, 100);
    }

    private static void drag(View view, float from, float to) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, from, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten even steps: from 1200 to 100, step 1 is at 1090 and step 10 at 100. The moves
            // come 10 ms apart, and the up comes at 120 ms.
            float y = from + (to - from) * i / 10;
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, 10, to, 0));
        idle();
    }

    /** The first view under root showing exactly that text. */
    static View withText(View root, String text) {
        // Exact text only, searched depth first; the first match wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (a direct child of the list) that shows the text. */
    static View row(androidx.recyclerview.widget.RecyclerView list, String text) {
        // Only rows laid out at the moment are children, so rows scrolled away are not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row \"" + text + "\"");
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog on top. */
    static void tapDialogButton(int which) {
        Dialog dialog = latestDialog();
        // The dialog must be an AndroidX or a platform AlertDialog; any other class fails the
        // cast.
        View button = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        tap(button);
    }

    /** Scrolls the list to its end and drags it further up: the next page. */
    static void loadMore(View refreshLayout, androidx.recyclerview.widget.RecyclerView list) {
        // Scrolls to the last item first, so the drag pulls at the end of the list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        pullUp(refreshLayout);
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static List<Map<String, Object>> table(String name) {
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> list = (List<Map<String, Object>>) StubServer.data().get(name);
        return list;
    }

    static Map<String, Object> member(String mobile) {
        // Null when no member has that mobile.
        for (Map<String, Object> m : table("members")) {
            if (mobile.equals(m.get("mobile"))) {
                return m;
            }
        }
        return null;
    }
}
