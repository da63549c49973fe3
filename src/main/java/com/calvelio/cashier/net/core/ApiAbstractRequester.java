/*
 * Declares one callback for each reply shape: a single object, an array, an upload result, a
 * single value and raw JSON. It also has a failure hook and a boolean result-code hook, and T is
 * the data type for the object, array and upload shapes.
 */
package com.calvelio.cashier.net.core;

import com.calvelio.cashier.net.output.BaseValueOutput;
import com.calvelio.cashier.net.output.BaseWrapOutput;

import org.json.JSONObject;

import java.util.List;

/**
 * 请求回调：ApiRequester 在构造它的线程上依次调用这些方法，调用方按需覆写。
 */
public abstract class ApiAbstractRequester<T> {

    protected abstract void onFail(BaseWrapOutput errorResponse);

    protected abstract void onReturnObject(T data);

    protected abstract void onReturnArray(List<T> data);

    protected abstract void onReturnUpload(T data);

    protected abstract void onReturnValue(BaseValueOutput data);

    protected abstract void onReturnJson(JSONObject data);

    protected abstract void onReturnResCode(boolean isResOk);
}
