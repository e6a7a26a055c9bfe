/*
 * Checks two screens reached from an article, against the stub server started before each test.
 * The share test opens article 1200, waits for the share dialog and expects eight grid targets. It
 * then clicks positions to copy the article link, to start an SMS prefilled with the summary and,
 * through shareComment, to copy a comment's own link. The picture test starts BigImageActivity on
 * three images, follows the page counter through a swipe and saves one picture to the public
 * Pictures directory.
 */
package com.lanterex.detail;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanterex.activity.R;
import com.lanterex.activity.TestServer;
import com.lanterex.activity.ui.BigImageActivity;
import com.lanterex.activity.ui.NewsDetailActivity;
import com.lanterex.activity.widget.ShareDialog;
import com.lanterex.entry.DetailImage;
import com.pelnelix.ventures.config.TMServerConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article's share sheet and its pictures, big. */
@RunWith(RobolectricTestRunner.class)
public class BigImageAndShareTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        TestServer.start();
    }

    @Test
    public void theShareSheetShowsEightTargetsAndCopiesTheLink() {
        NewsDetailActivity detail = NewsDetailTest.open("1200");
        detail.findViewById(R.id.text_comment_share).performClick();
        // The dialog is shown from main-thread work, so the test polls for it instead of reading
        // it at once.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        GridView sheet = dialog.findViewById(R.id.shareGridView);
        assertEquals(8, sheet.getAdapter().getCount());
        sheet.performItemClick(sheet, 6, 6);
        // The expected link is BASE_URL plus /news/<id>.html, here /news/1200.html. copied()
        // yields null until a clip exists, so the wait keeps polling rather than failing.
        TestServer.await(() -> (TMServerConfig.BASE_URL + "/news/1200.html").equals(copied()));
        // a message starts with the article's summary
        ComponentName messages = new ComponentName("sms.app", "sms.app.Compose");
        IntentFilter sms = new IntentFilter(Intent.ACTION_VIEW);
        sms.addCategory(Intent.CATEGORY_DEFAULT);
        sms.addDataScheme("smsto");
        // Registers an activity matching a VIEW intent on the smsto scheme, so position 7 has
        // something to resolve to and its started intent can be read back.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(messages);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(messages, sms);
        sheet.performItemClick(sheet, 7, 7);
        String text = shadowOf(detail).getNextStartedActivity().getStringExtra("sms_body");
        assertTrue(text, text.startsWith("合作社带动农户增收。"));
        dialog.dismiss();

        detail.shareComment("7", "说得好", "http://share.example/c/7");
        // Waits for a dialog that is both different from the dismissed one and showing, since the
        // latest dialog stays the old one until the new one appears.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        GridView targets = ShadowDialog.getLatestDialog().findViewById(R.id.shareGridView);
        targets.performItemClick(targets, 6, 6);
        TestServer.await(() -> "http://share.example/c/7".equals(copied()));
    }

    private String copied() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.hasPrimaryClip() ? String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()) : null;
    }

    @Test
    public void picturesOpenAtTheTappedOneSwipeAndSave() {
        ArrayList<DetailImage> images = new ArrayList<>();
        for (String t : new String[]{"A", "B", "C"}) {
            DetailImage image = new DetailImage();
            // Each image URL differs only in its t parameter (A, B and C), so the three pages are
            // distinct.
            ReflectionHelpers.setField(image, "img_url", TMServerConfig.BASE_URL + "/news/pic?t=" + t);
            images.add(image);
        }
        Intent intent = new Intent(app, BigImageActivity.class).putExtra("detailImage", images).putExtra("start_position", 2);
        BigImageActivity big = Robolectric.buildActivity(BigImageActivity.class, intent).setup().get();
        ViewPager pager = big.findViewById(R.id.image_list);
        TextView count = big.findViewById(R.id.count_small);
        // start_position 2 shows as 2/3. Pager item 2, counted from zero, is the third picture and
        // shows as 3/3.
        TestServer.await(() -> "2/3".equals(count.getText().toString()));
        pager.setCurrentItem(2);
        TestServer.await(() -> "3/3".equals(count.getText().toString()));

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        big.findViewById(R.id.down).performClick();
        TestServer.await(() -> "保存成功!".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one file is expected, which holds only while the Pictures directory starts
        // empty.
        assertEquals(1, pictures.list().length);
    }
}
