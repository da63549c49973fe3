/*
 * Lets the user edit the list of preset quick-pay amounts, shown as a four-column grid. The list
 * is loaded from ConfigManager and gets a "-1" item appended as the last tile. Tapping that tile
 * inserts a new "0" amount before it, and tapping an item's iv child removes that item. Saving
 * drops the last tile, filters and de-duplicates the rest, stores them back in ConfigManager and
 * returns result code 100; cancelling just finishes.
 */
package com.calvelio.cashier.module.cashier;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvelio.cashier.R;
import com.calvelio.cashier.adapter.QuickPayMoneyManageAdapter;
import com.calvelio.cashier.base.BaseActivity;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.entity.QuickPayMoneyBean;
import com.calvelio.cashier.entity.events.EnumMessage;
import com.calvelio.cashier.entity.events.SubMessageEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QuickPayMoneyManageActivity extends BaseActivity {
    @BindView(R.id.reclerview)
    RecyclerView reclerview;

    private QuickPayMoneyManageAdapter mAdapter;
    private List<QuickPayMoneyBean> list;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_quick_pay_money_manage);
    }

    @Override
    protected void initView() {

        EventBus.getDefault().post(new SubMessageEvent(EnumMessage.SHOW_ADVERTISENMENT));
    }

    @Override
    protected void initData() {

        initAdapter();
    }


    private void initAdapter() {
        // A missing saved list starts empty.
        list = ConfigManager.getInstance().getquickPayMoney();
        if (list == null) {
            list = new ArrayList<>();
        }
        // Marker tile for adding an amount; the save branch assumes it is still the last item.
        list.add(new QuickPayMoneyBean("-1", false));
        mAdapter = new QuickPayMoneyManageAdapter(list);
        reclerview.setLayoutManager(new GridLayoutManager(this, 4));
        reclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (list.get(position).getMoney().equals("-1")) {
                    // Inserting at the marker's own position pushes the marker one step right, so
                    // it stays last.
                    list.add(position, new QuickPayMoneyBean("0", true));
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv:
                        list.remove(position);
                        mAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected boolean initIsOpenKeyboardEvent() {
        return false;
    }


    @OnClick({R.id.tv_cancel, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_save:
                // Removes the marker tile, which relies on it being last.
                list.remove(list.size() - 1);
                List<QuickPayMoneyBean> savedList = new ArrayList<>();
                for (QuickPayMoneyBean bean : list) {
                    // Amounts of "0", "." or empty are left out.
                    if (!bean.getMoney().equals("0") && !bean.getMoney().equals(".") && !TextUtils.isEmpty(bean.getMoney())) {
                        boolean hasAdd = false;
                        // De-duplicates by exact string and keeps the first one, so
                        // ["5","0","5","10"] is saved as ["5","10"]. "5" and "5.00" count as
                        // different amounts.
                        for (QuickPayMoneyBean savedBean : savedList) {
                            if (savedBean.getMoney().equals(bean.getMoney())) {
                                hasAdd = true;
                                break;
                            }
                        }
                        if (!hasAdd) {
                            savedList.add(bean);
                        }
                    }
                }
                for (QuickPayMoneyBean bean : savedList) {
                    // Saved amounts no longer carry the new flag set on tiles added here.
                    bean.setNew(false);
                }

                ConfigManager.getInstance().setquickPayMoney(savedList);
                setResult(100, new Intent());
                finish();
                break;
            default:
                break;
        }
    }
}
