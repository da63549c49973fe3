package com.calvelio.cashier.entity._enum;

/**
 * 订单类型，id 存入 OrderBean.orderType。
 */
public enum OrderTypeEnum {
    custom(1),  // 自定义金额
    quota(2),   // 定额
    dish(3);    // 菜品

    private final int id;

    OrderTypeEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
