package me.jessyan.autosize;

import android.content.res.Resources;

/**
 * Stand-in for AndroidAutoSize (not served): screen adaptation by density; here the resources
 * keep the device's own density.
 */
public class AutoSizeCompat {
    public static void autoConvertDensityOfGlobal(Resources resources) {
    }
}
