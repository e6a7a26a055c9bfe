// Stand-in for the Alipay payment (its SDK is not to be had): no payment can be made, every
// request answers unpaid.
package com.lanterex.manager.Alipay;

import android.app.Activity;

import com.lanterex.utils.MLog;

/**
 * Pays the order of an Alipay H5 pay page (url) for the activity showing it.
 */
public class PayManager {

    /**
     * Whether the order was paid: never here.
     */
    public static boolean doPay(String url, Activity activity) {
        // No payment is ever started. Callers always get false and must treat the order as unpaid.
        MLog.i("PayManager: no payment service, unpaid: " + url);
        return false;
    }
}
