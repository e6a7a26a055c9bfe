/*
 * Robolectric tests that drive the user centre activity against the stub server: pageStyle
 * rewrites the member_page entry of the served config, open builds a fresh UserCenterActivity, and
 * style waits for the fragment the page nests inside its first fragment. A test has to change the
 * config before it opens the page, because the style test expects each new page to pick its style
 * from the config as it stands then. Later steps keep checking a centre that is still open while
 * the activities it started are driven, so the centre is expected to update without being
 * reopened.
 */
package com.pelnelix.ventures.usercenter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanterex.activity.ui.MyActivity;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.usercenter.view.setting.SystemSettingsV2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.plugins.RxJavaPlugins;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: the user centre page (in UserCenterActivity): the style the server's page config picks,
 * the member and the entries, sign-in for today, logout.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    @Before
    public void setUp() {
        // JUnit calls this before every test, ahead of any pageStyle edit that the test makes.
        Uc.start();
    }

    /** The page config's header style. */
    @SuppressWarnings("unchecked")
    private static void pageStyle(int style) {
        // Reaches the member_page map inside the config map of StubServer.data(); the put below
        // changes that map, and the next open() is expected to read it.
        Map<String, Object> page = (Map<String, Object>) ((Map<String, Object>) StubServer.data().get("config")).get("member_page");
        // The regex matches a quoted style followed by one digit, e.g. with style 4 a value
        // holding "style2" becomes "style4"; the rest of the value is kept as it was.
        page.put("value", ((String) page.get("value")).replaceAll("\"style\\d\"", "\"style" + style + "\""));
    }

    private static UserCenterActivity open() {
        // setup() runs create, start and resume and makes the activity visible, so the page's
        // requests are sent from here.
        return Robolectric.buildActivity(UserCenterActivity.class).setup().get();
    }

    /** The style fragment the page added, once it is there. */
    private static Fragment style(UserCenterActivity centre) {
        // Both levels must exist: the activity's first fragment and the child fragment inside it;
        // checking the outer one alone could pass while the child list is still empty, and get(0)
        // would then throw.
        Uc.await(() -> !centre.getSupportFragmentManager().getFragments().isEmpty()
                && !centre.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().isEmpty());
        List<Fragment> children = centre.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments();
        return children.get(0);
    }

    @Test
    public void showsLoginThenTheMemberWithTheEntriesOfThePageConfig() {
        // No one is signed in yet, so the page shows the login text and the back text.
        UserCenterActivity loggedOut = open();
        Uc.awaitText("注册/登录");
        assertTrue(Uc.screen().contains("返回"));
        Uc.tap(loggedOut.findViewById(R.id.btn_login));
        // The shadow records the intent the login button started instead of launching it.
        Intent login = shadowOf(loggedOut).getNextStartedActivity();
        assertEquals(LoginByValidateCodeActivity.class.getName(), login.getComponent().getClassName());

        Uc.login(Uc.READER, Uc.READER_PASSWORD);
        UserCenterActivity centre = open();
        // No pageStyle call here, so the test expects style 2 from the config as served.
        assertTrue(style(centre) instanceof UserCenterStyle2Fragment);
        Uc.awaitText("读者一号");
        // The collection count is awaited; the history count is then read without waiting, so both
        // are expected to be set together.
        Uc.await(() -> "2".equals(((TextView) centre.findViewById(R.id.tv_collection)).getText().toString()));
        assertEquals("2", ((TextView) centre.findViewById(R.id.tv_history)).getText().toString());
        String screen = Uc.screen();
        for (String entry : new String[]{"常用功能", "收藏", "历史", "邀请有奖", "消息通知", "清除缓存"}) {
            assertTrue(entry, screen.contains(entry));
        }
    }

    @Test
    public void leavingBeforeThePageConfigComesIsNoCrash() {
        List<Throwable> crashes = new ArrayList<>();
        // Errors RxJava cannot deliver go to this list instead of the default handler, so a late
        // answer that reaches the destroyed page would show up as an entry.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            synchronized (StubServer.class) {   // the server answers once the page is gone
                // The whole lifecycle, through destroy, runs while the monitor is held.
                Robolectric.buildActivity(UserCenterActivity.class).setup().pause().stop().destroy();
            }
            // A log line starting with getMemberPageOne is taken as the sign that the answer was
            // handled, and only then is the error list checked.
            Uc.await(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("getMemberPageOne")));
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            // reset restores RxJava's default handler so later tests run with it.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void theMyTabOpensTheSettingsFromItsEntry() {
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        Uc.awaitText("设置");
        // The tap goes to the parent of the view showing the settings label, the row that holds
        // it.
        Uc.tap((View) Uc.withText(my.getWindow().getDecorView(), "设置").getParent());
        assertEquals(SystemSettingsV2Activity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theServersPageConfigPicksTheStyle() {
        Class<?>[] styles = {UserCenterStyle1Fragment.class, UserCenterStyle2Fragment.class,
                UserCenterStyle3Fragment.class, UserCenterStyle4Fragment.class};
        // Each round rewrites the config and opens a new activity, e.g. n = 3 expects styles[2],
        // UserCenterStyle3Fragment.
        for (int n = 1; n <= 4; n++) {
            pageStyle(n);
            assertEquals(styles[n - 1], style(open()).getClass());
        }
        // a style the app doesn't know: the built-in page (style 1)
        pageStyle(7);
        assertEquals(UserCenterStyle1Fragment.class, style(open()).getClass());
    }

    @Test
    public void signInForTodayShowsOnThePage() {
        // Style 3 is set first; the sign button tapped below is looked up on that style's page.
        pageStyle(3);
        Uc.login(Uc.READER, Uc.READER_PASSWORD);
        UserCenterActivity centre = open();
        Uc.awaitText("今天还没签到哦");
        Uc.tap(centre.findViewById(R.id.btn_sign));
        Intent intent = shadowOf(centre).getNextStartedActivity();
        assertEquals(MemberSignInActivity.class.getName(), intent.getComponent().getClassName());

        MemberSignInActivity signIn = Robolectric.buildActivity(MemberSignInActivity.class, intent).setup().get();
        // The sign-in button is tapped only once it is enabled.
        Uc.await(() -> signIn.findViewById(R.id.btn_sign_in).isEnabled());
        Uc.tap(signIn.findViewById(R.id.btn_sign_in));
        Uc.awaitText("已连续签到1天");
        // The member record at the server holds 15 points after the first sign-in; the centre
        // opened before it is then awaited to show the same number.
        assertEquals(15L, ((Number) Uc.member(Uc.READER).get("point")).longValue());
        Uc.await(() -> "15".equals(((TextView) centre.findViewById(R.id.points_tv)).getText().toString()));

        // once a day
        Uc.tap(signIn.findViewById(R.id.btn_sign_in));
        Uc.awaitText("今天已经签到过了");
        // A second tap on the same day leaves the points at 15.
        assertEquals(15L, ((Number) Uc.member(Uc.READER).get("point")).longValue());
    }

    @Test
    public void logoutFromTheSettingsLeavesThePageLoggedOut() {
        // Style 4 is the page whose settings button is tapped below.
        pageStyle(4);
        Uc.login(Uc.READER, Uc.READER_PASSWORD);
        UserCenterActivity centre = open();
        Uc.awaitText("读者一号");
        Uc.tap(centre.findViewById(R.id.btn_settings));
        Intent intent = shadowOf(centre).getNextStartedActivity();
        assertEquals(SystemSettingsV2Activity.class.getName(), intent.getComponent().getClassName());

        SystemSettingsV2Activity settings = Robolectric.buildActivity(SystemSettingsV2Activity.class, intent).setup().get();
        Uc.tap(settings.findViewById(R.id.btn_logout));
        // Logout clears the stored user at once: getTMUser returns null right after the tap, and
        // the settings page is already finishing.
        assertNull(TMSharedPUtil.getTMUser(settings));
        assertTrue(settings.isFinishing());
        // The centre opened before the logout turns its login button back to the login text
        // without being reopened.
        Uc.await(() -> "注册/登录".equals(((TextView) centre.findViewById(R.id.btn_login)).getText().toString()));
    }
}
