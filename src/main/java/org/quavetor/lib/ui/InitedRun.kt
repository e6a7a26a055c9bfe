package org.quavetor.lib.ui

/** runs block once the list's views and adapter exist (initViews has run) */
inline fun BaseListFragment<*>.initedRun(block: () -> Unit) {
    // Before init the block is dropped, not queued.
    if (mInited) block()
}
