/*
 * Lazily creates one shared `Gson` with default settings and exposes only serialization through
 * it.
 */
package com.calvelio.cashier.util;

import com.google.gson.Gson;

/**
 * 共用的 Gson 实例
 */
public class GsonUtils {

    private static GsonUtils instance;

    private final Gson gson = new Gson();

    public static GsonUtils getInstance() {
        if (instance == null) {
            instance = new GsonUtils();
        }
        return instance;
    }

    private GsonUtils() {
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
