package com.lanterex.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): creates the real App from the manifest, brings up the server
 * stand-in, launches the launcher activity, prints what the screen shows and writes
 * target/screen.png. With -Dstart.agree=true it agrees to the consent dialog and goes on to the
 * screen the splash opens. Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestServer.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash asks for consent through a screen started for a result. That request is taken
        // here so the agreement can be handed back to the splash later.
        ShadowActivity.IntentForResult consent = shadowOf(splash).getNextStartedActivityForResult();
        Activity protocol = open(consent.intent);
        if (Boolean.getBoolean("start.agree")) {
            DialogFragment dialog = (DialogFragment) protocol.getFragmentManager().findFragmentByTag("user");
            dialog.getDialog().findViewById(R.id.readed_tv_agree).performClick();
            // This reports the protocol screen's own result code to the splash as the consent
            // answer. No data intent goes with it.
            shadowOf(splash).receiveResult(consent.intent, shadowOf(protocol).getResultCode(), null);
            // Any of these shows that the splash has handled the consent answer: it finished,
            // showed its tips, or started a service.
            TestServer.await(() -> splash.isFinishing() || splash.findViewById(R.id.splash_tips).isShown()
                    || shadowOf(splash).peekNextStartedService() != null);
            runStartedServices();
            TestServer.await(splash::isFinishing);
            Intent next = shadowOf(splash).getNextStartedActivity();
            // The consent request can still be first in the started-activity queue. It is skipped
            // so that the screen opened is the one the splash went on to.
            if (next != null && next.filterEquals(consent.intent)) {
                next = shadowOf(splash).getNextStartedActivity();
            }
            if (next != null) {
                open(next);
            }
        }
        System.out.println("---- screen ----");
        System.out.print(Screen.describe());
        // -Dstart.png changes where the picture is written. The default is target/screen.png.
        File png = new File(System.getProperty("start.png", "target/screen.png"));
        Screen.png(png);
        System.out.println("---- picture: " + png.getAbsolutePath());
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name its component, because the class to build is read from it.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Robolectric doesn't run started services by itself: the splash waits for their answer. */
    @SuppressWarnings("unchecked")
    private static void runStartedServices() throws ClassNotFoundException {
        Intent service;
        // At least one service must have been started before the queue is drained, since the
        // splash may start it only after the looper runs.
        TestServer.await(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        while ((service = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // No flags, start id 1.
            Robolectric.buildService((Class<android.app.Service>) Class.forName(service.getComponent().getClassName()), service)
                    .create().startCommand(0, 1);
        }
    }
}
