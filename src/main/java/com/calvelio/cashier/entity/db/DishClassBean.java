/*
 * Holds one dish category as three string fields with accessors; the no-argument constructor
 * leaves all three null.
 */
package com.calvelio.cashier.entity.db;

// 菜品分类表
public class DishClassBean {

    private String food_classify_id;      //菜品分类id

    private String food_classify_name;    //菜品分类名称

    /**
     * Distinct from food_classify_id despite the similar name; the constructor takes
     * food_classify_id first, then the name, then this field, and since all three are strings a
     * swapped argument still compiles.
     */
    private String food_classification_id;


    public DishClassBean(String food_classify_id, String food_classify_name, String food_classification_id) {

        this.food_classify_id = food_classify_id;
        this.food_classify_name = food_classify_name;
        this.food_classification_id = food_classification_id;

    }


    public DishClassBean() {}


    public String getFood_classify_id() {
        return this.food_classify_id;
    }

    public void setFood_classify_id(String food_classify_id) {
        this.food_classify_id=food_classify_id;
    }

    public String getFood_classify_name() {
        return this.food_classify_name;
    }

    public void setFood_classify_name(String food_classify_name) {
        this.food_classify_name=food_classify_name;
    }

    public String getFood_classification_id() {
        return this.food_classification_id;
    }

    public void setFood_classification_id(String food_classification_id) {
        this.food_classification_id=food_classification_id;
    }

}
