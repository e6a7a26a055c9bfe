/*
 * Collects a feedback text and an optional contact, and posts them as one JSON string through the
 * logged-in user model's addOpinionInfo call. The submit button is the only view wired to the
 * click handler. submit validates the input, shows a loading dialog and builds the JSON, and every
 * callback path hides that dialog before it reacts. Only a reply with code 200 closes the screen,
 * but the reply's msg, when present, is toasted whatever the code.
 */
package com.pelnelix.ventures.usercenter.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;

/**
 * Feedback: the member writes what they think of the app (and how to reach them) and sends it.
 */
public class FeedBackActivity extends UCBaseActivity {
    private EditText etContent;
    private EditText etContact;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        setPageTitle("意见反馈");
        etContent = findViewById(R.id.et_feedback_content);
        etContact = findViewById(R.id.et_feedback_contact);
        findViewById(R.id.btn_feedback_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_feedback_submit) {
            submit();
        }
    }

    private void submit() {
        String content = etContent.getText().toString().trim();
        // The content is trimmed first, so text made only of whitespace counts as empty and no
        // request is sent.
        if (TextUtils.isEmpty(content)) {
            showToast("请输入反馈内容");
            return;
        }
        showLoadingDialog();
        JsonObject params = new JsonObject();
        params.addProperty("content", content);
        // The contact is not checked; an empty field is sent as an empty string.
        params.addProperty("contact", etContact.getText().toString().trim());
        TMLoginedUserAjaxModelImpl.getInstance(this).addOpinionInfo(params.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                hideLoadingDialog();
                JsonObject obj = GsonUtil.gson.fromJson(response, JsonObject.class);
                // A null parse result or a reply without code is handled as a network failure, and
                // the screen stays open.
                if (obj == null || !obj.has("code")) {
                    showToast("网络错误");
                    return;
                }
                // msg is shown for success and failure alike, and is skipped only when it is
                // absent or JSON null.
                if (obj.has("msg") && !obj.get("msg").isJsonNull()) {
                    showToast(obj.get("msg").getAsString());
                }
                // Any other code leaves the typed text in place, so the user can send it again.
                if (obj.get("code").getAsInt() == 200) {
                    finish();
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                hideLoadingDialog();
                showToast("网络错误");
            }

            // Cancellation hides the dialog without a toast.
            @Override
            public void onCancel(Object tag, Throwable e) {
                hideLoadingDialog();
            }
        });
    }
}
