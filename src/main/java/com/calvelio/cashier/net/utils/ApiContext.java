/*
 * Holds shared static settings: server status codes kept as strings, the base hosts for images,
 * requests and version updates, and the authorization token. None of these fields are final, so
 * any code can replace them at runtime.
 */
package com.calvelio.cashier.net.utils;

public class ApiContext {

    /**
     * 支付状态机---显示余额不足
     */
    public static  String NOTENOUGH ="560";

    /**
     * 未绑定魔点
     */
    public static String NOTBINDMODIANSN ="505";

    /**
     * 离线支付
     */
    public static String OFFLINEPAY ="569";

    /**
     * Unlike the request and update hosts, the image host uses plain http.
     */
    public static String imgHost = "http://pos-image.cashier.example";
    /**
     * 请求地址
     */
    public static String apiHost =  "https://dc.cashier.example";
    /**
     * 版本升级地址
     */
    public static String apiHostUpDate = "https://client-update.cashier.example";
    /**
     * Aapi验权的鉴权token（请求头部内容）
     */
    public static  String authorizationToken = "";
}
