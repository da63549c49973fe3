/*
 * Reads and writes one private preferences file, `share_cashier`. The typed getter or putter is
 * chosen from the runtime class of the default value or the written value, with `String` as the
 * fallback for any other type.
 */
package com.calvelio.cashier.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，类型取自默认值 / 写入值
 */
public class SharePreferenceUtil {

    private static final String FILE_NAME = "share_cashier";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static Object getParam(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getSp(context);
        // A key must be read with a default of the same type it was written with. Reading an int
        // key with a `String` default makes `getString` throw `ClassCastException`.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // `Double` and other types fall back to a string read. A `Double` default of 1.5 returns a
        // `String`, so callers must cast to `String`.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    /**
     * value 为 null 时删除该项，之后读到默认值
     */
    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Types without a typed putter are stored as `toString()`. A `Double` 2.5 becomes the
            // string "2.5" and must be read back with a `String` default.
            editor.putString(key, value.toString());
        }
        // `apply` updates memory at once and writes to disk in the background, with no success
        // result.
        editor.apply();
    }
}
