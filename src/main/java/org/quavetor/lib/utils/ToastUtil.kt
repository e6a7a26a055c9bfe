/*
 * Short toasts skip null or empty text. Both kinds need AppUtil.init to have run, since they use
 * its context.
 */
package org.quavetor.lib.utils

import android.text.TextUtils
import android.widget.Toast

object ToastUtil {
    fun showToast(msg: String?) {
        if (!TextUtils.isEmpty(msg)) Toast.makeText(AppUtil.context, msg, Toast.LENGTH_SHORT).show()
    }

    fun showToastLong(msg: String) {
        Toast.makeText(AppUtil.context, msg, Toast.LENGTH_LONG).show()
    }
}
