/*
 * Full-screen activity that shows one SecondLevelFragment in main_layout and sends back presses to
 * it. The fragment is built from the Intent extras when there are any, otherwise with its plain
 * constructor. go starts it without extras, so it takes the plain constructor path.
 */
package com.example.pengpai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tools.TMStatusBarUtil;
import com.pelnelix.ventures.tools.change_activity.BackPressListener;

public class WebInvokeActivity extends TMActivity {

    private static String TAG = "WebInvokeActivity";
    private SecondLevelFragment fragment;

    public static void go(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, WebInvokeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 状态栏透明，web页面可以布局到全屏
        TMStatusBarUtil.translucentStatusBar(this, true);

        setContentView(R.layout.activity_web_invoke);

        Bundle extras = getIntent().getExtras();
        if (extras != null){
            // 带有参数，就调用带参数的构建
            fragment = SecondLevelFragment.newInstance(extras);
        } else {
            fragment = new SecondLevelFragment();
        }
        FragmentTransaction ts =  getSupportFragmentManager().beginTransaction();
        ts.replace(R.id.main_layout, fragment);
        // A plain commit, since this runs during onCreate before any state is saved.
        ts.commit();
    }

    @Override
    public void onBackPressed() {
        // The activity finishes only when the fragment reports that it did not handle the press.
        if (fragment instanceof BackPressListener) {
            if (!((BackPressListener) fragment).onBackPress()){
                finish();
            }
        }
    }
}
