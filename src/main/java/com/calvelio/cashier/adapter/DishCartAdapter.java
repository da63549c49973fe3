/*
 * Binds each cart line to a row showing its name, quantity and unit price. The delete icon and the
 * quantity text report clicks through the adapter's child-click listener.
 */
package com.calvelio.cashier.adapter;

import com.calvelio.cashier.R;
import com.calvelio.cashier.entity.db.DishBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 购物车：名称、数量 tv_dish_num（点击修改）、单价、删除 iv_del。副屏也用它显示，那里不设监听。
 */
public class DishCartAdapter extends BaseQuickAdapter<DishBean, BaseViewHolder> {

    public DishCartAdapter(List<DishBean> data) {
        super(R.layout.item_dish_cart, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DishBean item) {
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_dish_num, item.getCount() == null ? "" : item.getCount().toPlainString())
                .setText(R.id.tv_price, helper.itemView.getContext().getString(R.string.item_price_yuan, item.getPrice()))
                .addOnClickListener(R.id.iv_del, R.id.tv_dish_num);
    }
}
