package com.quavovik.tm_own_find.Adapter.advanced;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The tab pages of the tabbed discover page, one fragment each; only the shown page is resumed.
 */
public class DiscoverAdvancedViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    /**
     * The list is held, not copied; after changing it call notifyDataSetChanged.
     */
    public DiscoverAdvancedViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        // Pages off screen stay at STARTED and are not resumed.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Only called when no fragment is stored under this position's id yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Each fragment its own id, so pages built anew for a reloaded layout replace the old ones
     * instead of finding them again by position.
     */
    @Override
    public long getItemId(int position) {
        // The id becomes the fragment's tag in the FragmentManager; two lists of the same objects
        // map to the same pages.
        return System.identityHashCode(fragments.get(position));
    }
}
