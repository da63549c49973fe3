/*
 * Shows the preset payment amounts as tiles. The last element of the list is never displayed as an
 * amount. It is drawn as the manage-amounts tile, with its own text, colour and background.
 */
package com.calvelio.cashier.adapter;

import com.calvelio.cashier.R;
import com.calvelio.cashier.entity.QuickPayMoneyBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 快捷金额。最后一项是占位项，显示为“编辑金额”按钮（CustomCashierActivity 按位置判断）。
 */
public class QuickPayAdapter extends BaseQuickAdapter<QuickPayMoneyBean, BaseViewHolder> {

    public QuickPayAdapter(List<QuickPayMoneyBean> data) {
        super(R.layout.item_quick_pay, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuickPayMoneyBean item) {
        // The bean is compared by reference with the last list element, not by position. For
        // example, with four beans, the first three show their amounts in yuan and the fourth
        // shows the manage label. A duplicate amount string does not matter because each bean is a
        // separate object.
        boolean isManage = item == mData.get(mData.size() - 1);
        helper.setText(R.id.tv_money, isManage ? helper.itemView.getContext().getString(R.string.item_quick_pay_manage)
                        : helper.itemView.getContext().getString(R.string.item_money_yuan, item.getMoney()))
                .setTextColor(R.id.tv_money, helper.itemView.getContext().getResources().getColor(isManage ? R.color.item_selected_text : R.color.item_text))
                .setBackgroundRes(R.id.tv_money, isManage ? R.drawable.item_bg_tile_action : R.drawable.item_bg_tile);
    }
}
