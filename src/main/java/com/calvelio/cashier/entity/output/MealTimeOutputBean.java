package com.calvelio.cashier.entity.output;

/**
 * 绑定魔点接口的返回项，内容不读取。
 */
public class MealTimeOutputBean {
}
