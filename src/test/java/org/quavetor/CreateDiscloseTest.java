/*
 * Robolectric tests for posting a report in the disclose module against the test server:
 * publishFromHome opens the home, waits for its list, taps publish and returns the started intent,
 * and later tests build DiscloseJavaActivity from it. Tests that post sign in first, then drive
 * CreateDiscloseFragment by clicking its views, hand picker results back through receiveResult or
 * onActivityResult, and wait for the page to finish. Camera and album flows grant their
 * permissions on the shadow application before the picker dialog is opened. The place picker tests
 * check that only the last text typed is searched and that leaving before the answer comes is no
 * crash.
 */
package org.quavetor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lanterex.activity.R;
import com.lanterex.activity.TestServer;
import com.pelnelix.ventures.config.TMServerConfig;
import com.sobey.matisse.Matisse;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quavetor.app.model.Image;
import org.quavetor.app.network.CommApi;
import org.quavetor.app.ui.CreateDiscloseFragment;
import org.quavetor.app.ui.DiscloseHomeFragment;
import org.quavetor.app.ui.DiscloseJavaActivity;
import org.quavetor.app.ui.SearchPoiFragment;
import org.quavetor.app.ui.TakeVideoActivity;
import org.quavetor.lib.ui.SingleFmActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A report from the home's publish button: refused while logged out (the login page opens) and while the text is
 * empty; with text, a category and a photo it is uploaded and posted, and the column's newest list shows it first.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateDiscloseTest {

    @Before
    public void setUp() {
        // Each test starts with the test server up, the host's colours saved and no member stored,
        // as Disclose.host sets them.
        Disclose.host(RuntimeEnvironment.getApplication());
    }

    private Intent publishFromHome() {
        SingleFmActivity home = Disclose.open(DiscloseHomeFragment.class, new Bundle());
        DiscloseHomeFragment fragment = Disclose.fragment(home);
        RecyclerView list = fragment.requireView().findViewById(R.id.rv_content);
        // More than one item means the header plus at least one report, so the home has loaded
        // before publish is tapped.
        TestServer.await(() -> list.getAdapter().getItemCount() > 1);
        fragment.requireView().findViewById(R.id.ivPublishDisclose).performClick();
        // Nothing is launched; the shadow records the intent, and callers build the next activity
        // from it.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void loggedOutTheLoginPageOpens() {
        Intent next = publishFromHome();
        // Logged out, publish starts an intent with the login action instead of the create page.
        assertEquals("com.lanterex.activity.usercenter.login", next.getAction());
    }

    @Test
    public void aReportWithAPhotoIsPostedAndListed() throws Exception {
        Disclose.signIn(RuntimeEnvironment.getApplication(), "13800000002", "writer123");
        Intent next = publishFromHome();
        assertEquals(DiscloseJavaActivity.class.getName(), next.getComponent().getClassName());
        // specID carries the home's current column, column 1 since no tab was changed.
        assertEquals("1", next.getStringExtra("specID"));

        DiscloseJavaActivity page = Robolectric.buildActivity(DiscloseJavaActivity.class, next).setup().get();
        CreateDiscloseFragment create = Disclose.fragment(page);
        // The column name shows once the page has loaded the column, so the form is ready to use.
        TestServer.await(() -> Disclose.texts(create.requireView()).contains("民生爆料"));
        // The phone field is filled from the mobile of the member who signed in.
        assertEquals("13800000002", ((EditText) create.requireView().findViewById(R.id.edit_phone)).getText().toString());

        // empty text: refused before anything is sent
        create.requireView().findViewById(R.id.toolbarRightTextView).performClick();
        // The empty text stops the post with this toast before any request.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        // nanoTime makes the text unique, so finding it in the list later shows this post and not
        // one from an earlier test.
        String text = "路口积水严重" + System.nanoTime();
        ((EditText) create.requireView().findViewById(R.id.et_content)).setText(text);
        create.requireView().findViewById(R.id.tv_category).performClick();
        // The category dialog opens after the tap; the test waits for it before choosing an item.
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);   // 环境卫生

        // a photo from the album
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView pics = create.requireView().findViewById(R.id.rv_pics);
        // The first cell of the picture grid opens the dialog that offers the camera or the album.
        pics.getChildAt(0).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choose).clickOnItem(1);   // 从相册选择照片
        // The album picker was started for a result; its intent is needed to send the result back
        // to the page.
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        File photo = new File(page.getCacheDir(), "street.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8 by 8 PNG gives the page a real image file to read.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getAbsolutePath());
        // The result carries the file path in Matisse's selection extra, the way the album picker
        // returns it.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths));
        Image image = create.getImageAdapter().getData().get(0);
        // The chosen image is uploaded; once its attachment is set, its path is expected to be the
        // server's http address instead of the local file path.
        TestServer.await(() -> image.getAttchment() != null);
        assertTrue(image.getPath(), image.getPath().startsWith("http"));

        create.requireView().findViewById(R.id.toolbarRightTextView).performClick();
        // The page finishes after a successful post, and the toast is checked then.
        TestServer.await(page::isFinishing);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());

        SingleFmActivity home = Disclose.open(DiscloseHomeFragment.class, new Bundle());
        DiscloseHomeFragment fragment = Disclose.fragment(home);
        RecyclerView list = fragment.requireView().findViewById(R.id.rv_content);
        TestServer.await(() -> list.getAdapter().getItemCount() > 1);
        // Position 0 is the header, so position 1 is the newest report, which should be the one
        // just posted.
        android.view.View first = Disclose.item(list, 1);
        assertTrue(Disclose.texts(first).toString(), Disclose.texts(first).contains(text));
        // The cover view is shown because the report has a photo.
        assertEquals(android.view.View.VISIBLE, first.findViewById(R.id.iv_cover).getVisibility());
        assertTrue(Disclose.texts(first).contains("民生爆料"));
    }

    @Test
    public void aRefusedReportLeavesNoLoadingShown() throws Exception {
        Disclose.signIn(RuntimeEnvironment.getApplication(), "13800000002", "writer123");
        // No text is entered, so the post is refused.
        DiscloseJavaActivity page = Robolectric.buildActivity(DiscloseJavaActivity.class, publishFromHome()).setup().get();
        CreateDiscloseFragment create = Disclose.fragment(page);
        create.requireView().findViewById(R.id.toolbarRightTextView).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // Idling runs the pending main-thread work, so a loading fragment that was added and never
        // removed would be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(create.getChildFragmentManager().findFragmentByTag("loading"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aVideoTakenWithTheCameraIsUploadedAndPosted() throws Exception {
        Disclose.signIn(RuntimeEnvironment.getApplication(), "13800000002", "writer123");
        DiscloseJavaActivity page = Robolectric.buildActivity(DiscloseJavaActivity.class, publishFromHome()).setup().get();
        CreateDiscloseFragment create = Disclose.fragment(page);
        TestServer.await(() -> Disclose.texts(create.requireView()).contains("民生爆料"));
        ((EditText) create.requireView().findViewById(R.id.et_content)).setText("河道漂浮垃圾");
        create.requireView().findViewById(R.id.tv_category).performClick();
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);

        // 拍摄（轻触拍照，长按摄像）: a long press on the camera page records a short video
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((RecyclerView) create.requireView().findViewById(R.id.rv_pics)).getChildAt(0).performClick();
        // Item 0 of the choice dialog opens the camera page for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult take = shadowOf(page).getNextStartedActivityForResult();
        TakeVideoActivity camera = Robolectric.buildActivity(TakeVideoActivity.class, take.intent).setup().get();
        // Paging.find collects the buttons under the camera window; the one with the shoot label
        // gets the long press.
        Paging.find(camera.getWindow().getDecorView(), Button.class).stream()
                .filter(b -> "拍摄".contentEquals(b.getText())).findFirst().get().performLongClick();
        // The main looper is moved one second on before the result intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent video = shadowOf(camera).getResultIntent();
        // the microphone's sound, in the file the recorder writes
        try (FileOutputStream out = new FileOutputStream(TakeVideoActivity.Companion.obtain(video))) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        shadowOf(page).receiveResult(take.intent, Activity.RESULT_OK, video);

        create.requireView().findViewById(R.id.toolbarRightTextView).performClick();
        // the post waits for the cover in rounds of 200 ms
        TestServer.await(() -> {
            // Each round moves the main looper 200 ms on and then checks whether the page has
            // finished.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return page.isFinishing();
        });
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> reports = (List<Map<String, Object>>) StubServer.data().get("discloses");
        // The last report in the stub server's list is the one just posted; its type is 2, the
        // value the edit test also sets for its video report.
        assertEquals(2L, reports.get(reports.size() - 1).get("type"));
    }

    @Test
    public void anEditedVideoWithANewCoverIsPosted() throws Exception {
        Disclose.signIn(RuntimeEnvironment.getApplication(), "13800000002", "writer123");
        // The report is created through CommApi directly, blocking on each answer, so the edit
        // page has a stored video report to load.
        org.quavetor.app.model.Disclose report = Disclose.report("桥下积水", "13800000002");
        report.setType(2);
        report.setCover_map(TMServerConfig.BASE_URL + "/disclose/pic/1.png");
        report.setAttchment(List.of(CommApi.INSTANCE.uploadAtt(2, TMServerConfig.BASE_URL + "/v.mp4").blockingFirst().getData()));
        // The new report's news_id is passed as the newsId extra to open the page for editing.
        String id = CommApi.INSTANCE.createDisclose(report).blockingFirst().getData().getNews_id();

        Intent edit = new Intent(RuntimeEnvironment.getApplication(), DiscloseJavaActivity.class).putExtra("newsId", id);
        DiscloseJavaActivity page = Robolectric.buildActivity(DiscloseJavaActivity.class, edit).setup().get();
        CreateDiscloseFragment create = Disclose.fragment(page);
        // The loaded report fills the image adapter with two entries before the cover is changed.
        TestServer.await(() -> create.getImageAdapter().getData().size() == 2);
        File cover = new File(page.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // onActivityResult is called directly with the crop request code and UCrop's output URI,
        // as if the crop page had returned the new cover.
        create.onActivityResult(CreateDiscloseFragment.REQUEST_CROP_PIC, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cover)));
        create.requireView().findViewById(R.id.toolbarRightTextView).performClick();
        TestServer.await(page::isFinishing);
        // An edit ends with its own toast, not the one a new post shows.
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePlacePickerSearchesTheLastTextTyped() throws InterruptedException {
        SearchPoiFragment picker = Disclose.fragment(Disclose.open(SearchPoiFragment.class, new Bundle()));
        EditText key = picker.requireView().findViewById(R.id.et_search);
        key.setText("人民");
        key.setText("人民医");   // within 300 ms of the first
        // The real 300 ms sleep and then 300 ms of looper time both pass, so a wait on either
        // clock has run out.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView list = picker.requireView().findViewById(R.id.rv_content);
        // The loading bar hidden and exactly one result mean the search has ended; that result
        // must match the second text.
        TestServer.await(() -> picker.requireView().findViewById(R.id.pb_loading).getVisibility() != android.view.View.VISIBLE
                && list.getAdapter().getItemCount() == 1);
        assertTrue(Disclose.texts(Disclose.item(list, 0)).contains("人民医院"));
    }

    @Test
    public void leavingThePlacePickerBeforeItsAnswerIsNoCrash() throws InterruptedException {
        ActivityController<SingleFmActivity> page = Robolectric.buildActivity(SingleFmActivity.class,
                Disclose.intent(SearchPoiFragment.class, new Bundle())).setup();
        SearchPoiFragment picker = Disclose.fragment(page.get());
        synchronized (StubServer.class) {   // the server answers once the picker is gone
            ((EditText) picker.requireView().findViewById(R.id.et_search)).setText("人民");
            ((EditText) picker.requireView().findViewById(R.id.et_search)).setText("人民医");   // due in 300 ms
            // Pause, stop and destroy all run while the monitor is held.
            page.pause().stop().destroy();
        }
        // The 300 ms lets the delayed search for the second text fire after the picker is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The loop sleeps in 20 ms steps while the main looper has nothing queued, for up to 10 s,
        // waiting for the late answer to be posted back.
        for (long end = System.currentTimeMillis() + 10_000; shadowOf(Looper.getMainLooper()).isIdle()
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // idle runs what was posted, and the picker must still not be added afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isAdded());
    }
}
