/*
 * Holds the data for one voice announcement. payName defaults to "" and stays non-null through its
 * setter, so building speech text never meets a null name.
 */
package com.calvelio.cashier.entity;

/**
 * 一条语音播报：类型、付款人、工号、金额。付款人为 null 时按 "" 保存。
 */
public class VoiceBean {

    private int type;
    private String payName = "";
    private String jobNumber;
    private String payMoney;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName == null ? "" : payName;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }
}
