/*
 * Shows a completed payment on a secondary display: who took it, the amount due, the meal subsidy
 * and the amount actually paid. The result must be passed in with setPaySuceeBean before the
 * screen resumes, because onResume is where setData copies it into the views. The class subscribes
 * to EventBus in bindEvent and unsubscribes in onDestroy. Its PaySuccessEvent handler has an empty
 * body.
 */
package com.calvelio.cashier.guestscreen;

import android.view.Display;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvelio.cashier.R;
import com.calvelio.cashier.base.BasePresentation;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.entity.events.PaySuccessEvent;
import com.calvelio.cashier.entity.output.PaySuccessOutputBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PaySuccessPresentation extends BasePresentation {
    @BindView(R.id.tv_statu)
    TextView tvStatu;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_should_receive)
    TextView tvShouldReceive;
    @BindView(R.id.tv_subsidy)
    TextView tvSubsidy;
    @BindView(R.id.tv_actual_payment)
    TextView tvActualPayment;

    private EventBus eventBus;
    /**
     * This field is null until setPaySuceeBean is called. While it is null, setData leaves every
     * view as the layout defines it.
     */
    private PaySuccessOutputBean bean;

    public PaySuccessPresentation(FragmentActivity outerContext, Display display) {
        super(outerContext, display);
    }

    @Override
    protected void bindEvent() {

        ButterKnife.bind(this);
        eventBus = EventBus.getDefault();

        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }


    @Override
    protected void initControl() {

    }

    @Override
    protected void initValue() {

    }

    @Override
    public void onResume() {
        super.onResume();
        setData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (eventBus != null) {
            eventBus.unregister(this);
        }

    }


    @Override
    protected int getLayoutResID() {

        return R.layout.guest_pay_success;
    }

    /**
     * When ConfigManager enables job numbers, the name line shows the prefix "工号 " followed by the
     * job number; otherwise it shows the user name. The data's receivable goes to the
     * actual-payment view and its price goes to the amount-due view.
     */
    public void setData() {
        if (bean == null) return;
        if (ConfigManager.getInstance().getIsOpenJobNumber()) {
            tvName.setText("工号 " + bean.getUser().getJob_number());
        } else {
            tvName.setText(bean.getUser().getUser_name());
        }
        tvShouldReceive.setText(bean.getData().getPrice());
        tvActualPayment.setText(bean.getData().getReceivable());
        tvSubsidy.setText(bean.getData().getMeal_allowance());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(PaySuccessEvent event) {
    }

    public void setPaySuceeBean(PaySuccessOutputBean bean) {
        this.bean = bean;
    }

}
