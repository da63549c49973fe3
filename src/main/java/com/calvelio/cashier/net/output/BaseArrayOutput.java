/*
 * Reply wrapper whose data is a list of T.
 */
package com.calvelio.cashier.net.output;

import com.calvelio.cashier.net.core.JsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * data 为数组的返回。
 */
public class BaseArrayOutput<T> extends BaseWrapOutput {

    private List<T> data;

    public static <T> BaseArrayOutput<T> parseObject(String json, Class<T> clazz) {
        // getParameterized builds BaseArrayOutput<clazz> at runtime, so Gson fills the list with
        // clazz objects instead of maps.
        return JsonHelper.parseObject(json, TypeToken.getParameterized(BaseArrayOutput.class, clazz).getType());
    }

    public List<T> getData() {
        return data;
    }
}
