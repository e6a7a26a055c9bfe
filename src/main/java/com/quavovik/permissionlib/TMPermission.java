/*
 * Wraps the AndPermission library behind one shared instance to check and request runtime
 * permissions, with a 48-hour cool-down per permission after a denial. Every request overload ends
 * in doRequest: Fragment versions pass their host Activity, and the shorter forms fill in a null
 * listener and force=false. doRequest sends an already-granted set straight to the listener.
 * Otherwise it sorts the ungranted permissions by the last denial time stored in the "tm_sp"
 * preferences, tells the listener which ones are still cooling down and asks only for the rest.
 * Denials reported by AndPermission write the current time back into those preferences, and that
 * write is what starts each cool-down.
 */
package com.quavovik.permissionlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.tools.TMSharedP;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class TMPermission {

    /**
     * Created lazily by getInstance; the class has no instance fields, so one object serves every
     * caller.
     */
    private static TMPermission INSTANCE;

    /**
     * 请求权限的间隔时间
     */
    private static final long REQUEST_PERMISSION_INTERVAL_TIME = 48 * 60 * 60 * 1000;// 48小时

    private TMPermission() {
    }

    /**
     * Creates the instance on the first call with an unsynchronized null check; later calls return
     * the same object.
     */
    public static TMPermission getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TMPermission();
        }
        return INSTANCE;
    }

    /**
     * 判断所有的权限是否已经授权
     *
     * @param context     上下文
     * @param permissions 请求的所有的权限
     */
    public boolean hasPermission(Context context, String... permissions) {
        // Passes the whole array to AndPermission, which per the doc comment means the result is
        // true only when every listed permission is granted.
        return AndPermission.hasPermission(context, permissions);
    }

    /**
     * 判断所有的权限是否已经授权
     *
     * @param fragment    Fragment
     * @param permissions 请求的所有的权限
     */
    public boolean hasPermission(Fragment fragment, String... permissions) {
        // requireNonNull throws NullPointerException when the fragment has no context, which is
        // the case when it is not attached.
        return AndPermission.hasPermission(Objects.requireNonNull(fragment.getContext()), permissions);
    }

    /**
     * 是否有权限未被授权
     *
     * @param context     上下文
     * @param permissions 请求的所有的权限
     */
    public boolean isDenied(Context context, String... permissions) {
        // Exact negation of hasPermission: true when at least one of the listed permissions is
        // missing, not only when all are missing.
        return !AndPermission.hasPermission(context, permissions);
    }

    /**
     * 是否所有的权限都已经授权
     *
     * @param context     上下文
     * @param permissions 请求的所有的权限
     */
    public boolean isGranted(Context context, String... permissions) {
        return AndPermission.hasPermission(context, permissions);
    }

    /**
     * Shortest form: with no listener and force=false, the 48-hour cool-down applies and no
     * results are reported.
     */
    public void request(Context context, String... permissions) {
        request(context, null, false, permissions);
    }

    /**
     * 动态申请权限
     *
     * @param context     上下文
     * @param force       true代表强制请求权限，不走48小时的权限限制
     * @param permissions 要请求的权限
     */
    public void request(Context context, boolean force, String... permissions) {
        request(context, null, force, permissions);
    }

    /**
     * 动态申请权限
     *
     * @param context                   上下文
     * @param onRequestPermissionListener 权限请求回调
     * @param permissions               需要请求的权限
     */
    public void request(Context context, OnRequestPermissionListener onRequestPermissionListener, String... permissions) {
        request(context, onRequestPermissionListener, false, permissions);
    }

    /**
     * 动态申请权限
     *
     * @param fragment Fragment
     * @param permissions 要请求的权限
     */
    public void request(Fragment fragment, String... permissions) {
        request(fragment, null, false, permissions);
    }

    /**
     * 动态申请权限
     *
     * @param fragment Fragment
     * @param force       true代表强制请求权限，不走48小时的权限限制
     * @param permissions 要请求的权限
     */
    public void request(Fragment fragment, boolean force, String... permissions) {
        request(fragment, null, force, permissions);
    }

    /**
     * 动态申请权限
     *
     * @param fragment                    Fragment
     * @param onRequestPermissionListener 权限请求回调
     * @param permissions               需要请求的权限
     */
    public void request(Fragment fragment, OnRequestPermissionListener onRequestPermissionListener, String... permissions) {
        request(fragment, onRequestPermissionListener, false, permissions);
    }

    /**
     * 动态申请权限
     *
     * @param fragment                  Fragment
     * @param onRequestPermissionListener 权限请求回调
     * @param permissions               需要请求的权限
     * @param force                     true代表强制请求权限，不走48小时的权限限制
     */
    public void request(Fragment fragment, OnRequestPermissionListener onRequestPermissionListener, boolean force, String... permissions) {
        // getActivity() returns null for a detached fragment, and that null then reaches doRequest
        // as the context.
        request(fragment.getActivity(), onRequestPermissionListener, force, permissions);
    }

    /**
     * 动态申请权限
     *
     * @param activity     Activity
     * @param permissions 要请求的权限
     */
    public void request(Activity activity, String... permissions) {
        request(activity, null, false, permissions);
    }

    /**
     * 动态申请权限
     *
     * @param activity    Activity
     * @param force       true代表强制请求权限，不走48小时的权限限制
     * @param permissions 要请求的权限
     */
    public void request(Activity activity, boolean force, String... permissions) {
        request(activity, null, force, permissions);
    }

    /**
     * 动态申请权限
     *
     * @param activity                  Activity
     * @param onRequestPermissionListener 权限请求回调
     * @param permissions               需要请求的权限
     */
    public void request(Activity activity, OnRequestPermissionListener onRequestPermissionListener, String... permissions) {
        request(activity, onRequestPermissionListener, false, permissions);
    }

    /**
     * 动态申请权限
     *
     * @param activity                  Activity
     * @param onRequestPermissionListener 权限请求回调
     * @param permissions               需要请求的权限
     * @param force                     true代表强制请求权限，不走48小时的权限限制
     */
    public void request(Activity activity, OnRequestPermissionListener onRequestPermissionListener, boolean force, String... permissions) {
        doRequest(activity, onRequestPermissionListener, force, permissions);
    }

    /**
     * 动态申请权限
     *
     * @param context                   上下文
     * @param onRequestPermissionListener 权限请求回调
     * @param permissions               需要请求的权限
     * @param force                     true代表强制请求权限，不走48小时的权限限制
     */
    public void request(Context context, OnRequestPermissionListener onRequestPermissionListener, boolean force, String... permissions) {
        doRequest(context, onRequestPermissionListener, force, permissions);
    }

    /**
     * Reassigns only the local permissions parameter. When force is false it is replaced by the
     * filtered list, so the AndPermission request below sees only permissions outside their
     * cool-down.
     */
    private void doRequest(Context context, OnRequestPermissionListener onRequestPermissionListener, boolean force, String... permissions) {

        // Resolves to the varargs overload because permissions is a String[]; the single-String
        // hasPermission is chosen only for a lone String argument. When every permission is
        // granted, the listener gets the full input list through onGranted and no request is made.
        if (hasPermission(context, permissions)) {// 判断是否已经有权限
            if (onRequestPermissionListener != null) {
                onRequestPermissionListener.onGranted(Arrays.asList(permissions));
            }
        } else {// 无权限
            if (!force) {
                // 不强制请求，需要通过时间间隔判断是否可以请求权限
                ArrayList<String> needCheckPermissionGroup = new ArrayList<>();
                ArrayList<String> noNeedCheckPermissionGroup = new ArrayList<>();
                for (String permission : permissions) {
                    // Reads the last denial time from the "tm_sp" preferences, keyed by the
                    // permission name. The default is 0 when the permission was never denied, so
                    // such a permission always passes the check below.
                    long permissionLastRequestTime = TMSharedP.getLong(context, "tm_sp", permission, 0);
                    // The interval is 48*60*60*1000 = 172,800,000 ms. Example: a permission denied
                    // 10 hours ago gives 36,000,000 ms, which is below the interval, so it goes to
                    // the skip group; one denied 50 hours ago is asked for again.
                    if (System.currentTimeMillis() - permissionLastRequestTime >= REQUEST_PERMISSION_INTERVAL_TIME) {
                        needCheckPermissionGroup.add(permission);
                    } else {
                        noNeedCheckPermissionGroup.add(permission);
                    }
                }
                // Permissions still cooling down are reported through onRequested, not onDenied,
                // before any dialog appears; with no listener they are dropped silently.
                if (noNeedCheckPermissionGroup.size() > 0) {
                    if (onRequestPermissionListener != null) {
                        onRequestPermissionListener.onRequested(noNeedCheckPermissionGroup);
                    }
                }
                // 最终需要请求的权限组
                permissions = needCheckPermissionGroup.toArray(new String[]{});
            }
            // With force=false and every permission still cooling down, the array is empty and no
            // request starts, so onRequested is the only callback. With force=true the filter is
            // skipped and the original array is requested.
            if (permissions.length > 0 || force) {
                AndPermission.with(context).permission(permissions).callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {
                        if (onRequestPermissionListener != null) {
                            onRequestPermissionListener.onGranted(grantPermissions);
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        //保存权限请求时间
                        for (String permission : deniedPermissions) {
                            // Stamps each denied permission with the current time, which starts
                            // its 48-hour cool-down for later non-forced requests; granted
                            // permissions are never stamped.
                            TMSharedP.putLong(context, "tm_sp", permission, System.currentTimeMillis());
                        }
                        if (onRequestPermissionListener != null) {
                            onRequestPermissionListener.onDenied(deniedPermissions);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * 打开权限设置
     *
     * @param context Context
     */
    public void openPermissionSetting(final Context context) {
        // Shows a confirmation dialog. Only onSure opens this app's details page in system
        // settings, and onCancel does nothing.
        RequestPermissionDialog dialog = new RequestPermissionDialog(context, new RequestPermissionDialog.RequestCallBack() {
            @Override
            public void onSure() {
                Intent intent = new Intent();
                // NEW_TASK lets startActivity work when context is not an Activity, such as an
                // application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Builds a package: URI from the application context's package name, which is the
                // form ACTION_APPLICATION_DETAILS_SETTINGS expects.
                Uri uri = Uri.fromParts("package", context.getApplicationContext().getPackageName(), null);
                intent.setData(uri);
                context.startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * Checks a single permission directly through ContextCompat instead of AndPermission; below
     * API level 16 it reports the permission as granted without checking.
     */
    public boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < 16) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Compares with PERMISSION_DENIED rather than negating hasPermission; below API 16 it returns
     * true, the same value hasPermission returns there.
     */
    public boolean isPermissionDenied(Context context, String permission) {
        if (Build.VERSION.SDK_INT < 16) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_DENIED;
    }
}
