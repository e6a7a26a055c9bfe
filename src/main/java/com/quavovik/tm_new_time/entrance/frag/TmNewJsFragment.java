package com.quavovik.tm_new_time.entrance.frag;

import com.quavovik.tm_new_time.base.BaseWebContainerFragment;

/**
 * A web page shown as a tab of the tabbed discover page; argument "param" {urlStr, title}. The tab
 * names the page, so it shows no title bar of its own.
 */
public class TmNewJsFragment extends BaseWebContainerFragment {

    @Override
    protected void handleFcHeader() {
        super.handleFcHeader();
        // Set after the base call, so this value overrides any the base sets.
        tmHideNavigation = 1;
    }
}
