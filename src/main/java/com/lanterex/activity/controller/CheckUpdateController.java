/*
 * getData sends the running version name with the platform "Android", and the callback reads the
 * reply, compares versions with isNewer, then shows the update dialog or, for a check that is not
 * "auto", a toast. Replies that cannot be read, errors and cancels all go to fail. The listener
 * hears onStart first, then onFinish with the result map or onFail(-1).
 */
package com.lanterex.activity.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanterex.activity.server.impl.TMAppAjaxModelImpl;
import com.lanterex.controller.IResultListener;
import com.lanterex.http.HttpParseUtils;
import com.lanterex.pdframework.util.CommonUtils;
import com.lanterex.pdframework.util.ToastUtils;
import com.lanterex.utils.MLog;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.navigation.widget.UpdateDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The update check: asks the server whether a newer version than the running one is out; when
 * there is one, the update dialog tells of it (cancel closes it, go opens its update_url). An
 * automatic check ("auto") says nothing when the app is up to date or the check fails; a check
 * the user asked for says so. The listener (may be null) hears the check start and end: its
 * result map holds "has_update" (Boolean) and, with an update, its "version" and "update_url".
 */
public class CheckUpdateController {

    public static final String MODE_AUTO = "auto";

    private final Activity activity;
    private final IResultListener listener;

    public CheckUpdateController(Activity activity, IResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void getData(final String mode) {
        if (listener != null) {
            listener.onStart();
        }
        // Read once and used both as the request value and as the baseline isNewer compares
        // against, so the request and the comparison agree.
        final String current = CommonUtils.getCurrentVersionName(activity);
        TMAppAjaxModelImpl.getInstance(activity).checkUpdateClient(current, "Android", new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                JsonObject update = null;
                try {
                    JsonObject answer = HttpParseUtils.getGsonInstance().fromJson(response, JsonObject.class);
                    JsonElement data = answer.get("data");
                    // An update counts only when code is 200, data is an object and its version is
                    // later than current; any other reply leaves update null, meaning up to date.
                    // A reply without "code", or a null response, throws here and is handled as a
                    // failed check.
                    if (answer.get("code").getAsInt() == 200 && data != null && data.isJsonObject()
                            && isNewer(text(data.getAsJsonObject(), "version"), current)) {
                        update = data.getAsJsonObject();
                        // Copies the reply's top-level msg into the update object so showDialog
                        // can use it as the dialog title.
                        update.addProperty("msg", text(answer, "msg"));
                    }
                } catch (Exception e) {
                    MLog.printStackTrace(e);
                    fail(mode);
                    // Returns so that a reply that cannot be read reports only onFail and never
                    // also onFinish.
                    return;
                }
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("has_update", update != null);
                if (update != null) {
                    result.put("version", text(update, "version"));
                    result.put("update_url", text(update, "update_url"));
                    showDialog(update);
                } else if (!MODE_AUTO.equals(mode)) {
                    ToastUtils.show(activity, "已经是最新版本");
                }
                if (listener != null) {
                    listener.onFinish(result);
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                fail(mode);
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                fail(mode);
            }
        });
    }

    private void fail(String mode) {
        if (!MODE_AUTO.equals(mode)) {
            ToastUtils.show(activity, "检查更新失败");
        }
        if (listener != null) {
            listener.onFail(-1);
        }
    }

    private void showDialog(JsonObject update) {
        // Skips the dialog when the activity is finishing or destroyed, since a window cannot be
        // shown on it; the listener still gets its result afterwards.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        final String url = text(update, "update_url");
        String title = text(update, "msg");
        // An empty msg falls back to the default title; the update counts as forced only when
        // is_must is exactly "1".
        final UpdateDialog dialog = new UpdateDialog(activity, TextUtils.isEmpty(title) ? "发现新版本" : title,
                text(update, "remarks"), "1".equals(text(update, "is_must")));
        dialog.setSelectedListener(new UpdateDialog.OnSelectedListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onGoto() {
                dialog.dismiss();
                try {
                    // An update_url that no app can open throws here; it is caught and logged so
                    // the tap does not crash the app.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    MLog.printStackTrace(e);
                }
            }
        });
        dialog.show();
    }

    /**
     * Whether version (dotted numbers) is later than current.
     */
    static boolean isNewer(String version, String current) {
        // Splitting on runs of non-digits gives numeric parts: "2.10.1" becomes 2, 10, 1, and
        // against "2.9" the second parts 10 > 9 give true. A missing or empty part counts as 0, so
        // "2.0" against "2" is equal and gives false.
        String[] a = version.split("\\D+");
        String[] b = current.split("\\D+");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // A part too long for a long throws NumberFormatException; inside onNext that is
            // caught and handled as a failed check.
            long x = i < a.length && !a[i].isEmpty() ? Long.parseLong(a[i]) : 0;
            long y = i < b.length && !b[i].isEmpty() ? Long.parseLong(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // A missing key or JSON null gives "", so callers never get null.
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
