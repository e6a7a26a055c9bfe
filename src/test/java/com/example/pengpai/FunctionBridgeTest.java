/*
 * Drives the JavaScript bridge of a page hosting MainFragmentQingHai under Robolectric. Each test
 * posts a JSON message to the object the page exposes as android, naming a command in fcName with
 * optional data. It then checks the activities, dialogs, events or answers that command produces.
 * openThePage seeds the TestServer, a base config and a theme colour before opening the page, and
 * close removes the exit guard, the EventBus registration and open pages. Answers are read from
 * the last URL loaded into the web view, shaped javascript:callback('json'). Answers made on
 * worker threads are awaited after noting the URL that was there before.
 */
package com.example.pengpai;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonObject;
import com.lanterex.activity.ExitGuard;
import com.lanterex.activity.TestServer;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.h5.audio.recorder.TMAudioRecorder;
import com.pelnelix.ventures.share.event.TablayoutEvent;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMSharedP;
import com.quavovik.tm_new_time.MainFragmentBurst;
import com.quavovik.tm_new_time.WebPages;
import com.quavovik.tm_new_time.container.TMWebContainerActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import com.yanzhenjie.permission.PermissionActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ask-politics page's JS bridge: what the page posts to its object "android" runs through
 * Function, and the answer comes back to the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionBridgeTest {
    /**
     * Installed once the page is open and removed in close; exitAppEndsTheApp expects the app's
     * exit to surface as ExitGuard.Exit.
     */
    private final ExitGuard exit = new ExitGuard();
    /**
     * Filled by onTabLayout, and only while a test has registered this object with EventBus.
     */
    private final List<TablayoutEvent> tabEvents = new ArrayList<>();
    private Activity host;
    private ShadowWebView page;
    /**
     * The bridge object registered under the name android, cast so tests can call postMessage
     * directly.
     */
    private AnalyticsWebInterface android;

    @Before
    public void openThePage() {
        TestServer.start();
        WebPages.consent();
        // Base config with the server as domain and reload_time 30; after an upload the test
        // expects TMConstant.APP_REFRESH_TIME to read 30 × 60 × 1000 = 1,800,000 ms.
        TMSharedPUtil.saveTMBaseConfig(RuntimeEnvironment.getApplication(),
                "{\"domain\":\"" + TMServerConfig.BASE_URL + "\",\"reload_time\":30}");
        // Theme colour stored with its '#'; getHeadInfo is expected to answer C62828 without it
        // and getTitleBarParam #C62828 with it.
        TMSharedP.putString(RuntimeEnvironment.getApplication(), "tm_sp", "tm_theme_color", "#C62828");
        host = openPage(MainFragmentQingHai.class.getName());
        page = WebPages.page(host, R.id.view_web);
        android = (AnalyticsWebInterface) page.getJavascriptInterface("android");
        exit.install();
    }

    @After
    public void close() {
        exit.uninstall();
        // Runs after every test, including the ones that never registered.
        EventBus.getDefault().unregister(this);
        WebPages.closeAll();
    }

    /** An ask-politics page in the fragment container, as the home screen's page list names it. */
    static Activity openPage(String fragment) {
        Intent intent = new Intent("com.lanterex.activity.find.normal");
        intent.putExtra("type", 1);
        intent.putExtra("url", fragment);
        intent.putExtra("title", "问政");
        intent.putExtra("h5TitleBarHeight", 56);
        intent.putExtra("h5StatusBarHeight", 24);
        return WebPages.open(intent);
    }

    /**
     * Idling the looper after postMessage lets any main-thread work the message queued finish
     * before the test asserts.
     */
    private void post(String message) {
        android.postMessage(message);
        WebPages.idle();
    }

    /** The JSON the page's callback was called with last. */
    static JsonObject answer(ShadowWebView page, String callback) {
        String url = page.getLastLoadedUrl();
        String head = "javascript:" + callback + "('";
        // The URL is the failure message, so a wrong or missing answer shows what was actually
        // loaded.
        assertTrue(url, url.startsWith(head) && url.endsWith("')"));
        return GsonUtil.gson.fromJson(url.substring(head.length(), url.length() - 2), JsonObject.class);
    }

    private void logIn() {
        // The same token is saved on the user and on its own; getTMToken is expected to answer
        // tok-4 and getTMUser member_id 9.
        TMUser user = GsonUtil.gson.fromJson("{\"member_id\":9,\"member_nickname\":\"读者\",\"token\":\"tok-4\"}", TMUser.class);
        TMSharedPUtil.saveTMUser(host, user);
        TMSharedPUtil.saveTMToken(host, "tok-4");
    }

    @Test
    public void exitAppEndsTheApp() {
        try {
            post("{\"fcName\":\"exitApp\"}");
            // Reached only when postMessage returns normally, meaning no exit happened.
            fail("the app goes on");
        } catch (ExitGuard.Exit e) {
            assertEquals(0, e.status);
        }
        // The host must also be finishing by the time the exit surfaces.
        assertTrue(host.isFinishing());
    }

    @Test
    public void homeBackAndBackCloseThePage() {
        post("{\"fcName\":\"homeBackClicked\"}");
        assertTrue(host.isFinishing());
        // A second page is opened because the first is already finishing; its message is posted
        // without idling, so the finish has to happen inside postMessage itself.
        Activity other = openPage(MainFragmentQingHai.class.getName());
        ((AnalyticsWebInterface) WebPages.page(other, R.id.view_web).getJavascriptInterface("android"))
                .postMessage("{\"fcName\":\"onBackPressed\"}");
        assertTrue(other.isFinishing());
    }

    @Test
    public void shareOpensThePanelAndTellsThePageTheOutcome() {
        post("{\"fcName\":\"goToShare\",\"data\":{\"title\":\"来信\",\"content\":\"回复\",\"url\":\"" + TMServerConfig.BASE_URL + "/p/1\",\"type\":0}}");
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        // Walks the panel's views for the item labelled 微信好友 and clicks its clickable ancestor.
        click(panel.getWindow().getDecorView(), "微信好友");
        // Running the activity the panel started lets the share report back, after which the page
        // expects code 200 and the same type 0.
        WebPages.open(shadowOf(host).getNextStartedActivity());
        JsonObject answer = answer(page, "goToShareCallback");
        assertEquals(200, answer.get("code").getAsInt());
        assertEquals(0, answer.get("type").getAsInt());

        // A second share without content still opens the panel; the cancel button must dismiss it.
        post("{\"fcName\":\"goToShare\",\"data\":{\"title\":\"来信\",\"url\":\"" + TMServerConfig.BASE_URL + "/p/1\",\"type\":0}}");
        ShadowDialog.getLatestDialog().findViewById(com.pelnelix.ventures.R.id.tv_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the item that shows this text. */
    private static void click(View root, String text) {
        // contentEquals compares against any CharSequence, so styled text matches too.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View item = root;
            while (!item.hasOnClickListeners()) {
                item = (View) item.getParent();
            }
            item.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    @Test
    public void skipToDetailsPageOpensTheAddressOnASecondLevelPage() {
        post("{\"fcName\":\"skipToDetailsPage\",\"data\":{\"url\":\"" + TMServerConfig.BASE_URL + "/detail/7\"}}");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WebInvokeActivity.class.getName(), intent.getComponent().getClassName());
        // The address arrives unchanged as the load_url extra.
        assertEquals(TMServerConfig.BASE_URL + "/detail/7", intent.getStringExtra("load_url"));
    }

    @Test
    public void nativeComponentsOpenAsTheDescriptorSays() {
        // A native descriptor naming an activity: paramStr is a JSON string nested in the message,
        // and its id "7" is expected as the int extra 7.
        post("{\"fcName\":\"goToNativeComponents\",\"data\":{\"androidInfo\":{\"src\":\"" + WebInvokeActivity.class.getName()
                + "\",\"native\":true,\"paramStr\":\"{\\\"id\\\":\\\"7\\\"}\"}}}");
        Intent activity = shadowOf(host).getNextStartedActivity();
        assertEquals(WebInvokeActivity.class.getName(), activity.getComponent().getClassName());
        assertEquals(7, activity.getIntExtra("id", 0));

        // A native descriptor naming a fragment instead opens the container with type 1, the class
        // name as url and paramStr passed on whole as param.
        post("{\"fcName\":\"goToNativeComponents\",\"data\":{\"androidInfo\":{\"src\":\"" + MainFragmentBurst.class.getName()
                + "\",\"native\":true,\"paramStr\":\"{\\\"title\\\":\\\"爆料\\\"}\"}}}");
        Intent fragment = shadowOf(host).getNextStartedActivity();
        assertEquals(TMWebContainerActivity.class.getName(),
                host.getPackageManager().resolveActivity(fragment, 0).activityInfo.name);
        assertEquals(1, fragment.getIntExtra("type", 0));
        assertEquals(MainFragmentBurst.class.getName(), fragment.getStringExtra("url"));
        assertEquals("爆料", GsonUtil.gson.fromJson(fragment.getStringExtra("param"), JsonObject.class).get("title").getAsString());
        Activity container = WebPages.open(fragment);
        assertTrue(((TMWebContainerActivity) container).getSupportFragmentManager().getFragments().get(0) instanceof MainFragmentBurst);

        post("{\"fcName\":\"goToNativeComponents\",\"data\":{\"androidInfo\":{\"src\":\"/application/guide/index.html\",\"native\":false,\"paramStr\":\"{}\"}}}");
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(2, web.getIntExtra("type", 0));
        assertEquals(TMServerConfig.BASE_URL + "/application/guide/index.html", web.getStringExtra("url"));

        // a descriptor naming an activity the app doesn't have opens nothing
        post("{\"fcName\":\"goToNativeComponents\",\"data\":{\"androidInfo\":{\"src\":\"com.example.NoSuchActivity\",\"native\":true,\"paramStr\":\"{\\\"id\\\":\\\"1\\\"}\"}}}");
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /**
     * Seven bytes in the cache dir; the upload test expects the same seven back from the returned
     * address.
     */
    private static File pickedFile(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        return file;
    }

    /**
     * Posts uploadFile with the given type and maxCount 3, answers the picker started for result
     * with the file's Uri, and waits for a new uploadFileCallback answer from a worker thread.
     */
    private void pickAndUpload(int type, String name) throws IOException {
        String before = page.getLastLoadedUrl();
        post("{\"fcName\":\"uploadFile\",\"data\":{\"type\":" + type + ",\"maxCount\":3}}");
        ShadowActivity.IntentForResult picker = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(12131, picker.requestCode);
        shadowOf(host).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pickedFile(name))));
        // before was taken prior to posting, so an answer left by an earlier upload doesn't end
        // the wait.
        TestServer.await(() -> !page.getLastLoadedUrl().equals(before) && page.getLastLoadedUrl().startsWith("javascript:uploadFileCallback"));
    }

    @Test
    public void uploadFileUploadsThePickAndAnswersThePage() throws IOException {
        // without storage and camera permissions they are asked for, and the picker doesn't open
        post("{\"fcName\":\"uploadFile\",\"data\":{\"type\":0,\"maxCount\":3}}");
        assertEquals(PermissionActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // The permission screen is the only activity started; the picker waits until permission is
        // granted.
        assertNull(shadowOf(host).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        pickAndUpload(0, "photo.png");
        JsonObject answer = answer(page, "uploadFileCallback");
        assertEquals(200, answer.get("code").getAsInt());
        assertEquals(30 * 60 * 1000L, TMConstant.APP_REFRESH_TIME);   // refreshing again, as the base config says
        assertEquals(1, answer.getAsJsonArray("fileUrls").size());
        // the server serves the picked bytes at the address the page got
        try (InputStream in = new URL(answer.getAsJsonArray("fileUrls").get(0).getAsString()).openStream()) {
            assertEquals(7, in.readAllBytes().length);
        }

        // images and videos together: the pick comes back to a code TMActivity uploads
        pickAndUpload(2, "mixed.png");
        assertEquals(200, answer(page, "uploadFileCallback").get("code").getAsInt());
    }

    @Test
    public void theUsersTokenAndLevelGoToThePage() {
        post("{\"fcName\":\"getTMToken\"}");
        // Before logIn no token is stored, and the page gets an empty string rather than a missing
        // field.
        assertEquals("", answer(page, "getTMTokenCallback").get("auth_token").getAsString());
        logIn();
        post("{\"fcName\":\"getTMToken\"}");
        assertEquals("tok-4", answer(page, "getTMTokenCallback").get("auth_token").getAsString());
        post("{\"fcName\":\"getTMUser\"}");
        assertEquals(9, answer(page, "getTMUserCallback").get("member_id").getAsInt());
        post("{\"fcName\":\"getHomePageLevel\"}");
        assertEquals(2, answer(page, "getHomePageLevelCallback").get("level").getAsInt());
        post("{\"fcName\":\"goToLogin\"}");
        // goToLogin starts an activity by action rather than by class.
        assertEquals("com.lanterex.activity.usercenter.login", shadowOf(host).getNextStartedActivity().getAction());
    }

    @Test
    public void headAndTitleBarFollowTheThemeAndTheHeightsThePageWasGiven() {
        post("{\"fcName\":\"getHeadInfo\"}");
        JsonObject head = answer(page, "getHeadInfoCallback");
        assertEquals("C62828", head.get("themeColor").getAsString());
        assertEquals(0, head.get("backgroundType").getAsInt());
        assertEquals("C62828", head.get("backgroundValue").getAsString());
        // domain comes from the base config saved in openThePage, and title from the intent extra.
        assertEquals(TMServerConfig.BASE_URL, head.get("domain").getAsString());
        assertEquals("问政", head.get("title").getAsString());

        post("{\"fcName\":\"getTitleBarParam\"}");
        JsonObject bar = answer(page, "getTitleBarParamCallback");
        assertEquals("color", bar.get("bgType").getAsString());
        assertEquals("#C62828", bar.get("bgContent").getAsString());
        assertEquals("56,24", bar.get("headerHeight").getAsString());
    }

    /**
     * EventBus calls this on the posting thread by default, so events posted during post are
     * collected before it returns.
     */
    @Subscribe
    public void onTabLayout(TablayoutEvent event) {
        tabEvents.add(event);
    }

    @Test
    public void changePageLevelHidesAndShowsTheTabBar() {
        EventBus.getDefault().register(this);
        // level arrives once as the string 2 and once as the number 1; each must post one event,
        // the first hiding the tab bar and the second showing it.
        post("{\"fcName\":\"changePageLevel\",\"data\":{\"level\":\"2\"}}");
        post("{\"fcName\":\"changePageLevel\",\"data\":{\"level\":1}}");
        assertEquals(2, tabEvents.size());
        assertTrue(tabEvents.get(0).isHide());
        assertFalse(tabEvents.get(1).isHide());

        String before = page.getLastLoadedUrl();
        // An unknown fcName and a message with no fcName both leave the page without a new answer.
        post("{\"fcName\":\"noSuchCommand\"}");
        post("{\"data\":{}}");
        assertEquals(before, page.getLastLoadedUrl());
    }

    /** Posts a message whose answer comes from a worker thread, and waits for that answer. */
    private JsonObject postAndAwait(String message, String callback) {
        String before = page.getLastLoadedUrl();
        post(message);
        TestServer.await(() -> !page.getLastLoadedUrl().equals(before) && page.getLastLoadedUrl().startsWith("javascript:" + callback));
        return answer(page, callback);
    }

    @Test
    public void theLocationGoesToThePage() {
        // location switched off: the page hears why
        LocationManager manager = (LocationManager) host.getSystemService(Context.LOCATION_SERVICE);
        // All providers off and no location permission yet: the page is expected to hear result
        // false with the failure error code.
        for (String provider : manager.getAllProviders()) {
            shadowOf(manager).setProviderEnabled(provider, false);
        }
        JsonObject off = postAndAwait("{\"fcName\":\"getLocation\"}", "getLocationCallback");
        assertFalse(off.get("result").getAsBoolean());
        assertEquals(AMapLocation.ERROR_CODE_FAILURE_LOCATION, off.get("errorCode").getAsInt());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(36.62);
        here.setLongitude(101.78);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // GPS on with a last known fix; the answer must carry its coordinates to within 1e-6.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        JsonObject location = postAndAwait("{\"fcName\":\"getLocation\"}", "getLocationCallback");
        assertTrue(location.get("result").getAsBoolean());
        assertEquals(36.62, location.get("latitude").getAsDouble(), 1e-6);
        assertEquals(101.78, location.get("longitude").getAsDouble(), 1e-6);

        // getTMLocationInfo answers on its own callback with the same fix.
        JsonObject info = postAndAwait("{\"fcName\":\"getTMLocationInfo\"}", "getTMLocationInfoCallback");
        assertTrue(info.get("result").getAsBoolean());
        assertEquals(36.62, info.get("latitude").getAsDouble(), 1e-6);
    }

    @Test
    public void aRecordingIsUploadedWhenItEnds() throws IOException {
        post("{\"fcName\":\"startRecordAudio\",\"data\":{\"duration\":3}}");
        JsonObject refused = answer(page, "TM_AutoStopRecordAudio");
        // Without RECORD_AUDIO the start is refused on the auto-stop callback with code 2; the URL
        // is kept so the next answer can be told apart.
        assertEquals(2, refused.get("code").getAsInt());
        String refusal = page.getLastLoadedUrl();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        post("{\"fcName\":\"startRecordAudio\",\"data\":{\"duration\":3}}");
        // the microphone's sound, in the file the recorder writes
        MediaRecorder recorder = ReflectionHelpers.getField(TMAudioRecorder.getInstance(), "recorder");
        File clipFile = new File(shadowOf(recorder).getOutputPath());
        try (FileOutputStream out = new FileOutputStream(clipFile)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // Advancing the main looper by the requested 3 seconds lets the recording end by itself;
        // the upload then finishes off-thread, so the test waits for a new URL.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestServer.await(() -> !page.getLastLoadedUrl().equals(refusal));
        JsonObject clip = answer(page, "TM_AutoStopRecordAudio");
        // Success here is code 0, not the 200 of share and upload; duration returns as the string
        // 3 and url ends with the clip's file name.
        assertEquals(clip.toString(), 0, clip.get("code").getAsInt());
        assertEquals("3", clip.get("duration").getAsString());
        assertTrue(clip.get("url").getAsString().endsWith(clipFile.getName()));

        // stopped by the page before it ends by itself: that clip is uploaded too
        post("{\"fcName\":\"startRecordAudio\",\"data\":{\"duration\":60}}");
        // Read again for the new recording instead of reusing the first reference.
        recorder = ReflectionHelpers.getField(TMAudioRecorder.getInstance(), "recorder");
        File secondFile = new File(shadowOf(recorder).getOutputPath());
        try (FileOutputStream out = new FileOutputStream(secondFile)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // Stopped by the page 5 seconds into a 60-second recording; the answer is expected to
        // report 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        post("{\"fcName\":\"stopRecordAudio\"}");
        TestServer.await(() -> page.getLastLoadedUrl().contains(secondFile.getName()));
        assertEquals("5", answer(page, "TM_AutoStopRecordAudio").get("duration").getAsString());
    }
}
