/*
 * Thin wrappers over `android.util.Log`. Error logs use tag `cashier` unless a tag is given, and
 * `String.valueOf` turns null tags and messages into the text `"null"`.
 */
package com.calvelio.cashier.util;

import android.util.Log;

/**
 * 日志输出，消息为 null 时输出 "null"
 */
public class LogUtil {

    private static final String TAG = "cashier";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }
}
