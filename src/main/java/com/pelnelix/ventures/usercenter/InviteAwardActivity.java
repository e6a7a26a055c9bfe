/*
 * Lets a member submit the code of the person who invited them. onCreate takes the title from the
 * "inviteTitle" extra, or a default, and shows the skip link only when "showSkip" is true. Submit
 * sends the trimmed code as JSON to addInvite, and the loading dialog stays up until the callback
 * answers. If the server sends a msg it is toasted. A reply with code 200 also closes the screen.
 */
package com.pelnelix.ventures.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;

/**
 * The invite page: the member enters the invite code of whoever invited them. Extras:
 * "inviteTitle" (the page title) and "showSkip" (a new member may skip it).
 */
public class InviteAwardActivity extends UCBaseActivity {
    private EditText etInviteCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_award);
        String inviteTitle = getIntent().getStringExtra("inviteTitle");
        // An empty or absent extra falls back to the default title.
        setPageTitle(TextUtils.isEmpty(inviteTitle) ? "邀请有奖" : inviteTitle);
        etInviteCode = findViewById(R.id.et_invite_code);
        findViewById(R.id.btn_invite_submit).setOnClickListener(this);
        TextView tvSkip = findViewById(R.id.tv_invite_skip);
        // Without the extra the link stays hidden, so the page cannot be skipped.
        tvSkip.setVisibility(getIntent().getBooleanExtra("showSkip", false) ? View.VISIBLE : View.GONE);
        tvSkip.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_invite_submit) {
            submit();
        } else if (view.getId() == R.id.tv_invite_skip) {
            finish();
        }
    }

    private void submit() {
        String code = etInviteCode.getText().toString().trim();
        // An empty or all-space entry stops here, before any request.
        if (TextUtils.isEmpty(code)) {
            showToast("请输入邀请码");
            return;
        }
        showLoadingDialog();
        JsonObject params = new JsonObject();
        params.addProperty("invite_code", code);
        TMLoginedUserAjaxModelImpl.getInstance(this).addInvite(params.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                hideLoadingDialog();
                JsonObject obj = GsonUtil.gson.fromJson(response, JsonObject.class);
                // A reply without a code counts as a network error.
                if (obj == null || !obj.has("code")) {
                    showToast("网络错误");
                    return;
                }
                if (obj.has("msg") && !obj.get("msg").isJsonNull()) {
                    showToast(obj.get("msg").getAsString());
                }
                // Any other code keeps the screen open, so the member can correct the entry.
                if (obj.get("code").getAsInt() == 200) {
                    finish();
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                // Each outcome hides the loading dialog; a cancel does so without a toast.
                hideLoadingDialog();
                showToast("网络错误");
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                hideLoadingDialog();
            }
        });
    }
}
