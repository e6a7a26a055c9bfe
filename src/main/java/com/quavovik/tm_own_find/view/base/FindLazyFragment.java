package com.quavovik.tm_own_find.view.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base for the discover pages: {@link #loadLazyData()} runs once per view, the first time the page
 * is resumed while visible to the user, so pages of a pager load only when they are shown.
 */
public abstract class FindLazyFragment extends Fragment {
    private boolean viewReady;
    private boolean loaded;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewReady = true;
        // Each new view loads again, because loaded starts over after onDestroyView.
        loaded = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Checked only when resumed; until then onResume makes the same check.
        if (isResumed()) {
            tryLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewReady = false;
    }

    private void tryLoad() {
        if (viewReady && !loaded && getUserVisibleHint()) {
            // Set before the call, so a load that changes the hint or resumes the page again does
            // not load a second time.
            loaded = true;
            loadLazyData();
        }
    }

    /**
     * The page's first load.
     */
    protected abstract void loadLazyData();
}
