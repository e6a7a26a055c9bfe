/*
 * Wraps AndPermission checks and requests behind a lazily created singleton and throttles prompts.
 * A set of permissions that isn't fully granted is requested at most once per two days unless
 * forced, with the last prompt time kept in SharedPreferences. Every Activity and Fragment
 * overload ends in the Activity varargs form, and results reach an optional
 * OnRequestPermissionListener. openPermissionSetting shows a dialog that opens this app's system
 * settings page.
 */
package com.quavovik.tm_own_find.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.tools.TMSharedP;
import com.quavovik.permissionlib.RequestPermissionDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * 权限申请的工具类
 */
public class TMFindPermission {

    /**
     * Two days in milliseconds: 24 * 60 * 60 * 1000 * 2 = 172,800,000, which still fits in int
     * arithmetic before it widens to long.
     */
    private static final long REQUEST_PERMISSION_INTERVAL_TIME = 24 * 60 * 60 * 1000 * 2;
    private static TMFindPermission INSTANCE;

    private TMFindPermission() {

    }

    public static TMFindPermission getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TMFindPermission();
        }
        return INSTANCE;
    }

    public boolean hasPermission(@NonNull Context context, @NonNull String... permissions) {
        return AndPermission.hasPermission(context, permissions);
    }

    public boolean hasPermission(@NonNull Fragment fragment, @NonNull String... permissions) {
        // requireNonNull makes this throw when the fragment has no context.
        return AndPermission.hasPermission(Objects.requireNonNull(fragment.getContext()), permissions);
    }

    /**
     * Plain negation of hasPermission; isGranted gives the same answer as hasPermission.
     */
    public boolean isDenied(@NonNull Context context, @NonNull String... permissions) {
        return !AndPermission.hasPermission(context, permissions);
    }

    public boolean isGranted(@NonNull Context context, @NonNull String... permissions) {
        return AndPermission.hasPermission(context, permissions);
    }

    /**
     * The single-permission overloads default to no listener and isForce false.
     */
    public void request(@NonNull Activity activity, @NonNull String permission) {
        request(activity, null, false, permission);
    }

    public void request(@NonNull Activity activity, @NonNull String permission, boolean isForce) {
        request(activity, null, isForce, permission);
    }

    public void request(@NonNull Activity activity,
                        @NonNull String permission,
                        @Nullable OnRequestPermissionListener onRequestPermissionListener) {
        request(activity, onRequestPermissionListener, false, permission);
    }

    public void request(@NonNull Activity activity,
                        @Nullable OnRequestPermissionListener onRequestPermissionListener,
                        boolean isForce,
                        @NonNull String... permissions) {
        // When everything is already granted, the listener gets the full requested list at once,
        // with no prompt and no timestamp update.
        if (hasPermission(activity, permissions)) {
            if (onRequestPermissionListener != null) {
                onRequestPermissionListener.onGranted(Arrays.asList(permissions));
            }
            return;
        }
        //开启申请
        long lastRequestTime = TMSharedP.getLong(activity, "tm_sp", Arrays.toString(permissions), 0L);
        // Inside the interval and without isForce, the method returns without prompting and
        // without calling the listener.
        if ((System.currentTimeMillis() - lastRequestTime) >= REQUEST_PERMISSION_INTERVAL_TIME || isForce) {
            AndPermission.with(activity)
                    .permission(permissions)
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                            if (onRequestPermissionListener != null) {
                                onRequestPermissionListener.onGranted(grantedPermissions);
                            }
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            if (onRequestPermissionListener != null) {
                                onRequestPermissionListener.onDenied(deniedPermissions);
                            }
                        }
                    })
                    .start();
            // The time is stored as soon as the prompt starts, whatever the user answers, so a
            // denial also starts a new two-day wait.
            TMSharedP.putLong(activity, "tm_sp", Arrays.toString(permissions), System.currentTimeMillis());
        }
    }

    public void request(@NonNull Fragment fragment, @NonNull String permission) {
        request(fragment, null, false, permission);
    }

    public void request(@NonNull Fragment fragment, @NonNull String permission, boolean isForce) {
        request(fragment, null, isForce, permission);
    }

    public void request(@NonNull Fragment fragment,
                        @NonNull String permission,
                        @Nullable OnRequestPermissionListener onRequestPermissionListener) {
        request(fragment, onRequestPermissionListener, false, permission);
    }

    public void request(@NonNull Fragment fragment,
                        @Nullable OnRequestPermissionListener onRequestPermissionListener,
                        boolean isForce,
                        @NonNull String... permissions) {
        // Fragment requests go through the host activity, so they share throttling keys with
        // activity requests for the same permissions.
        request(fragment.getActivity(), onRequestPermissionListener, isForce, permissions);
    }

    //打开权限设置界面
    public void openPermissionSetting(@NonNull final Context context) {
        new RequestPermissionDialog(context, new RequestPermissionDialog.RequestCallBack() {
            @Override
            public void onSure() {
                Intent intent = new Intent();
                // NEW_TASK lets a context that is not an Activity start the settings screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The package URI points the app-details screen at this application.
                Uri uri = Uri.fromParts("package", context.getApplicationContext().getPackageName(), null);
                intent.setData(uri);
                context.startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }
}
