/*
 * Holds one meal-period entry as plain fields with accessors, where the times and quotaMoney are
 * stored as unparsed strings. The no-argument constructor leaves the strings null and isSelect
 * false.
 */
package com.calvelio.cashier.entity.db;

/**
 * 餐别数据
 */
public class MealTimeBean {

    private String id;       // 餐别ID

    private String name;      // 餐别名称

    /**
     * A separate field from meal_end; the constructor sets end_time third and meal_end fifth, and
     * nothing here keeps the two in step.
     */
    private String end_time;   //结束时间

    private String meal_start;   //  起始时间

    private String meal_end;   //结束时间

    private boolean isSelect;    // 是否点选

    private String quotaMoney;       // 餐别额度




    /**
     * Arguments follow the field order, with isSelect sixth and quotaMoney last; every string
     * argument is stored without checks, so a null or malformed time is kept exactly as given.
     */
    public MealTimeBean(String id, String name, String end_time, String meal_start,String meal_end, boolean isSelect ,String quotaMoney) {

        this.id = id;
        this.name = name;
        this.end_time = end_time;

        this.meal_start = meal_start;
        this.meal_end = meal_end;
        this.isSelect = isSelect;
        this.quotaMoney = quotaMoney;



    }


    public MealTimeBean() {
    }


    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id=id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name=name;
    }

    public String getEnd_time() {
        return this.end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time=end_time;
    }

    public String getMeal_start() {
        return this.meal_start;
    }

    public void setMeal_start(String meal_start) {
        this.meal_start=meal_start;
    }


    public String getMeal_end() {
        return this.meal_end;
    }

    public void setMeal_end(String meal_end) {
        this.meal_end=meal_end;
    }
    public boolean getIsSelect() {
        return this.isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect=isSelect;
    }


    public String getQuotaMoney() {
        return this.quotaMoney;
    }

    public void setQuotaMoney(String quotaMoney) {
        this.quotaMoney=quotaMoney;
    }


}
