/*
 * Lists the dish categories and paints one of them as selected. The selected entry is a single
 * position kept by the adapter. Changing it rebinds every row, so the old highlight is cleared and
 * the new one is drawn.
 */
package com.calvelio.cashier.adapter;

import com.calvelio.cashier.R;
import com.calvelio.cashier.entity.db.DishClassBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 菜品分类，选中的分类高亮；默认选中第一个
 */
public class DishClassAdapter extends BaseQuickAdapter<DishClassBean, BaseViewHolder> {

    /**
     * Holds the position in mData, not a category id. It starts at 0, so the first category is
     * highlighted before any call to setSelect.
     */
    private int select = 0;

    public DishClassAdapter(List<DishClassBean> data) {
        super(R.layout.item_dish_class, data);
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, DishClassBean item) {
        // The bounds check keeps an out-of-range index from throwing; in that case no row is
        // highlighted. The row is compared by reference to the bean at that index. For example,
        // with select = 2, only the bean object stored at mData[2] gets the selected background
        // and text colour.
        boolean isSelect = select < mData.size() && mData.get(select) == item;
        helper.setText(R.id.tv_class_name, item.getFood_classify_name())
                .setBackgroundRes(R.id.tv_class_name, isSelect ? R.color.item_selected_bg : R.color.item_normal_bg)
                .setTextColor(R.id.tv_class_name, helper.itemView.getContext().getResources().getColor(isSelect ? R.color.item_selected_text : R.color.item_text));
    }
}
