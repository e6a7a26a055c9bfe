/*
 * Checks the About screen opened with showAndroid set: its version text, the update check against
 * the server's latest version, and three agreement entries. The update check runs twice. It first
 * shows the new-version notice with its release notes. After the server data's latest_version is
 * set to the app's own version, it shows the up-to-date message instead. agreement() follows each
 * entry to UserAgreementActivity and returns the HTML its WebView was loaded with.
 */
package com.pelnelix.ventures.usercenter;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelnelix.ventures.usercenter.view.PcAboutActivity;
import com.pelnelix.ventures.usercenter.view.UserAgreementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 8: About (version, update check) and the agreements it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Before
    public void setUp() {
        Uc.start();
    }

    private static PcAboutActivity about() {
        // About is started with showAndroid set to true; in this state the check-version row is
        // asserted to be visible.
        Intent intent = new Intent(Uc.app(), PcAboutActivity.class).putExtra("showAndroid", true);
        return Robolectric.buildActivity(PcAboutActivity.class, intent).setup().get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void versionAndUpdateCheck() {
        PcAboutActivity about = about();
        assertEquals("1.0.0", ((TextView) about.findViewById(R.id.tv_version_name)).getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.rl_check_version).getVisibility());
        Uc.tap(about.findViewById(R.id.rl_check_version));
        Uc.awaitText("发现新版本");
        assertTrue(Uc.screen().contains("修复已知问题，优化阅读体验"));
        Uc.latestDialog().dismiss();

        // the server's latest is this version
        ((Map<String, Object>) ((Map<String, Object>) StubServer.data().get("config")).get("latest_version")).put("version", "1.0.0");
        // The installed version name is "1.0.0", so once the server reports the same version, the
        // same row reports no update.
        Uc.tapAgain(about.findViewById(R.id.rl_check_version));
        Uc.awaitText("已经是最新版本了~");
    }

    /** Taps an entry of About and opens the agreement screen it starts; its page once loaded. */
    private static String agreement(PcAboutActivity about, int entry, String type) {
        Uc.tap(about.findViewById(entry));
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("type"));
        // The activity is built from the intent About sent, so its "type" extra decides which
        // article the page shows. Each of "b", "1" and "about" yields different text.
        UserAgreementActivity page = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.about_us_content_tv);
        // loadDataWithBaseURL can be called after setup returns, so the test waits until the
        // shadow has recorded a call before reading its data.
        Uc.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void agreementsShowTheServersArticles() {
        PcAboutActivity about = about();
        assertTrue(agreement(about, R.id.rl_user_agreement, "b").contains("本应用所载内容仅供参考"));
        assertTrue(agreement(about, R.id.rl_privacy, "1").contains("我们仅在提供服务所必需的范围内收集和使用您的信息"));
        assertTrue(agreement(about, R.id.ll_about_us, "about").contains("本地新闻客户端"));
        assertTrue(Uc.screen().contains("关于我们"));
    }
}
