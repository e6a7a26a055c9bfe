/*
 * Hosts the user-protocol dialog fragment and turns the user's answer into the activity result.
 * Agreeing reports a default download to the server on the first open, sets RESULT_OK and
 * finishes. Declining sets RESULT_CANCELED and closes the task's activities through
 * finishAffinity.
 */
package com.pelnelix.ventures.navigation;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.widget.UserProtocolFragment;

public class UserProtocolActivity extends TMActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        UserProtocolFragment fragment = new UserProtocolFragment();
        fragment.setOnUserProtocolListener(new UserProtocolFragment.OnUserProtocolListener() {
            @Override
            public void agree() {
                //上传一次默认下载数量
                executeDownloadNum();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void disAgree() {
                setResult(RESULT_CANCELED);
                // finishAffinity also finishes the activities below this one in the same task that
                // share its affinity, so declining leaves those screens too.
                finishAffinity();
            }
        });
        fragment.show(getFragmentManager(), "user");
    }

    /**
     * 上传一次默认下载数量
     */
    private void executeDownloadNum() {
        SharedPreferences sp = getSharedPreferences("isFirstOpen", MODE_PRIVATE);
        // The flag defaults to true when it has never been written, so a fresh install counts as a
        // first open.
        boolean isFirstOpen = sp.getBoolean("isFirstOpen", true);
        if (isFirstOpen) {
            //调用接口添加默认下载数量
            TMUserAjaxModelImpl.getInstance(this).addDownload("androids", new RxStringCallback() {
                @Override
                public void onNext(Object tag, String response) {

                    // Only responses that are non-empty and not an empty JSON array are logged.
                    if (!response.equals("[]") && !response.equals("[ ]") && !TextUtils.isEmpty(response)) {
                        TMLog.i(TAG, "addDownloadNum" + response);
                    }
                }

                @Override
                public void onError(Object tag, Throwable e) {
                    Log.i(TAG, String.valueOf(e != null ? e.getMessage() : null));
                }

                @Override
                public void onCancel(Object tag, Throwable e) {
                    Log.i(TAG, e.getMessage());
                }
            });
        }
        // The flag is cleared as soon as the request is issued, whatever its result. The default
        // download is therefore reported at most once while this preference is kept.
        SharedPreferences.Editor editor = sp.edit();
        if (isFirstOpen) {
            editor.putBoolean("isFirstOpen", false);
            editor.apply();
        }
    }
}
