/*
 * Carries a countdown and message for the waiting-for-payment screen.
 */
package com.calvelio.cashier.entity.events;

/**
 * 待支付页的提示与倒计时，time 不大于 0 时隐藏提示。
 */
public class WaitPayEvent {

    private int time;
    private String msg;

    public WaitPayEvent(int time, String msg) {
        this.time = time;
        this.msg = msg;
    }

    public int getTime() {
        return time;
    }

    public String getMsg() {
        return msg;
    }
}
