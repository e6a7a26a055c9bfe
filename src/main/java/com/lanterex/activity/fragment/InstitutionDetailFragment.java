package com.lanterex.activity.fragment;

/**
 * 机构详情: the institution's own web page (argument institution_url), shown as the gov centre
 * shows its page.
 */
public class InstitutionDetailFragment extends MyGovcenterWebViewFragment {
}
