/*
 * Binds each entry on the home screen to its icon resource and its title text. Both come straight
 * from the MainTabBean, so the order and content of the entries depend only on the list passed in.
 */
package com.calvelio.cashier.adapter;

import com.calvelio.cashier.R;
import com.calvelio.cashier.entity.MainTabBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 首页功能入口：图标 + 名称
 */
public class MainTabAdapter extends BaseQuickAdapter<MainTabBean, BaseViewHolder> {

    public MainTabAdapter(List<MainTabBean> data) {
        super(R.layout.item_main_tab, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainTabBean item) {
        helper.setImageResource(R.id.iv_icon, item.getIconRes())
                .setText(R.id.tv_title, item.getTitle());
    }
}
