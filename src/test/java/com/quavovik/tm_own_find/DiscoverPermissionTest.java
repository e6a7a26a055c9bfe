/*
 * Drives the app's permission wrapper through the AndPermission request flow. platformRequest
 * reads three starts in order: a PermissionActivity for the rationale step, a second
 * PermissionActivity that is created and returned, and the platform's request-permissions intent.
 * The test then feeds the result straight into the returned activity. The first test has the page
 * ask for location and expects the weather once it is granted. The second records each listener
 * call as a string to check the denial and the repeat request, then follows the settings dialog.
 */
package com.quavovik.tm_own_find;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lanterex.activity.TestServer;
import com.quavovik.permissionlib.OnRequestPermissionListener;
import com.quavovik.permissionlib.TMPermission;
import com.quavovik.tm_own_find.base.FindBaseActivity;
import com.quavovik.tm_own_find.view.advanced.DiscoverAdvancedEntranceFragment;
import com.quavovik.tm_own_find.view.advanced.DiscoverAdvancedLevel1Fragment;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 7: the platform asks for the permissions; granted and denied both reach the caller; the
 * explanation dialog leads to the app's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverPermissionTest {

    @Before
    public void setUp() {
        DiscoverHost.prepare();
    }

    /** The platform request AndPermission starts from the host (after its rationale step). */
    private static PermissionActivity platformRequest(ShadowActivity host) {
        Intent rationale = host.getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), rationale.getComponent().getClassName());
        // The rationale activity is only created; the second start read next comes after it.
        Robolectric.buildActivity(PermissionActivity.class, rationale).create();
        PermissionActivity request = Robolectric.buildActivity(PermissionActivity.class, host.getNextStartedActivity()).create().get();
        // The third start carries the platform action, which shows the request really went to the
        // system.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, host.getNextStartedActivity().getAction());
        return request;
    }

    @Test
    public void pageAsksForTheLocationAndShowsTheWeatherOnceGranted() {
        DiscoverAdvancedEntranceFragment page = DiscoverHost.open("param", "{\"pageID\":\"1\"}");
        RecyclerView rv = DiscoverHost.list(DiscoverHost.child(page, DiscoverAdvancedLevel1Fragment.class));
        TestServer.await(() -> rv.getAdapter().getItemCount() > 0);

        PermissionActivity asked = platformRequest(shadowOf(page.requireActivity()));
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // The shadow records the permissions the activity asked the platform for, and both must
        // appear in this order.
        assertArrayEquals(location, shadowOf(asked).getLastRequestedPermission().requestedPermissions);
        // The permissions are granted on the application before the result is delivered, so later
        // checks by the app find them granted.
        DiscoverHost.allowLocation();
        // The results array matches location one for one, with both entries granted.
        asked.onRequestPermissionsResult(1, location, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        TestServer.await(() -> DiscoverHost.texts(rv).contains("12℃"));
    }

    @Test
    public void deniedReachesTheCallerAndWaitsTwoDaysThenTheDialogLeadsToSettings() {
        FindBaseActivity activity = Robolectric.buildActivity(FindBaseActivity.class).setup().get();
        List<String> heard = new ArrayList<>();
        OnRequestPermissionListener listener = new OnRequestPermissionListener() {
            @Override
            public void onGranted(List<String> permissions) {
                heard.add("granted " + permissions);
            }

            @Override
            public void onDenied(List<String> permissions) {
                heard.add("denied " + permissions);
            }

            @Override
            public void onRequested(List<String> permissions) {
                heard.add("held back " + permissions);
            }
        };

        TMPermission.getInstance().request(activity, listener, Manifest.permission.CAMERA);
        // The denial goes straight into the request activity, and the listener must hear it
        // through onDenied.
        platformRequest(shadowOf(activity)).onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // asked again soon after: not put to the user, the caller hears so
        TMPermission.getInstance().request(activity, listener, Manifest.permission.CAMERA);
        // The repeated request starts no activity at all, and the listener hears onRequested
        // instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The order of the list shows that the denial arrived before the callback of the repeat
        // request.
        assertEquals("[denied [android.permission.CAMERA], held back [android.permission.CAMERA]]", heard.toString());

        TMPermission.getInstance().openPermissionSetting(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets any work queued by the click run before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI names this app's package, so the settings screen opens on its own details
        // page.
        assertEquals("package:" + activity.getPackageName(), settings.getData().toString());
    }
}
