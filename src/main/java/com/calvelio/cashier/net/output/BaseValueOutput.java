/*
 * Needs no type parameter because data is a String, so the plain class is enough for Gson;
 * unparseable input gives null.
 */
package com.calvelio.cashier.net.output;

import com.calvelio.cashier.net.core.JsonHelper;

/**
 * data 为单个值的返回。
 */
public class BaseValueOutput extends BaseWrapOutput {

    private String data;

    public static BaseValueOutput parseObject(String json) {
        return JsonHelper.parseObject(json, BaseValueOutput.class);
    }

    public String getData() {
        return data;
    }
}
