/*
 * Carries the countdown value for the payment-success screen.
 */
package com.calvelio.cashier.entity.events;

/**
 * 支付成功页倒计时，time 为 -1 表示结束。
 */
public class PaySuccessEvent {

    private int time;

    public PaySuccessEvent(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }
}
