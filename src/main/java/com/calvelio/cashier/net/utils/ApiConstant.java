/*
 * Holds the relative request paths that callers hand to ApiRequester.setPath, written without a
 * leading slash. Most paths begin with api/, while getVersionInfo and collection begin with
 * client/v1. The pay and dishCreatOrder entries hold the same path, so both order kinds are sent
 * to one submit endpoint. GetModianLastUserService appends a modian_sn query string to
 * getLastUser, and OrderUploadService posts offline orders to pay.
 */
package com.calvelio.cashier.net.utils;

/**
 * Every member is a public static final String, so callers read the paths without an instance.
 * Changing one value moves every request that uses that constant.
 */
public class ApiConstant {

    /**
     * 获取版本信息
     */
    public static final String getVersionInfo = "client/v1/version/compare";
    /**
     * api 认证
     */
    public static final String login = "api/user-restaurant/login";
    /**
     * 查询面部信息
     */
    public static final String search_face = "api/face/search-user-face";
    /**
     *扣费
     */
    public static final String collection = "client/v1/collection";
    /**
     *配额记录
     */
    public static final String getQuotaRecord = "api/sunmi/success-user";
    /**
     * 交易明细
     */
    public static final String records = "api/sunmi/records";
    /**
     * 设置初始值
     */
    public static final String getConfig = "api/sunmi/get-restaurant-config";
    /**
     * 楼层
     */
    public static final String getMealTime =  "api/user-restaurant/get-classification";

    /**
     * 获取最后一位上传人脸的用户
     */
    public static final String getLastUser = "api/sunmi/get-last-user";
    /**
     * 封装扣费接口
     */
    public static final String pay ="api/sunmi/submit";
    /**
     * 品票码扣费接口
     */
    public static final String dishCreatOrder = "api/sunmi/submit";
    /**
     * 品票码，获取磨点列表接口
     */
    public static final String getDishClassList = "api/sunmi/get-classify";
    /**
     * 品票码，获取具体磨点列表下的的菜品信息接口
     */
    public static final String getDishList = "api/sunmi/get-foods";
    /**
     * 获取餐厅人员列表
     */
    public static final String getMember= "api/sunmi/get-user-list";

    /**
     * 获取魔点
     */
    public static final String getModianSn = "api/sunmi/get-modian";

    /**
     * 绑定魔点
     */
    public static final String bindModianSn = "api/sunmi/bind-modian";

    /**
     * 申请撤单
     */
    public static final  String cancelOrder ="api/online-pay/close-order";

    /**
     * 查询支付状态
     */
    public static final  String queryPayStatus ="api/online-pay/query-order-status";
    /**
     * 获取核销列表
     */
    public static final  String getWriteOffList="api/sunmi/get-agent-order-list";

    /**
     * 核销接口
     */
    public static final  String writeOff="api/sunmi/take-agent-order-list";
    /**
     * 品票码核销
     */
    public static final  String writeOffVisitor="api/user-restaurant/check-ticket-code";

    /**
     * 获取支付列表状态
     */
    public static final String getQrcodeType = "api/sunmi/get-qrcode-type";

    /**
     * 获取输入框下的离线状态
     */
    public static final String checkNetStatus ="";


}
