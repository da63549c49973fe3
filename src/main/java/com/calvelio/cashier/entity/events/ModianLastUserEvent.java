/*
 * Carries a recognised user from face lookup. It is Serializable so it can be put into an Intent
 * or Bundle. The first three fields have no setters here; the other three are set locally.
 */
package com.calvelio.cashier.entity.events;

import java.io.Serializable;

/**
 * 魔点或人脸搜索识别到的用户；price、order、from 只在本地设置。
 */
public class ModianLastUserEvent implements Serializable {

    private String user_id;
    private String user_name;
    private String avatar;
    private String price;
    private String order;
    private String from;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    /**
     * from has a setter but no getter in this class.
     */
    public void setFrom(String from) {
        this.from = from;
    }
}
