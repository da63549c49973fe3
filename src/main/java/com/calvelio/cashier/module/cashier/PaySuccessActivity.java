/*
 * Shows a completed payment from the PaySuccessOutputBean passed in the intent, then counts down
 * and closes itself. initView fills the views and posts the result on the EventBus. initData
 * starts myHandler: its message 0 ticks once a second, and its message 1 posts the closing events
 * and finishes. The confirm button sends message 1 directly, so the screen can close before the
 * countdown ends.
 */
package com.calvelio.cashier.module.cashier;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvelio.cashier.R;
import com.calvelio.cashier.base.BaseActivity;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.entity.events.EnumMessage;
import com.calvelio.cashier.entity.events.PaySuccessEvent;
import com.calvelio.cashier.entity.events.SubMessageEvent;
import com.calvelio.cashier.entity.output.PaySuccessOutputBean;
import com.calvelio.cashier.util.pic.ImageLoaderManager;

import org.greenrobot.eventbus.EventBus;

public class PaySuccessActivity extends BaseActivity {
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_should_receive)
    TextView tvShouldReceive;
    @BindView(R.id.tv_subsidy)
    TextView tvSubsidy;
    @BindView(R.id.tv_actual_payment)
    TextView tvActualPayment;
    @BindView(R.id.iv_pay_success)
    ImageView ivPaySuccess;
    @BindView(R.id.tv_pay_success)
    TextView tvPaySuccess;

    /**
     * Seconds left on the countdown; reset to 3 when the screen closes.
     */
    private int time = 3;
    private String successHint;

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0:
                    // Drops any tick already queued so only one chain of ticks runs at a time.
                    myHandler.removeMessages(0);
                    // Starting from 3, the text shows (3), (2), (1) about one second apart. On the
                    // fourth tick time is 0 and message 1 is sent instead.
                    if (time > 0) {
                        tvPaySuccess.setText(successHint + "(" + time + ")");
                        EventBus.getDefault().post(new PaySuccessEvent(time));
                        time--;
                    } else {
                        myHandler.sendEmptyMessage(1);
                    }
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = msg.obj;
                    // A next tick is always queued, even right after message 1 is sent. Message 1
                    // runs first because it is not delayed, and it removes that pending tick.
                    myHandler.sendMessageDelayed(message, 1000);
                    break;
                case 1:
                    myHandler.removeMessages(0);
                    time = 3;
                    EventBus.getDefault().post(new PaySuccessEvent(-1));
                    // The last argument is 2 when the intent carried a "from" extra and 1
                    // otherwise.
                    EventBus.getDefault().post(new SubMessageEvent(EnumMessage.SHOW_PAYSUCCESS, 2, getIntent().getStringExtra("from") != null ? 2 : 1));
                    finish();
                    break;
            }

        }
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_pay_success);
    }

    @Override
    protected void initView() {
        PaySuccessOutputBean bean = (PaySuccessOutputBean) getIntent().getSerializableExtra("paySuccessBean");
        EventBus.getDefault().post(new SubMessageEvent(EnumMessage.SHOW_PAYSUCCESS, 1, bean));
        // With job numbers turned on, the name line shows the job number and the hint uses the
        // meals-taken text; otherwise it shows the user name and the pay-success text.
        if (ConfigManager.getInstance().getIsOpenJobNumber()) {
            tvName.setText("工号 "+ bean.getUser().getJob_number());
            successHint = getResources().getString(R.string.meals_taken);
        } else {
            tvName.setText(bean.getUser().getUser_name());
            successHint = getResources().getString(R.string.pay_success);
        }
        ImageLoaderManager.loadRoundImage(this, bean.getUser().getAvatar(), ivAvatar, 50);
        tvShouldReceive.setText(bean.getData().getPrice());
        tvSubsidy.setText(bean.getData().getMeal_allowance());
        tvActualPayment.setText(bean.getData().getReceivable());
    }

    @Override
    protected void initData() {
        myHandler.sendEmptyMessage(0);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected boolean initIsOpenKeyboardEvent() {
        return false;
    }

    @OnClick(R.id.tv_sure)
    public void onViewClicked() {
        myHandler.sendEmptyMessage(1);
    }

}
