package com.quavovik.tm_new_time.container;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.tools.change_activity.BackPressListener;
import com.quavovik.tm_new_time.R;
import com.quavovik.tm_new_time.base.BaseWebContainerFragment;

/**
 * Hosts one page: a web page (extra "type" 2, the default: "url" and/or "param" {urlStr}) or a
 * native fragment named by its class in "url" (type 1); the extras go to the page as its
 * arguments. Opened by the actions &lt;package&gt;.web.container and &lt;package&gt;.find.normal.
 */
public class TMWebContainerActivity extends TMActivity {

    private static final String TAG = "TMWebContainerActivity";
    private Fragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_container);
        // With no extras an empty bundle stands in, so the type falls back to 2 and the web page
        // gets empty arguments rather than null.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Any type but 1, including a missing one, opens a web page.
        fragment = bundle.getInt("type", 2) == 1 ? createNativeFragment(bundle) : createWebContainerFragment(bundle);
        // Null comes from a "url" that names no usable fragment class, or from an override that
        // returns null; the screen then closes at once.
        if (fragment == null) {
            showToast("未找到对应组件，请检查打包配置");
            finish();
            return;
        }
        // Replace, not add: after a recreate the new fragment takes the container instead of
        // stacking on the one restored into it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_web_container, fragment)
                .commit();
    }

    /**
     * Subclasses may override this to host a different web page.
     */
    protected Fragment createWebContainerFragment(Bundle bundle) {
        return BaseWebContainerFragment.newInstance(bundle);
    }

    /**
     * The fragment whose class "url" names, or null when there is none.
     */
    private Fragment createNativeFragment(Bundle bundle) {
        try {
            // An empty or unknown name throws ClassNotFoundException, which is caught below.
            Class<?> clazz = Class.forName(bundle.getString("url", ""));
            if (!Fragment.class.isAssignableFrom(clazz)) {
                TMLog.i(TAG, "not a fragment: " + clazz.getName());
                return null;
            }
            // Needs an accessible no-argument constructor; a private one, a non-static inner class
            // or a throwing constructor all end in the catch.
            Fragment nativeFragment = (Fragment) clazz.getDeclaredConstructor().newInstance();
            // The whole bundle, "type" and "url" included, becomes the fragment's arguments.
            nativeFragment.setArguments(bundle);
            return nativeFragment;
        } catch (ReflectiveOperationException e) {
            TMLog.i(TAG, "no fragment: " + e);
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // The page gets first say; true means it used the press, for example to go back in its own
        // history.
        if (fragment instanceof BackPressListener && ((BackPressListener) fragment).onBackPress()) {
            return;
        }
        super.onBackPressed();
    }
}
