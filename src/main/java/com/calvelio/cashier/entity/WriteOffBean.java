/*
 * Wraps one row of a write-off list so an adapter from the BaseRecyclerViewAdapterHelper library
 * can pick a layout for it through getItemType. The type is fixed at construction, since no setter
 * exists. The constructor used decides which payload is set: the type-only constructor leaves both
 * beans null, and each of the other two sets one bean and leaves the other null.
 */
package com.calvelio.cashier.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calvelio.cashier.entity.output.WriteOffAgentOrderListbean;

public class WriteOffBean implements MultiItemEntity {

    public static final int TITLE = 1;
    public static final int USER = 2;
    public static final int CASH = 3;

    private int itemType;
    private WriteOffAgentOrderListbean userBean;
    private WriteOffAgentOrderListbean.OrderList orderBean;
    private boolean isSelect;
    private int bg;



    public WriteOffBean(int type) {
        this.itemType = type;
    }

    public WriteOffBean(int type, WriteOffAgentOrderListbean userBean) {
        this.itemType = type;
        this.userBean = userBean;
    }

    /**
     * Only this constructor sets bg; the other two leave it at 0, and isSelect starts false for
     * all three.
     */
    public WriteOffBean(int type, WriteOffAgentOrderListbean.OrderList orderBean, int bg) {
        this.itemType = type;
        this.orderBean = orderBean;
        this.bg = bg;
    }



    @Override
    public int getItemType() {
        return itemType;
    }

    public WriteOffAgentOrderListbean getUserBean() {
        return userBean;
    }

    public void setUserBean(WriteOffAgentOrderListbean userBean) {
        this.userBean = userBean;
    }

    public WriteOffAgentOrderListbean.OrderList getOrderBean() {
        return orderBean;
    }

    public void setOrderBean(WriteOffAgentOrderListbean.OrderList orderBean) {
        this.orderBean = orderBean;
    }


    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getBg() {
        return bg;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }
}
