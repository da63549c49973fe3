/*
 * Holds one locally kept order together with its upload status, as plain fields with getters and
 * setters. The order contents travel as the single string order and the amount as the string
 * price, so both need parsing by the caller. Upload progress sits in isUpload, uploadTime,
 * FailCount and FailReson, which nothing here updates together; a caller that records an upload or
 * a failure must set each field itself.
 */
package com.calvelio.cashier.entity.db;

/**
 *订单本地表
 */
public class OrderBean {


    /**
     * A boxed Long, so it can be null, which is how the no-argument constructor leaves it until
     * setId is called.
     */
    private Long id;

    private String order_id;  //订单id

    private String user_id;  //用户ID

    private String sunmi_sn;   //收银机编号

    /**
     * Kept apart from sunmi_sn so the two machine numbers can differ; nothing here copies one into
     * the other.
     */
    private String origin_sunmi_sn;   //原始收银机编号

    private String order;                   //订单list

    private String price;                    //订单金额


    private String restaurant_id;   //餐厅ID

    private String classification_id;   //餐别ID

    private String off_line_order_time;  //  离线订单生成时间


    private String uploadTime;  //上传时间


    /**
     * isUpload and FailCount are primitives, so the no-argument constructor leaves them at false
     * and 0 rather than null.
     */
    private boolean isUpload;      //是否已上传

    /**
     * setFailCount stores the value as given and does not increment, so counting a new failure
     * means reading getFailCount, adding one and setting it back, for example 2 becomes 3.
     */
    private int FailCount;   //失败次数

    private String FailReson;    //失败原因

    private int orderType;      //订单类型


    /**
     * Fifteen arguments in field order, with id first and orderType last; the eleven String
     * arguments share one type, so a swapped pair among them still compiles.
     */
    public OrderBean(Long id, String order_id, String user_id, String sunmi_sn,
                     String origin_sunmi_sn,String order, String price, String restaurant_id, String classification_id,
                     String off_line_order_time,String uploadTime,
                     boolean isUpload,int FailCount, String FailReson,int orderType) {

        this.id=id;
        this.order_id = order_id;
        this.user_id = user_id;
        this.sunmi_sn = sunmi_sn;
        this.origin_sunmi_sn = origin_sunmi_sn;
        this.order = order;
        this.price = price;
        this.restaurant_id = restaurant_id;
        this.classification_id = classification_id;
        this.off_line_order_time = off_line_order_time;
        this.uploadTime = uploadTime;
        this.isUpload = isUpload;
        this.FailCount = FailCount;
        this.FailReson =FailReson;
        this.orderType = orderType;

    }


    public OrderBean() {
    }


    public Long getId() {
        return this.id;
    }


    public void setId(Long id) {
        this.id=id;
    }


    public String getOrder_id() {
        return this.order_id;
    }


    public void setOrder_id(String order_id) {
        this.order_id=order_id;
    }


    public String getUser_id() {
        return this.user_id;
    }


    public void setUser_id(String user_id) {
        this.user_id=user_id;
    }



    public String getSunmi_sn() {
        return this.sunmi_sn;
    }

    public void setSunmi_sn(String sunmi_sn) {
        this.sunmi_sn=sunmi_sn;
    }


    public String getOrigin_sunmi_sn() {
        return this.origin_sunmi_sn;
    }

    public void setOrigin_sunmi_sn(String origin_sunmi_sn) {
        this.origin_sunmi_sn=origin_sunmi_sn;
    }


    public String getOrder() {
        return this.order;
    }


    public void setOrder(String order) {
        this.order=order;
    }


    public String getPrice() {
        return this.price;
    }


    public void setPrice(String price) {
        this.price=price;
    }


    public String getRestaurant_id() {
        return this.restaurant_id;
    }


    public void setRestaurant_id(String restaurant_id) {
        this.restaurant_id=restaurant_id;
    }


    public String getClassification_id() {
        return this.classification_id;
    }


    public void setClassification_id(String classification_id) {
        this.classification_id=classification_id;
    }


    public String getOff_line_order_time() {
        return this.off_line_order_time;
    }


    public void setOff_line_order_time(String off_line_order_time) {
        this.off_line_order_time=off_line_order_time;
    }


    public String getUploadTime() {
        return this.uploadTime;
    }


    public void setUploadTime(String uploadTime) {
        this.uploadTime=uploadTime;
    }


    public boolean getIsUpload() {
        return this.isUpload;
    }


    public void setIsUpload(boolean isUpload) {
        this.isUpload=isUpload;
    }


    public int getFailCount() {
        return this.FailCount;
    }


    public void setFailCount(int FailCount) {
        this.FailCount=FailCount;
    }


    public String getFailReson() {
        return this.FailReson;
    }


    public void setFailReson(String FailReson) {
        this.FailReson=FailReson;
    }

    public int getOrderType() {
        return this.orderType;
    }


    public void setOrderType(int orderType) {
        this.orderType=orderType;
    }
}
