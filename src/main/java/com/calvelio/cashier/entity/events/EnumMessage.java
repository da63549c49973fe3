/*
 * Integer message codes kept as compile-time constants; every value here is distinct, so a
 * receiver can branch on them with a switch.
 */
package com.calvelio.cashier.entity.events;

public class EnumMessage {

    /**
     * 展现广告弹窗
     */
    public static final int SHOW_ADVERTISENMENT = 10;

    public static final int SHOW_PAYSUCCESS= 20;

    public static final int SHOW_WAITPAY= 30;

    public static final int MODIANSTOP = 40;

    public static final int MODIANSTART = 41;

    public static final int WAITPAYACTIVITYDISS = 50;

    public static final int SHOW_DISH_CART = 60;

    public static final int SHOW_FACE = 70;
    public static final int SHOW_WRITE_OFF = 80;
}
