package com.quavovik.tm_own_find.view;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quavovik.tm_new_time.container.TMWebContainerActivity;
import com.quavovik.tm_own_find.utils.StatusBarUtil;

/**
 * A discover service whose address asks for the whole screen (isAutoFull=1): the web container
 * with the same extras, without its title bar, reaching under the status bar.
 */
public class FindThreeFragmentAutoFullActivity extends TMWebContainerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.translucentStatusBar(this, true);
    }

    @Override
    protected Fragment createWebContainerFragment(Bundle bundle) {
        // Gson gives null for a param of JSON null. That case and an empty param both start from
        // an empty object, so the flag below is always added.
        String param = bundle.getString("param", "");
        JsonObject paramObject = TextUtils.isEmpty(param) ? null : new Gson().fromJson(param, JsonObject.class);
        if (paramObject == null) {
            paramObject = new JsonObject();
        }
        // Set before super builds the fragment from the bundle. Every other key already in param
        // is kept.
        paramObject.addProperty("tmHideNavgation", 1);
        bundle.putString("param", paramObject.toString());
        return super.createWebContainerFragment(bundle);
    }
}
