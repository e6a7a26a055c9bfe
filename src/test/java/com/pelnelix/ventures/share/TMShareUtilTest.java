/*
 * Drives the share sheet that TMShareUtil shows on a resumed FragmentActivity under Robolectric,
 * and follows each choice to its result. The helpers read the sheet's RecyclerView rows by their
 * text and click one. runNextActivity then takes the activity the sheet started, sends its intent
 * through a Parcel and runs that activity, so the Parcelable share beans are checked after a real
 * round trip. Each PlatformActionListener callback is appended to outcomes, and every test
 * compares that list as a whole sequence.
 */
package com.pelnelix.ventures.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.bean.TMPictureShare;
import com.pelnelix.ventures.share.bean.TMTextShare;
import com.pelnelix.ventures.share.login.LoginActivity;
import com.pelnelix.ventures.share.login.ShareActivity;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing as the JS bridge, the disclose detail and discover call it: the sheet lists the
 * platforms, a choice goes to ShareActivity, and the share stand-in's outcome comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class TMShareUtilTest {
    private FragmentActivity activity;
    /**
     * One entry per callback, in the order they arrive. JUnit 4 builds a new test instance for
     * each test method, so the list starts empty in every test and collects only that test's
     * calls.
     */
    private final List<String> outcomes = new ArrayList<>();
    /**
     * Each callback is written as its kind, the platform name and the action number, so one string
     * comparison checks which callback fired and with which action.
     */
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
        // setup() runs create, start and resume, so the activity can show the sheet dialog and
        // record the activities started from it.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** The sheet's item at that position, scrolled into view. */
    static View item(Dialog dialog, int position) {
        RecyclerView list = dialog.findViewById(R.id.rv_share_platform);
        list.scrollToPosition(position);
        // findViewHolderForAdapterPosition returns null for a position that has no laid-out
        // holder. Scrolling and then idling the main looper lets layout bind that row first, so
        // rows beyond the first screen can still be reached.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the sheet's items, in order. */
    static List<String> items(Dialog dialog) {
        // Idling first lets a sheet that was just shown attach its adapter and run its first
        // layout before the item count is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.findViewById(R.id.rv_share_platform);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row comes from item(), which scrolls it into view, so the whole list is read
            // even when it is taller than the visible area.
            texts.add(((TextView) item(dialog, i).findViewById(R.id.text)).getText().toString());
        }
        return texts;
    }

    static void tap(Dialog dialog, String text) {
        // indexOf picks the first row whose text matches exactly. An unknown label fails with the
        // full item list in the message.
        int position = items(dialog).indexOf(text);
        if (position < 0) {
            throw new AssertionError("no item " + text + " in " + items(dialog));
        }
        item(dialog, position).performClick();
        // Idling after the click runs any work the click posted to the main thread before the
        // caller asserts on the sheet or on started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity TMShareUtil asked for with its intent sent through a parcel, as the system does. */
    private Intent runNextActivity(Class<? extends Activity> expected) {
        // getNextStartedActivity takes the oldest start not yet read. The class-name check fails
        // the test if the sheet started something else.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), sent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        // Writing the intent to a parcel and reading it back from position 0 copies what a real
        // start does. A bean whose Parcelable code drops a field then fails the later asserts on
        // title, URL or content.
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The unparcelled Bundle needs a class loader that can find the app's bean classes before
        // getParcelableExtra can rebuild them.
        received.setExtrasClassLoader(getClass().getClassLoader());
        Robolectric.buildActivity(expected, received).setup();
        return received;
    }

    @Test
    public void linkSharedToWechatReportsTheOutcome() {
        TMLinkShare link = new TMLinkShare();
        link.setTitle("市民热线开通");
        link.setUrl("http://news.example/a/1");
        link.setDescription("拨打即可反映问题");
        TMShareUtil.getInstance(activity).shareLink(link, listener);

        Dialog sheet = ShadowDialog.getLatestDialog();
        // The plain link sheet offers these six items in this order. tap() finds items by these
        // exact texts.
        assertEquals(List.of("微信好友", "朋友圈", "QQ好友", "QQ空间", "微博", "复制链接"), items(sheet));
        tap(sheet, "微信好友");

        assertFalse(sheet.isShowing());
        Intent received = runNextActivity(ShareActivity.class);
        // The "type" extra of 11 matches the action number in "complete Wechat 11". "share_type"
        // is 1 for this link share, against 2 for the text share and 3 for the picture share in
        // the next test.
        assertEquals(11, received.getIntExtra("type", 0));
        assertEquals(1, received.getIntExtra("share_type", 0));
        TMLinkShare arrived = received.getParcelableExtra("share_param");
        assertEquals("http://news.example/a/1", arrived.getUrl());
        assertEquals("市民热线开通", arrived.getTitle());
        assertEquals("拨打即可反映问题", arrived.getDescription());
        assertEquals(List.of("complete Wechat 11"), outcomes);
    }

    @Test
    public void textAndPictureShares() {
        TMTextShare text = new TMTextShare();
        text.setContent("今天的新闻");
        TMShareUtil.getInstance(activity).shareText(text, listener);
        // The copy item puts the text share's content on the clipboard and still reports through
        // the listener, as the first entry "complete ShortMessage 21" in the final list shows.
        tap(ShadowDialog.getLatestDialog(), "复制链接");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("今天的新闻", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Each share opens its own sheet, and getLatestDialog() returns the newest one.
        TMShareUtil.getInstance(activity).shareText(text, listener);
        tap(ShadowDialog.getLatestDialog(), "QQ空间");
        Intent textIntent = runNextActivity(ShareActivity.class);
        assertEquals(2, textIntent.getIntExtra("share_type", 0));
        assertEquals("今天的新闻", ((TMTextShare) textIntent.getParcelableExtra("share_param")).getContent());

        TMPictureShare picture = new TMPictureShare();
        picture.setContent("/sdcard/Pictures/a.png");
        TMShareUtil.getInstance(activity).shareImagePath(picture, listener);
        tap(ShadowDialog.getLatestDialog(), "微博");
        Intent pictureIntent = runNextActivity(ShareActivity.class);
        assertEquals(3, pictureIntent.getIntExtra("share_type", 0));
        assertEquals("/sdcard/Pictures/a.png", ((TMPictureShare) pictureIntent.getParcelableExtra("share_param")).getContent());

        // Outcomes build up over the three shares in call order, one entry for each.
        assertEquals(List.of("complete ShortMessage 21", "complete QZone 14", "complete SinaWeibo 15"), outcomes);
    }

    @Test
    public void wechatOnlyAndQqOnlySheets() {
        TMLinkShare link = new TMLinkShare();
        link.setUrl("http://news.example/a/2");
        // The sheet opened with null as the second argument still lists only the two WeChat items
        // and the copy item.
        TMShareUtil.getInstance(activity).shareWechatOnlyLink(link, null, listener);
        assertEquals(List.of("微信好友", "朋友圈", "复制链接"), items(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();

        TMShareUtil.getInstance(activity).shareQQOnlyLink(link, listener);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(List.of("QQ好友", "QQ空间", "复制链接"), items(sheet));
        tap(sheet, "QQ好友");
        runNextActivity(ShareActivity.class);
        // Only the QQ choice reports. Showing and dismissing the WeChat-only sheet adds nothing to
        // outcomes.
        assertEquals(List.of("complete QQ 13"), outcomes);
    }

    @Test
    public void reportOpensTheWebContainer() {
        // With this switch stored as 1, the link sheet gains "举报" as its last item.
        TMSharedPUtil.saveShareReportSwitch(activity, 1);
        TMLinkShare link = new TMLinkShare();
        link.setUrl("http://news.example/a/3");
        TMShareUtil.getInstance(activity).shareLink(link, listener);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("举报", items(sheet).get(items(sheet).size() - 1));

        // the container is another part's screen: declare the action so the intent can go out
        IntentFilter filter = new IntentFilter(activity.getPackageName() + ".web.container");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName container = new ComponentName(activity, "com.example.Container");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(container);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(container, filter);
        tap(sheet, "举报");

        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getPackageName() + ".web.container", report.getAction());
        // Only the path and query of the report page are fixed. The part of the URL before them is
        // not asserted.
        assertTrue(report.getStringExtra("url").endsWith("/application/personal/html/complain.html?isnewjs=1&color=rgb(20,121,215)"));
        assertEquals(2, report.getIntExtra("type", 0));
    }

    @Test
    public void miniProgramNeedsWechat() throws Exception {
        // No WeChat package is known to the package manager yet. The call starts LoginActivity
        // with "type" 23 and reports an error for Wechat with action 0.
        TMShareUtil.getInstance(activity).goWXApp("gh_news", "pages/index", 0, listener);
        Intent toLogin = runNextActivity(LoginActivity.class);
        assertEquals(23, toLogin.getIntExtra("type", 0));
        assertEquals(List.of("error Wechat 0"), outcomes);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mm");
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        // An activity with a MAIN/LAUNCHER filter in the com.tencent.mm package makes that package
        // resolvable, and the same goWXApp call then takes its success path.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(wechat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(wechat, filter);
        TMShareUtil.getInstance(activity).goWXApp("gh_news", "pages/index", 0, listener);
        // This time the started LoginActivity is run directly, and it starts an activity in the
        // WeChat package. Its success adds "complete Wechat 0" after the earlier error.
        Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("com.tencent.mm", shadowOf(login).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(List.of("error Wechat 0", "complete Wechat 0"), outcomes);
    }
}
