package com.pelnelix.ventures.usercenter.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.viewModel.LoginViewModel;

/**
 * Base of the screens with a view model (the login screens): the server's config flags that
 * steer the login, the reward dialog, the agreement prompt.
 */
public abstract class UCViewModelBaseActivity<VM extends LoginViewModel> extends UCBaseActivity {
    /**
     * The reward dialog with the gift picture.
     */
    protected static final int DIALOG_GIFT_PICTURE = 1;

    /**
     * Set by createViewModel in onCreate; getConfig posts into it, so it must exist before
     * getConfig runs.
     */
    protected VM viewModel;
    protected TMModelManager tmModelManager;

    /**
     * Config "editInformation" = "0": the member may not edit the personal data.
     */
    protected boolean cantEditInformation = false;
    /**
     * Config "is_bind_phine" = "0": an account may go without a mobile.
     */
    protected boolean isBindPhone = true;
    /**
     * Config "appBindMobile" = "1": the session waits until a mobile is bound.
     */
    protected boolean appBindMobile = false;
    /**
     * Config "newUserJumpToInvite" = "1": a new member is shown the invite page after login.
     */
    protected boolean newUserJumpToInvite = false;
    protected boolean isFirstLogin = false;
    /**
     * Config "needAppKeyboardRecord" = "1": the password is typed on the app's own keyboard.
     */
    protected boolean needAppKeyboardRecord = false;
    /**
     * Config "appSms" = "1": login needs both the SMS code and the password.
     */
    protected boolean appSms = false;
    /**
     * Config "appVerify" = "1": a picture code comes before an SMS code or a password login.
     */
    protected boolean appVerify = false;
    /**
     * Stays empty unless the config gives a non-empty title.
     */
    protected String inviteTitle = "";

    protected abstract void createViewModel();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ready before createViewModel, so a subclass can use it there.
        tmModelManager = TMModelManager.getInstance(this);
        createViewModel();
    }

    /**
     * Reads the server's config into the flags, then posts true to getConfigCallback (false
     * when it can't be read).
     */
    protected void getConfig() {
        TMUserAjaxModelImpl.getInstance(this).getConfigs(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                JsonObject obj = GsonUtil.gson.fromJson(response, JsonObject.class);
                // Expects {code: 200, data: {data: [{key, value}, ...]}}; anything else posts
                // false and leaves every flag as it was.
                if (obj == null || !obj.has("code") || obj.get("code").getAsInt() != 200 || !obj.has("data")
                        || !obj.get("data").isJsonObject() || !obj.getAsJsonObject("data").has("data")) {
                    viewModel.getConfigCallback.postValue(false);
                    return;
                }
                JsonArray array = obj.getAsJsonObject("data").getAsJsonArray("data");
                for (JsonElement element : array) {
                    JsonObject entry = element.getAsJsonObject();
                    // Entries without a key or with a null value are skipped; that flag keeps its
                    // current value.
                    if (!entry.has("key") || !entry.has("value") || entry.get("value").isJsonNull()) {
                        continue;
                    }
                    // getAsString turns a JSON number 1 into "1" as well, so numeric and string
                    // values match alike.
                    String value = entry.get("value").getAsString();
                    switch (entry.get("key").getAsString()) {
                        case "editInformation":
                            // Only exactly "0" forbids editing; any other value allows it.
                            cantEditInformation = "0".equals(value);
                            break;
                        case "is_bind_phine":
                            // Any value but "0" requires a mobile.
                            isBindPhone = !"0".equals(value);
                            break;
                        case "appBindMobile":
                            // Here and below, only exactly "1" turns a flag on.
                            appBindMobile = "1".equals(value);
                            break;
                        case "newUserJumpToInvite":
                            newUserJumpToInvite = "1".equals(value);
                            break;
                        case "needAppKeyboardRecord":
                            needAppKeyboardRecord = "1".equals(value);
                            break;
                        case "appSms":
                            appSms = "1".equals(value);
                            break;
                        case "appVerify":
                            appVerify = "1".equals(value);
                            break;
                        case "inviteTitle":
                            if (!TextUtils.isEmpty(value)) {
                                inviteTitle = value;
                            }
                            break;
                        // Unknown keys are ignored.
                        default:
                            break;
                    }
                }
                // Posted only after every flag is set, so observers read the new values.
                viewModel.getConfigCallback.postValue(true);
            }

            @Override
            public void onError(Object tag, Throwable e) {
                viewModel.getConfigCallback.postValue(false);
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                // A cancel counts as a failure, so observers hear exactly one result either way.
                viewModel.getConfigCallback.postValue(false);
            }
        });
    }

    /**
     * Tells the member of a reward (coins points); onDismiss runs when the dialog closes.
     */
    protected void showRewardDialog(int type, int coins, String title, DialogInterface.OnDismissListener onDismiss) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage("恭喜获得" + coins + "积分")
                .setPositiveButton("好的", (d, which) -> d.dismiss())
                .create();
        // Only the gift type gets an icon; other types show text alone.
        if (type == DIALOG_GIFT_PICTURE) {
            dialog.setIcon(android.R.drawable.ic_dialog_info);
        }
        // Runs however the dialog closes, by the button or by back.
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
    }

    /**
     * Asks the member to accept the agreements first (the box beside them is not ticked).
     */
    protected void showAgreeAgreementDialog() {
        new AlertDialog.Builder(this)
                .setMessage("请先阅读并勾选同意《用户协议》和《隐私政策》")
                .setPositiveButton("知道了", (d, which) -> d.dismiss())
                .show();
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no input service there is no keyboard to hide.
        if (imm != null) {
            // The view's window token picks the window whose keyboard closes.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
