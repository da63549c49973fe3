/*
 * Reply wrapper for T; parseObject builds BaseUploadOutput<clazz> at runtime so Gson creates
 * result as a clazz instance, or returns null.
 */
package com.calvelio.cashier.net.output;

import com.calvelio.cashier.net.core.JsonHelper;
import com.google.gson.reflect.TypeToken;

/**
 * 版本升级服务器的返回，内容在 result 中。
 */
public class BaseUploadOutput<T> extends BaseWrapOutput {

    private T result;

    public static <T> BaseUploadOutput<T> parseObject(String json, Class<T> clazz) {
        return JsonHelper.parseObject(json, TypeToken.getParameterized(BaseUploadOutput.class, clazz).getType());
    }

    public T getResult() {
        return result;
    }
}
