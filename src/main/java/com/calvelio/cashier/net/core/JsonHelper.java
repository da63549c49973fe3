/*
 * Shares one Gson instance across all calls; Gson is thread-safe, so callers on any thread may use
 * it.
 */
package com.calvelio.cashier.net.core;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON 转换（Gson，按字段名）。无法解析的内容返回 null，不抛异常。
 */
public class JsonHelper {

    private static final Gson gson = new Gson();

    public static <T> T parseObject(String json, Class<T> cls) {
        return parseObject(json, (Type) cls);
    }

    public static <T> T parseObject(String json, Type type) {
        try {
            // Catches every exception, not only syntax errors, so a type mismatch also gives null.
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
