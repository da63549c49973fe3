/*
 * Lets the user pick the current meal period from the list kept by UserManager. The periods are
 * copied into a local list and shown by ChangeMealTimeAdapter. A tap on a row clears every
 * isSelect flag and sets only the tapped one, so at most one is selected. Confirm stores the first
 * selected period in UserManager, returns result code 10 and closes. Cancel closes without a
 * result.
 */
package com.calvelio.cashier.module.setting;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvelio.cashier.R;
import com.calvelio.cashier.adapter.ChangeMealTimeAdapter;
import com.calvelio.cashier.base.BaseActivity;
import com.calvelio.cashier.base.UserManager;
import com.calvelio.cashier.entity.db.MealTimeBean;
import com.calvelio.cashier.entity.events.EnumMessage;
import com.calvelio.cashier.entity.events.SubMessageEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @ClassName: ChangeMealTimeActivity
 * @Description: 切换餐段
 */
public class ChangeMealTimeActivity extends BaseActivity {

    @BindView(R.id.reclerview)
    RecyclerView reclerview;
    /**
     * addAll copies references, so the isSelect flags changed here are set on the same bean
     * objects that getMealTimeList returned.
     */
    private List<MealTimeBean> list = new ArrayList<>();
    private ChangeMealTimeAdapter mAdapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_change_meal_time_two);
    }

    @Override
    protected void initView() {
        EventBus.getDefault().post(new SubMessageEvent(EnumMessage.SHOW_ADVERTISENMENT));
    }

    @Override
    protected void initData() {

        list.addAll(UserManager.getInstance().getMealTimeList());

        mAdapter = new ChangeMealTimeAdapter(list);
        reclerview.setLayoutManager(new LinearLayoutManager(this));
        reclerview.setAdapter(mAdapter);


        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every flag is cleared before one is set, which keeps a single selection. For
                // example, after tapping row 0 and then row 2, only row 2 stays selected.
                for (MealTimeBean bean : list) {
                    bean.setIsSelect(false);
                }
                list.get(position).setIsSelect(true);
                // The whole list is refreshed because two rows change: the one that lost its
                // selection and the one that gained it.
                mAdapter.notifyDataSetChanged();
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

    @OnClick({R.id.tv_cancel, R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_sure:
                // The loop stops at the first selected bean. If none is selected, UserManager
                // keeps its current period, but result 10 is still returned.
                for (MealTimeBean bean : list){
                    if (bean.getIsSelect()){
                        UserManager.getInstance().setMealTimeBean(bean);
                        break;
                    }
                }

                // Result code 10 is the value the caller checks for. It is sent on confirm whether
                // or not the period changed.
                setResult(10,new Intent());
                finish();
                break;
        }
    }
}
