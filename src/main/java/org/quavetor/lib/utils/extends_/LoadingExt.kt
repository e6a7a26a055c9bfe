/*
 * Shows and hides a single tagged loading dialog in the fragment's child manager.
 */
package org.quavetor.lib.utils.extends_

import androidx.fragment.app.Fragment
import org.quavetor.lib.ui.LoadingDialogFragment

private const val LOADING_TAG = "loading"

/** shows the loading dialog over this fragment until hideLoading */
fun Fragment.showLoading() {
    val fm = childFragmentManager
    if (fm.findFragmentByTag(LOADING_TAG) != null || fm.isStateSaved || fm.isDestroyed) return
    // showNow commits at once, so a quick second call finds the tag and adds no duplicate.
    LoadingDialogFragment.newInstance().showNow(fm, LOADING_TAG)
}

fun Fragment.hideLoading() {
    // childFragmentManager throws once the fragment is no longer attached.
    if (!isAdded) return
    val fm = childFragmentManager
    (fm.findFragmentByTag(LOADING_TAG) as? LoadingDialogFragment)?.dismissAllowingStateLoss()
}
