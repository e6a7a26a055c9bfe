/*
 * Checks three information screens, each built with setup() so its views exist before any click.
 * The about screen's logo text is compared with the installed package's versionName, then its
 * share row is clicked. The agreement screen is opened twice, with and without an intent_name
 * extra, and the whole screen text is searched each time. The rules screen is built afresh for the
 * second button, because the first instance is already finishing after its click.
 */
package com.lanterex.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.activity.Screen;
import com.lanterex.activity.ui.AboutActivity;
import com.lanterex.activity.ui.ProtocolActivity;
import com.lanterex.activity.ui.ReleaseRulesForQuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * About (version, share), the user agreement and the question-release rules each show their page;
 * the rules answer agreed (1) or declined (2).
 */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    @Test
    public void aboutShowsTheVersionAndShares() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The expected version comes from the package manager, so the check follows whatever
        // versionName the build carries.
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals("内蒙古  V" + version, ((TextView) about.findViewById(R.id.tv_about_logo)).getText().toString());
        about.findViewById(R.id.ll_innerm_share).performClick();
        // Draining the main looper runs any work the click posted; without it the latest dialog
        // could still be missing when read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog share = ShadowDialog.getLatestDialog();
        assertNotNull(share);
        assertTrue(share.isShowing());
    }

    @Test
    public void protocolShowsTheAgreementWithOrWithoutItsExtra() {
        // The plain Intent covers the screen's path with no extras and the second covers the
        // register path; both must show the same title and text.
        for (Intent intent : new Intent[]{new Intent(), new Intent().putExtra("intent_name", "register")}) {
            Activity protocol = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
            String shown = Screen.describe();
            assertTrue(shown, shown.contains(protocol.getString(R.string.user_agreement)));
            // Only the first eight characters of the agreement text are matched, so the long text
            // only needs to begin somewhere in Screen.describe's output.
            assertTrue(shown, shown.contains(protocol.getString(R.string.protocol_text).substring(0, 8)));
            protocol.finish();
        }
    }

    @Test
    public void releaseRulesAnswerAgreedOrDeclined() {
        ReleaseRulesForQuestionActivity rules = Robolectric.buildActivity(ReleaseRulesForQuestionActivity.class).setup().get();
        rules.findViewById(R.id.release_rules_for_questions_agree_btn).performClick();
        // The result code is the screen's own value, 1 for agree and 2 for decline below, not an
        // Activity.RESULT_ constant.
        assertEquals(1, shadowOf(rules).getResultCode());
        assertTrue(rules.isFinishing());

        rules = Robolectric.buildActivity(ReleaseRulesForQuestionActivity.class).setup().get();
        rules.findViewById(R.id.release_rules_for_questions_disagree_btn).performClick();
        assertEquals(2, shadowOf(rules).getResultCode());
        assertTrue(rules.isFinishing());
    }
}
