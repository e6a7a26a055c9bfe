/*
 * Builds a second-level ask-politics page whose address comes from the "load_url" argument that
 * newInstance stores.
 */
package com.example.pengpai;

import android.os.Bundle;

import com.pelnelix.ventures.tools.change_activity.BackPressListener;

/**
 * A second-level ask-politics page: the address the page asked for ("load_url").
 */
public class SecondLevelFragment extends AskPoliticsBaseFragment implements BackPressListener {

    public static SecondLevelFragment newInstance(Bundle bundle) {
        SecondLevelFragment fragment = new SecondLevelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    String getLoadUrl() {
        // Null when the fragment was made without arguments, or when the bundle lacks load_url.
        return getArguments() == null ? null : getArguments().getString("load_url");
    }
}
