/*
 * Two Robolectric checks on the media pages. In picture-only mode, the camera returns the path of
 * a non-empty picture file after a shutter click. The player closes itself with a toast when the
 * report carries no video.
 */
package org.quavetor;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quavetor.app.model.Disclose;
import org.quavetor.app.ui.TakeVideoActivity;
import org.quavetor.app.ui.VideoPlayActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera page hands back the picture it took; the player refuses a report without a video. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    @Before
    public void setUp() {
        // The helper class is named in full here because the imported Disclose in this file is the
        // report model.
        org.quavetor.Disclose.host(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aTakenPictureComesBackAsAFile() {
        // can_record false starts the camera for pictures only. The shutter is found by its text
        // among every button in the window.
        TakeVideoActivity camera = Robolectric.buildActivity(TakeVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TakeVideoActivity.class).putExtra("can_record", false)).setup().get();
        Button shutter = Paging.find(camera.getWindow().getDecorView(), Button.class).stream()
                .filter(b -> "拍摄".contentEquals(b.getText())).findFirst().get();
        shutter.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // Companion.obtain reads the saved file path back out of the result Intent.
        String path = TakeVideoActivity.Companion.obtain(shadowOf(camera).getResultIntent());
        assertTrue(TakeVideoActivity.Companion.isPicture(path));
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void aReportWithoutVideoIsNotPlayed() {
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("disclose", new Disclose())).setup().get();
        // A new, empty report has no video address, so the player finishes during setup.
        assertTrue(player.isFinishing());
        assertEquals("获取视频播放地址失败", ShadowToast.getTextOfLatestToast());
    }
}
