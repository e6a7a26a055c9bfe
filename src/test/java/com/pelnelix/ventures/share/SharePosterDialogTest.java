/*
 * Covers SharePosterDialog, which is reached from the sheet that TMShareUtil.shareLink opens once
 * tm_share_config enables posters. openPoster taps "海报分享" and returns the poster dialog, whose app
 * name, link title and QR code are checked; ZXing decodes the code to the configured download_url.
 * Further tests save the poster, share it to moments through ShareActivity, get a permission
 * request when storage access is missing, and copy the link. Native graphics mode makes the drawn
 * bitmaps real pixels that can be decoded.
 */
package com.pelnelix.ventures.share;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.bean.TMPictureShare;
import com.pelnelix.ventures.share.login.ShareActivity;
import com.pelnelix.ventures.share.login.SharePosterDialog;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.pelnelix.ventures.tools.TMSharedP;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import static com.pelnelix.ventures.share.TMShareUtilTest.items;
import static com.pelnelix.ventures.share.TMShareUtilTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share poster, when the poster config is on: drawn with its QR code, saved to the album and
 * shared as a picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharePosterDialogTest {
    /**
     * Rebuilt before each test and used as the share context; activities started from it are read
     * from its shadow.
     */
    private FragmentActivity activity;
    /**
     * Each listener callback adds "kind platform action", so the tests can compare the whole list
     * with exact strings.
     */
    private final List<String> outcomes = new ArrayList<>();
    private final PlatformActionListener listener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            outcomes.add("complete " + platform.getName() + " " + action);
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            outcomes.add("error " + platform.getName() + " " + action);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            outcomes.add("cancel " + platform.getName() + " " + action);
        }
    };

    @Before
    public void open() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // as the poster config service stores it
        TMSharedP.putString(activity, "tm_sp", "tm_share_config", "{\"enable\":1,\"default_type\":1,\"app_name\":\"本地新闻\","
                + "\"app_slogan\":\"身边事，早知道\",\"download_url\":\"http://news.example/download\",\"link_type\":1,"
                + "\"app_logo\":" + R.mipmap.ic_logo + "}");
    }

    private Dialog openPoster() {
        TMLinkShare link = new TMLinkShare();
        link.setTitle("市民热线开通");
        link.setUrl("http://news.example/a/1");
        TMShareUtil.getInstance(activity).shareLink(link, listener);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet must offer "海报分享" before it is tapped; the dialog opened afterwards must be a
        // SharePosterDialog.
        assertTrue(items(sheet).contains("海报分享"));
        tap(sheet, "海报分享");
        Dialog poster = ShadowDialog.getLatestDialog();
        assertTrue(poster instanceof SharePosterDialog);
        return poster;
    }

    /** The text a picture's QR code holds; see-through pixels count as white. */
    private static String qrText(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // Pixels with alpha below 0x80 are made opaque white: a transparent 0x00000000 pixel
            // has black colour bits and would otherwise read as a dark module.
            if ((pixels[i] >>> 24) < 0x80) {
                pixels[i] = 0xffffffff;
            }
        }
        // decode throws if no QR code is found, so a poster without a readable code fails the
        // test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    private static Bitmap picture(File file) throws Exception {
        byte[] png = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    @Test
    public void posterIsDrawnSavedAndShared() throws Exception {
        Dialog poster = openPoster();
        // Poster items are checked in order: seven targets ending with copy and save.
        assertEquals("本地新闻", ((TextView) poster.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("市民热线开通", ((TextView) poster.findViewById(R.id.tv_no_cover_title)).getText().toString());
        Bitmap code = ((BitmapDrawable) ((ImageView) poster.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        assertEquals("http://news.example/download", qrText(code));
        assertEquals(List.of("微信好友", "朋友圈", "QQ好友", "QQ空间", "微博", "复制链接", "保存本地"), items(poster));

        // With storage granted, saving writes exactly one picture to Pictures, which must hold the
        // same QR text, and closes the poster.
        shadowOf(activity.getApplication()).grantPermissions(Permission.STORAGE);
        tap(poster, "保存本地");
        File[] album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, album.length);
        assertEquals("http://news.example/download", qrText(picture(album[0])));
        assertFalse(poster.isShowing());

        poster = openPoster();
        tap(poster, "朋友圈");
        // Sharing to moments starts ShareActivity with type 12, share_type 3 and a TMPictureShare
        // whose content is a saved file in Pictures.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(12, share.getIntExtra("type", 0));
        assertEquals(3, share.getIntExtra("share_type", 0));
        File saved = new File(((TMPictureShare) share.getParcelableExtra("share_param")).getContent());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), saved.getParentFile());
        assertTrue(saved.isFile());
        // Building ShareActivity finishes the share, after which the listener must have one entry:
        // "complete WechatMoments 12".
        Robolectric.buildActivity(ShareActivity.class, share).setup();
        assertEquals(List.of("complete WechatMoments 12"), outcomes);
    }

    @Test
    public void withoutStorageAccessThePermissionIsAskedFirst() {
        Dialog poster = openPoster();
        // Storage is not granted, so the share tap starts PermissionActivity, the poster stays
        // open and the listener gets nothing.
        tap(poster, "微信好友");
        assertEquals(PermissionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(poster.isShowing());
        assertTrue(outcomes.isEmpty());
    }

    @Test
    public void copyInThePosterSheetCopiesTheLink() {
        Dialog poster = openPoster();
        // Copying puts the link URL on the clipboard, closes the poster, and reports "complete
        // ShortMessage 21".
        tap(poster, "复制链接");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://news.example/a/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(poster.isShowing());
        assertEquals(List.of("complete ShortMessage 21"), outcomes);
    }
}
