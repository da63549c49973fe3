/*
 * Returns the raw `android.os.Build` brand, model and release strings unchanged, without caching.
 */
package com.calvelio.cashier.util;

import android.os.Build;

/**
 * 设备信息
 */
public class SystemUtil {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
