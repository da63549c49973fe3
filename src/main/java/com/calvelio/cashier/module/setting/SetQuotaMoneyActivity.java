/*
 * Edits the money amount of each meal period. The periods from UserManager are copied into a local
 * list, or the list stays empty if there are none, and shown by SetQuotaMoneyAdapter. Confirm
 * writes the whole local list back to UserManager, returns result code 10 and closes. Cancel
 * closes without writing the list back or setting a result.
 */
package com.calvelio.cashier.module.setting;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvelio.cashier.R;
import com.calvelio.cashier.adapter.SetQuotaMoneyAdapter;
import com.calvelio.cashier.base.BaseActivity;
import com.calvelio.cashier.base.UserManager;
import com.calvelio.cashier.entity.db.MealTimeBean;
import com.calvelio.cashier.entity.events.EnumMessage;
import com.calvelio.cashier.entity.events.SubMessageEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @ClassName: SetQuotaMoneyActivity
 * @Description: 设置餐段金额
 */
public class SetQuotaMoneyActivity extends BaseActivity {


    @BindView(R.id.reclerview)
    RecyclerView reclerview;

    /**
     * Holds references to the same bean objects that UserManager returned, not copies of them.
     */
    private List<MealTimeBean> list = new ArrayList<>();
    private SetQuotaMoneyAdapter mAdapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_set_quota_money);
    }

    @Override
    protected void initView() {
        EventBus.getDefault().post(new SubMessageEvent(EnumMessage.SHOW_ADVERTISENMENT));
    }

    @Override
    protected void initData() {
        initAdapter();
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected boolean initIsOpenKeyboardEvent() {
        return false;
    }

    private void initAdapter() {
        // A null list from UserManager leaves the local list empty, so the screen shows no rows.
        if (UserManager.getInstance().getMealTimeList() != null) {
            list.addAll(UserManager.getInstance().getMealTimeList());
        }
        mAdapter = new SetQuotaMoneyAdapter(list);
        reclerview.setLayoutManager(new LinearLayoutManager(this));
        reclerview.setAdapter(mAdapter);

    }


    @OnClick({R.id.tv_cancel, R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:

                finish();
                break;
            case R.id.tv_sure:

                // The whole local list is handed back, including any values the adapter changed on
                // its beans.
                UserManager.getInstance().setMealTimeList(list);

                // Result code 10 tells the caller the periods were saved; cancel returns no
                // result.
                setResult(10,new Intent());

                finish();
                break;
        }
    }
}
