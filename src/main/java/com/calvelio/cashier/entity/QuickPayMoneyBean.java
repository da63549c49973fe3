/*
 * Holds one editable preset amount as text. The one-argument constructor leaves isNew false. New
 * empty entries use "0" with isNew true, and QuickPayMoneyManageAdapter shows those as blank and
 * focused.
 */
package com.calvelio.cashier.entity;

/**
 * 快捷收款金额；isNew 表示刚添加、待输入的金额。
 */
public class QuickPayMoneyBean {

    private String money;
    private boolean isNew;

    public QuickPayMoneyBean(String money) {
        this.money = money;
    }

    public QuickPayMoneyBean(String money, boolean isNew) {
        this.money = money;
        this.isNew = isNew;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
