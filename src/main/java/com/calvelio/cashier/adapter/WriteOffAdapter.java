/*
 * Shows one flat list built from three row kinds that come from WriteOffBean item types: a header,
 * a user row with a selection box, and an order row with food name and count. Only user rows
 * report clicks. The selected state and the order background come from the bean itself.
 */
package com.calvelio.cashier.adapter;

import com.calvelio.cashier.R;
import com.calvelio.cashier.entity.WriteOffBean;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 核销列表：用户行（选择框 iv_select + 姓名 tv_user_name）、表头行、订单行（菜品、数量，背景 getBg）
 */
public class WriteOffAdapter extends BaseMultiItemQuickAdapter<WriteOffBean, BaseViewHolder> {

    /**
     * Each item type is mapped to its own layout. A bean whose type is not one of these three has
     * no layout registered here.
     */
    public WriteOffAdapter(List<WriteOffBean> data) {
        super(data);
        addItemType(WriteOffBean.TITLE, R.layout.item_write_off_title);
        addItemType(WriteOffBean.USER, R.layout.item_write_off_user);
        addItemType(WriteOffBean.CASH, R.layout.item_write_off_order);
    }

    @Override
    protected void convert(BaseViewHolder helper, WriteOffBean item) {
        switch (item.getItemType()) {
            case WriteOffBean.USER:
                helper.setImageResource(R.id.iv_select, item.isSelect() ? R.drawable.select_yes : R.drawable.select_no)
                        .setText(R.id.tv_user_name, item.getUserBean().getUser_name())
                        .addOnClickListener(R.id.iv_select, R.id.tv_user_name);
                break;
            case WriteOffBean.CASH:
                helper.setBackgroundRes(R.id.ll_order, item.getBg())
                        .setText(R.id.tv_food_name, item.getOrderBean().getFood_name())
                        .setText(R.id.tv_food_count, item.getOrderBean().getFood_count());
                break;
            // Header rows use fixed layout text, so nothing is bound for them.
            default:
                break;
        }
    }
}
