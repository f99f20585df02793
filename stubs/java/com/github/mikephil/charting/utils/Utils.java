package com.github.mikephil.charting.utils;

import android.os.Build;

/**
 * Stands in for MPAndroidChart 3.1's Utils; only the SDK level query is used.
 */
public abstract class Utils {

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
