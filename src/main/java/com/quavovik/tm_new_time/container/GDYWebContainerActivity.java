/*
 * A web container activity whose only change is to host a GDYWebContainerFragment built from the
 * given bundle.
 */
package com.quavovik.tm_new_time.container;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class GDYWebContainerActivity extends TMWebContainerActivity {

    @Override
    protected Fragment createWebContainerFragment(Bundle bundle) {
        return GDYWebContainerFragment.newInstance(bundle);
    }
}
