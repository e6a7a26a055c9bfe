/*
 * Inflates a fixed error layout and holds no logic; the entrance fragment adds it after a failed
 * layout request and removes it on the next good reply.
 */
package com.quavovik.tm_own_find.view.advanced;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnelix.ventures.base.TMFragment;
import com.quavovik.tm_own_find.R;

public class DiscoverAdvancedErrorFragment extends TMFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discover_advanced_error, container, false);
    }
}
