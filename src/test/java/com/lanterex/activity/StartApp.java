package com.lanterex.activity;

import android.app.Activity;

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
 * The start command (README): creates the real App from the manifest, launches the launcher
 * activity, prints what the screen shows and writes target/screen.png. Not a test: surefire runs
 * it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestServer.start();
        Activity launcher = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.IntentForResult next = shadowOf(launcher).getNextStartedActivityForResult();
        if (next != null) {
            Robolectric.buildActivity(Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent).setup();
        }
        System.out.println("---- screen ----");
        System.out.print(Screen.describe());
        File png = new File(System.getProperty("start.png", "target/screen.png"));
        Screen.png(png);
        System.out.println("---- picture: " + png.getAbsolutePath());
    }
}
