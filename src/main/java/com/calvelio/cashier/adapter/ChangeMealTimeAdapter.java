/*
 * Binds each meal period to one row: its name, its start and end times placed into a formatted
 * string resource, and a ticked or unticked image. Which row shows as chosen depends only on each
 * bean's own select flag, so the adapter keeps no selection state of its own.
 */
package com.calvelio.cashier.adapter;

import com.calvelio.cashier.R;
import com.calvelio.cashier.entity.db.MealTimeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 切换餐次：名称、起止时间和选中标记
 */
public class ChangeMealTimeAdapter extends BaseQuickAdapter<MealTimeBean, BaseViewHolder> {

    public ChangeMealTimeAdapter(List<MealTimeBean> data) {
        super(R.layout.item_change_meal_time, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MealTimeBean item) {
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_time, helper.itemView.getContext().getString(R.string.item_meal_time_range, item.getMeal_start(), item.getMeal_end()))
                .setImageResource(R.id.iv_select, item.getIsSelect() ? R.drawable.select_yes : R.drawable.select_no);
    }
}
