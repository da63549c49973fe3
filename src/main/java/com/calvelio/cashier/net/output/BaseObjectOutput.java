/*
 * Reply wrapper with a single T in data.
 */
package com.calvelio.cashier.net.output;

import com.calvelio.cashier.net.core.JsonHelper;
import com.google.gson.reflect.TypeToken;

/**
 * data 为单个对象的返回。
 */
public class BaseObjectOutput<T> extends BaseWrapOutput {

    private T data;

    public static <T> BaseObjectOutput<T> parseObject(String json, Class<T> clazz) {
        // The runtime-built type BaseObjectOutput<clazz> lets Gson create data as clazz rather
        // than a generic map.
        return JsonHelper.parseObject(json, TypeToken.getParameterized(BaseObjectOutput.class, clazz).getType());
    }

    public T getData() {
        return data;
    }
}
