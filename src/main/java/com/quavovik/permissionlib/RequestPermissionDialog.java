package com.quavovik.permissionlib;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Tells the user why the app needs a permission it lacks; "去设置" and "取消" reach the callback.
 */
public class RequestPermissionDialog extends AlertDialog {

    public RequestPermissionDialog(Context context, final RequestCallBack requestCallBack) {
        super(context);
        setTitle("权限申请");
        setMessage("该功能需要的权限未开启，请在设置中允许后再使用。");
        // Back and outside taps cannot close the dialog, so it ends only through one of the two
        // callbacks.
        setCancelable(false);
        setButton(DialogInterface.BUTTON_POSITIVE, "去设置", (dialog, which) -> requestCallBack.onSure());
        setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (dialog, which) -> requestCallBack.onCancel());
    }

    public interface RequestCallBack {
        void onSure();

        void onCancel();
    }
}
