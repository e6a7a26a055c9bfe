package com.lanterex.activity.controller;

import com.lanterex.activity.fragment.BaseListFragment;

/**
 * A list fragment's loader: reads the cache, the newest page or the next page for its fragment and
 * puts it on the fragment's list.
 */
public abstract class BaseListController {

    /**
     * The fragment whose list this controller fills.
     */
    protected BaseListFragment fragment;

    public abstract void getData();
}
