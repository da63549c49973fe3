/*
 * Holds one dish record as plain fields with getters and setters and no logic of its own. Price,
 * stock and user_food_max_sum are kept as strings, so any arithmetic needs parsing by the caller,
 * while count alone is a BigDecimal. The full constructor fills every field except count, and the
 * no-argument constructor leaves every field null.
 */
package com.calvelio.cashier.entity.db;

import java.math.BigDecimal;

public class DishBean {

    private String id;
    private String restaurant_id;

    private String days;
    private String is_release;

    private String name;

    private String alias;

    private String classification_id;               //分类ID

    private String user_food_max_sum;  //最大使用量

    private String price;

    private String stock;   //库存

    private String img;

    private String restaurant_name;  //餐厅名称

    private String classification_id_name;   //分类名称

    /**
     * Neither constructor sets count, so it is null until setCount is called; code that adds to it
     * must handle that first null.
     */
    private BigDecimal count;            //点菜的数量，外加字段

    /**
     * Kept separate from classification_id and classification_id_name; the two pairs are set
     * independently and nothing here keeps them consistent.
     */
    private String food_classify_id;

    private String food_classify_name;




    /**
     * Fifteen String parameters in a fixed order: id, restaurant_id, days, is_release, name,
     * alias, classification_id, user_food_max_sum, price, stock, img, restaurant_name,
     * classification_id_name, food_classify_id, food_classify_name. Because every one has the same
     * type, swapping two arguments still compiles and silently stores values in the wrong fields.
     */
    public DishBean(String id, String restaurant_id, String days,String is_release, String name, String alias,
                    String classification_id,  String user_food_max_sum,String price, String stock, String img,
                    String restaurant_name,String classification_id_name,String food_classify_id,String food_classify_name) {

        this.id = id;
        this.restaurant_id=restaurant_id;
        this.days=days;
        this.is_release=is_release;
        this.name = name;
        this.alias = alias;
        this.classification_id=classification_id;
        this.user_food_max_sum=user_food_max_sum;
        this.price = price;
        this.stock=stock;
        this.img = img;

        this.restaurant_name = restaurant_name;
        this.classification_id_name = classification_id_name;
        this.food_classify_id = food_classify_id;
        this.food_classify_name = food_classify_name;
    }




    /**
     * Leaves all fields null, including count, so the instance is filled through the setters
     * afterwards.
     */
    public DishBean() {}



    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id=id;
    }

    public String getRestaurant_id() {
        return this.restaurant_id;
    }

    public void setRestaurant_id(String restaurant_id) {
        this.restaurant_id=restaurant_id;
    }

    public String getDays() {
        return this.days;
    }

    public void setDays(String days) {
        this.days=days;
    }

    public String getIs_release() {
        return this.is_release;
    }

    public void setIs_release(String is_release) {
        this.is_release=is_release;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name=name;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setAlias(String alias) {
        this.alias=alias;
    }

    public String getClassification_id() {
        return this.classification_id;
    }

    public void setClassification_id(String classification_id) {
        this.classification_id=classification_id;
    }

    public String getUser_food_max_sum() {
        return this.user_food_max_sum;
    }

    public void setUser_food_max_sum(String user_food_max_sum) {
        this.user_food_max_sum=user_food_max_sum;
    }

    public String getPrice() {
        return this.price;
    }

    public void setPrice(String price) {
        this.price=price;
    }

    public String getStock() {
        return this.stock;
    }

    public void setStock(String stock) {
        this.stock=stock;
    }

    public String getImg() {
        return this.img;
    }

    public void setImg(String img) {
        this.img=img;
    }

    public String getRestaurant_name() {
        return this.restaurant_name;
    }

    public void setRestaurant_name(String restaurant_name) {
        this.restaurant_name=restaurant_name;
    }

    public String getClassification_id_name() {
        return this.classification_id_name;
    }

    public void setClassification_id_name(String classification_id_name) {
        this.classification_id_name=classification_id_name;
    }

    public BigDecimal getCount() {
        return count;
    }

    /**
     * Stores the reference as given; BigDecimal is immutable, so a new count is set by replacing
     * the object rather than changing it in place.
     */
    public void setCount(BigDecimal count) {
        this.count = count;
    }

    public String getFood_classify_id() {
        return food_classify_id;
    }

    public void setFood_classify_id(String food_classify_id) {
        this.food_classify_id = food_classify_id;
    }

    public String getFood_classify_name() {
        return food_classify_name;
    }

    public void setFood_classify_name(String food_classify_name) {
        this.food_classify_name = food_classify_name;
    }
}
