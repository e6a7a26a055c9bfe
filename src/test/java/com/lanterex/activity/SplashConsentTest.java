/*
 * Exercises the first launch under Robolectric. The splash activity must start
 * UserProtocolActivity for a result, and each test clicks one button of the consent dialog that
 * screen shows under the tag "user". Agreeing must finish the protocol screen with RESULT_OK, and
 * stored consent and push initialisation are checked only once that result is handed back to the
 * splash. Disagreeing must surface as ExitGuard.Exit with status 0 and leave no consent stored.
 */
package com.lanterex.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.navigation.UserProtocolActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher asks for consent; agreeing stores it and starts the SDKs, refusing ends
 * the app.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashConsentTest {
    /**
     * One guard for the class is installed before each test and removed after it, so the refusal
     * test can catch the exit as ExitGuard.Exit.
     */
    private final ExitGuard exit = new ExitGuard();

    @Before
    public void guardExit() {
        exit.install();
    }

    @After
    public void releaseExit() {
        exit.uninstall();
    }

    private ActivityController<SplashActivity> splash;
    private UserProtocolActivity protocol;
    private ShadowActivity.IntentForResult request;

    /**
     * Sets splash, request and protocol, which both tests read afterwards, so it must run first in
     * each test.
     */
    private DialogFragment openConsent() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup();
        request = shadowOf(splash.get()).getNextStartedActivityForResult();
        assertEquals(UserProtocolActivity.class.getName(), request.intent.getComponent().getClassName());
        protocol = Robolectric.buildActivity(UserProtocolActivity.class, request.intent).setup().get();
        // Runs queued main-thread work so the dialog fragment has been added before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) protocol.getFragmentManager().findFragmentByTag("user");
    }

    @Test
    public void agreeingStoresConsentAndStartsTheSdks() {
        DialogFragment consent = openConsent();
        assertFalse(TMSharedPUtil.getTMAgreeAgreement(protocol));

        consent.getDialog().findViewById(R.id.readed_tv_agree).performClick();

        assertTrue(protocol.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(protocol).getResultCode());
        // Robolectric does not pass the result back on its own, and the splash acts on consent
        // only after this.
        shadowOf(splash.get()).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(TMSharedPUtil.getTMAgreeAgreement(splash.get()));
        assertTrue(JPushInterface.isInited());
    }

    @Test
    public void refusingEndsTheApp() {
        DialogFragment consent = openConsent();
        try {
            consent.getDialog().findViewById(R.id.readed_tv_disagree).performClick();
            fail("the app goes on");
        } catch (ExitGuard.Exit e) {
            assertEquals(0, e.status);
        }
        assertTrue(protocol.isFinishing());
        assertFalse(TMSharedPUtil.getTMAgreeAgreement(protocol));
    }
}
