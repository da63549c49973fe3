/*
 * Wraps the code and message of an API response; `isSuccess` compares `code` with `SUCCESS_CODE`.
 */
package com.calvelio.cashier.net.output;

/**
 * 接口返回的外层结构 {"code":"200","msg":"...","data":...}，code 为 "200" 表示成功。
 */
public class BaseWrapOutput {

    public static final String SUCCESS_CODE = "200";

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        // Calling `equals` on the constant means a missing or null code reads as failure instead
        // of throwing.
        return SUCCESS_CODE.equals(code);
    }
}
