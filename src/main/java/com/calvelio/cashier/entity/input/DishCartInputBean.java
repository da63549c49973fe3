/*
 * Holds one cart line to be sent in an order. Every value is a string, so counts and prices are
 * sent as the text they were set to. Only count and price can be read back here; the other fields
 * are written for serialisation.
 */
package com.calvelio.cashier.entity.input;

/**
 * 菜品下单的一行，序列化后作为 order 字段提交。
 */
public class DishCartInputBean {

    private String count;
    private String food_id;
    private String restaurant_id;
    private String remark;
    private String price;
    private String classification_id;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setFood_id(String food_id) {
        this.food_id = food_id;
    }

    public void setRestaurant_id(String restaurant_id) {
        this.restaurant_id = restaurant_id;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setClassification_id(String classification_id) {
        this.classification_id = classification_id;
    }
}
