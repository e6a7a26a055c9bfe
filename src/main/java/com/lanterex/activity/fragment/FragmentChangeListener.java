/*
 * Callback with one argument-free notice that a fragment has changed.
 */
package com.lanterex.activity.fragment;

public interface FragmentChangeListener {
    void onFragmentChange();
}
