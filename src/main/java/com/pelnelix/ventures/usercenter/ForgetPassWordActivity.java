/*
 * Screen for setting a new password for the mobile number passed in the launching intent. The next
 * button is enabled once the password field has text. Tapping it sends the mobile number, password
 * and a site code as a JSON string through TMModelManager.updatePassword while a loading dialog
 * shows. A response code of 200 shows a toast, posts ModifyPassWordSuccessEvent on the default
 * EventBus and closes the screen; other outcomes show an error toast or, on cancel, only close the
 * dialog. A checkbox toggles whether the password is masked, and initTheme colours the page for
 * day or night.
 */
package com.pelnelix.ventures.usercenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.TMResponse;
import com.pelnelix.ventures.api.callback.RxResultCallback;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.tools.TMThemeManager;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.event.ModifyPassWordSuccessEvent;

import org.greenrobot.eventbus.EventBus;

public class ForgetPassWordActivity extends UCBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Read from the "mobile" extra; it stays null when the intent has no extras or no such key.
     */
    private String mobile;
    private EditText passwordEt;
    private Button nextBtn;
    private TMModelManager tmModelManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mobile = extras.getString("mobile");
        }

        setPageTitle("密码找回");

        passwordEt = findViewById(R.id.et_password);
        CheckBox passwordVisibleCb = findViewById(R.id.show_or_hide_password_cb);
        nextBtn = findViewById(R.id.next_btn);
        passwordVisibleCb.setOnCheckedChangeListener(this);
        nextBtn.setOnClickListener(this);
        tmModelManager = TMModelManager.getInstance(this);

        // 密码改变的时候
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-checked on every edit, so clearing the field disables the button again.
                nextBtn.setEnabled(s.length() >= 1 ? true : false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next_btn) {
            resetPassword();
        }
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        String password = passwordEt.getText().toString();
        // 输入不能为空
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.common_password_is_null));
            return;
        }

        // The dialog shown here is hidden in each of the three callbacks below, so any new exit
        // path from the request must also hide it.
        showLoadingDialog();
        JsonObject paramsBody = new JsonObject();
        paramsBody.addProperty("mobile", mobile);
        paramsBody.addProperty("password", password);
        paramsBody.addProperty("site_code", "00000000000000000000000000000000");

        tmModelManager.updatePassword(paramsBody.toString(), new RxResultCallback<TMResponse>() {
            @Override
            public void onNext(Object tag, int code, String msg, TMResponse tmResponse) {
                hideLoadingDialog();

                // Success needs a non-null response with code 200. Otherwise the server's message
                // is shown when a response exists, or else the generic failure text.
                if (tmResponse != null && tmResponse.getCode() == 200) {
                    showToast(getString(R.string.reset_password_success));
                    // Subscribers to ModifyPassWordSuccessEvent on the default bus are notified
                    // before this screen closes.
                    EventBus.getDefault().post(new ModifyPassWordSuccessEvent());
                    finish();
                } else {
                    showToast(tmResponse != null ? tmResponse.getMsg() : getString(R.string.reset_password_fail));
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                hideLoadingDialog();
                showToast(getString(R.string.reset_password_fail));
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                // A cancelled request only hides the dialog, with no toast.
                hideLoadingDialog();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password as plain text; unchecked masks it again.
        if (isChecked) {
            //显示密码
            passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            //隐藏密码
            passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    protected void initTheme() {
        super.initTheme();
        LinearLayout mContainer = findViewById(R.id.basics_ll);
        // The container colour resource is resolved for the current theme through TMThemeManager.
        mContainer.setBackgroundColor(getResources().getColor(TMThemeManager.getCurrentThemeRes(this,R.color.basics_bg_color)));
        nextBtn.setBackgroundResource(TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY ? R.drawable.uc_common_btn_bg : R.drawable.uc_common_btn_bg_night);

        // Day mode uses the inherited createCommonButton drawable, and any other mode uses
        // createNightCommonButton.
        if (TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY) {
            nextBtn.setBackground(createCommonButton());
        } else {
            nextBtn.setBackground(createNightCommonButton());
        }
    }
}
