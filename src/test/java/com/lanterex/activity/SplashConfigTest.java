/*
 * Runs SplashActivity against the local stub server and checks what it stores, shows and starts.
 * splashWithConfig() waits for the base config, checks that the two config services were started
 * in order (user centre, then share poster) and runs the user-centre one by hand. setting()
 * changes the server's "configs" entries in place before the splash reads them. Because these
 * changes, StubServer.stop() and the tests themselves alter shared state, @After resets
 * APP_REFRESH_TIME to 0 and starts the stub server again on the port from the "stub.server.port"
 * system property.
 */
package com.lanterex.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.lanterex.activity.service.GetSharePosterConfigService;
import com.lanterex.activity.ui.HomeActivity;
import com.lanterex.activity.ui.SettingActivity;
import com.lanterex.activity.ui.VideoFullScreenActivity;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.navigation.service.GetUserCenterConfigService;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.usercenter.view.UserAgreementActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quavetor.lib.ui.SingleFmActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After consent the splash loads the start and base config, starts the config services and goes on
 * unless the server forbids use; the switches reach the screens; the app reloads after a long
 * background stay.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashConfigTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void agreed() {
        TestServer.start();
        TMSharedP.putInt(app, "open_times", "open_times", 1);
    }

    @After
    public void reseed() throws Exception {
        TMConstant.APP_REFRESH_TIME = 0;
        StubServer.start(Integer.parseInt(System.getProperty("stub.server.port")));
    }

    /** Runs the splash until the config services have been started, and runs the user centre one. */
    private ActivityController<SplashActivity> splashWithConfig() {
        // The configs load asynchronously after setup(), so the test waits until a base config has
        // been saved.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        TestServer.await(() -> TMSharedPUtil.getTMBaseConfig(app) != null);
        Intent userCenter = shadowOf(app).getNextStartedService();
        assertEquals(GetUserCenterConfigService.class.getName(), userCenter.getComponent().getClassName());
        // The user-centre service must be started before the share-poster service; the recorded
        // intents are checked in that order.
        assertEquals(GetSharePosterConfigService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Robolectric only records started services, so this one is built from its intent and run
        // by hand.
        Robolectric.buildService(GetUserCenterConfigService.class, userCenter).create().startCommand(0, 1);
        return splash;
    }

    @SuppressWarnings("unchecked")
    private static void setting(String key, Object value) {
        // Changes every entry whose key matches. A key that matches nothing changes nothing and
        // raises no error.
        for (Map<String, Object> entry : (List<Map<String, Object>>) StubServer.data().get("configs")) {
            if (key.equals(entry.get("key"))) {
                entry.put("value", value);
            }
        }
    }

    @Test
    public void loadsTheConfigAndGoesOn() {
        SplashActivity splash = splashWithConfig().get();
        TestServer.await(splash::isFinishing);
        assertEquals(TMServerConfig.BASE_URL, TMSharedPUtil.getTMBaseConfig(app).getDomain());
        // Loading the config sets the reload time to 30 * 60 * 1000 = 1,800,000 ms.
        assertEquals(30 * 60 * 1000L, TMConstant.APP_REFRESH_TIME);
        assertNotNull(TMSharedPUtil.getTMStartConfig(app));
    }

    @Test
    public void aForbiddingServerStopsTheSplashWithItsTips() {
        // With forbidden_do set to 1, the splash shows the tips text from the server and does not
        // go on.
        setting("forbidden_do", 1);
        setting("forbidden_tips", "停机维护");
        SplashActivity splash = splashWithConfig().get();
        View tips = splash.findViewById(R.id.splash_tips);
        TestServer.await(() -> tips.getVisibility() == View.VISIBLE);
        assertEquals("停机维护", ((android.widget.TextView) tips).getText().toString());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void withoutAServerAndNoSavedConfigTheSplashSaysSo() {
        // With the server stopped and no config saved, the splash shows its tips view and starts
        // no config service.
        StubServer.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View tips = splash.findViewById(R.id.splash_tips);
        TestServer.await(() -> tips.getVisibility() == View.VISIBLE);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void thePlasterSwitchTurnsScreensGrey() {
        // The server times are in seconds. The window runs from 60 seconds ago to 60 seconds
        // ahead, so the switch is in force now.
        long now = System.currentTimeMillis() / 1000;
        setting("appPlaster", "{\"value\":1,\"start_time\":" + (now - 60) + ",\"end_time\":" + (now + 60) + "}");
        splashWithConfig();
        // Waits until the switch has been saved under "appPlaster" before any screen is opened.
        TestServer.await(() -> !TMSharedP.getString(app, "appPlaster", "appPlaster").isEmpty());
        Activity screen = Robolectric.buildActivity(UserAgreementActivity.class,
                new Intent(app, UserAgreementActivity.class).putExtra("type", "1")).setup().get();
        // The grey screen is detected through the decor view's hardware layer type.
        assertEquals(View.LAYER_TYPE_HARDWARE, screen.getWindow().getDecorView().getLayerType());
        // the app's other bases: the news screens', the disclose module's, the video's and the launcher
        for (Class<? extends Activity> other : List.of(HomeActivity.class, SettingActivity.class,
                SingleFmActivity.class, VideoFullScreenActivity.class, SplashActivity.class)) {
            Activity shown = Robolectric.buildActivity(other).setup().get();
            // The failure message is the class name, so a failing assertion names the base class
            // that did not apply the switch.
            assertEquals(other.getName(), View.LAYER_TYPE_HARDWARE, shown.getWindow().getDecorView().getLayerType());
        }
    }

    @Test
    public void theSharePosterConfigIsStoredForThePoster() {
        splashWithConfig();
        // The share-poster service is built fresh here, not from its recorded intent.
        Robolectric.buildService(GetSharePosterConfigService.class).create().startCommand(0, 1);
        TestServer.await(() -> !TMSharedP.getString(app, "tm_sp", "tm_share_config").isEmpty());
        // Storing the poster config also saves a "local_logo" preference that points at an app
        // resource.
        assertTrue(app.getSharedPreferences("local_logo", Context.MODE_PRIVATE).getString("local_logo", "").startsWith("android.resource://"));
    }

    @Test
    public void aScreenResultWithoutBaseConfigLeavesTheRefreshAlone() {
        // 7 is a marker value. A screen result with no saved base config must leave it unchanged.
        // onActivityResult is protected, so it is called by reflection.
        TMConstant.APP_REFRESH_TIME = 7;
        Activity screen = Robolectric.buildActivity(UserAgreementActivity.class,
                new Intent(app, UserAgreementActivity.class).putExtra("type", "1")).setup().get();
        ReflectionHelpers.callInstanceMethod(screen, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, 1),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, null));
        assertEquals(7, TMConstant.APP_REFRESH_TIME);
    }

    @Test
    public void comingBackAfterTheReloadTimeReopensTheSplash() {
        // With a one-minute reload time, stopping one activity and starting another right away
        // stays within it, so no splash is started.
        TMConstant.APP_REFRESH_TIME = 60_000;
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        ActivityController<Activity> back = Robolectric.buildActivity(Activity.class).setup();
        assertNull(shadowOf(back.get()).getNextStartedActivity());

        // With 1 ms, and the clock moved 50 ms while the app is in the background, the next
        // activity to start opens the splash again.
        TMConstant.APP_REFRESH_TIME = 1;
        back.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        Activity again = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(SplashActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
