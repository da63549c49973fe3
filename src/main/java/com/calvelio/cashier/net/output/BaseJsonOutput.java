/*
 * Reads the reply with org.json and returns its data member. That is null when data is absent or
 * not an object, and malformed text throws IllegalStateException.
 */
package com.calvelio.cashier.net.output;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以 org.json 读取返回，交出 data 对象。
 */
public class BaseJsonOutput {

    public static JSONObject parseJson(String json) {
        try {
            return new JSONObject(json).optJSONObject("data");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
