/*
 * Fills each tile of the dish grid with the dish name and its price, formatted through the
 * item_price_yuan string resource. No child click listeners are registered here, so only
 * whole-item clicks reach the adapter's listener.
 */
package com.calvelio.cashier.adapter;

import com.calvelio.cashier.R;
import com.calvelio.cashier.entity.db.DishBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 菜品网格：名称和单价，点击加入购物车
 */
public class DishAdapter extends BaseQuickAdapter<DishBean, BaseViewHolder> {

    public DishAdapter(List<DishBean> data) {
        super(R.layout.item_dish, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DishBean item) {
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_price, helper.itemView.getContext().getString(R.string.item_price_yuan, item.getPrice()));
    }
}
