/*
 * Describes one change to the dish cart, to be passed to whoever mirrors the cart. Each
 * constructor fills only the fields its change types use.
 */
package com.calvelio.cashier.entity.events;

import com.calvelio.cashier.entity.db.DishBean;

import java.util.List;

/**
 * 购物车变化：1 添加，2 删除 position，3 修改 position，4 清空，5 全部添加 list。
 */
public class DishCartEvent {

    private int type;
    private int position;
    private DishBean cartBean;
    private List<DishBean> list;

    public DishCartEvent(int type, int position, DishBean cartBean) {
        this.type = type;
        this.position = position;
        this.cartBean = cartBean;
    }

    /**
     * The list form leaves position at 0 and cartBean null, so a receiver must choose fields by
     * type.
     */
    public DishCartEvent(int type, List<DishBean> list) {
        this.type = type;
        this.list = list;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public DishBean getCartBean() {
        return cartBean;
    }

    public List<DishBean> getList() {
        return list;
    }
}
