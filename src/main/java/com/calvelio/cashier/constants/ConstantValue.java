package com.calvelio.cashier.constants;

/**
 * 常量
 */
public class ConstantValue {

    /**
     * 核销悬浮按钮的 EasyFloat 标签
     */
    public static final String WRITEOFF = "writeOff";
}
