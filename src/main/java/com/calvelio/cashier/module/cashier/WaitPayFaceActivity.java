/*
 * Shows a matched user's avatar, name and amount due, then submits a charge for that user when the
 * confirm button is tapped, or closes on recall. The user and price arrive in the Intent extra
 * "bean" in initData(). A confirm tap passes a five-second throttle into myHandler, which calls
 * pay() to post the charge to the submit endpoint. On success it broadcasts bus events, starts a
 * voice announcement, opens a success screen and finishes. On failure error() runs a three-step
 * on-screen countdown through the same handler, and the offline-pay code first offers
 * offlinePay(); the time field is shared by the confirm and error countdowns.
 */
package com.calvelio.cashier.module.cashier;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvelio.cashier.R;
import com.calvelio.cashier.base.BaseActivity;
import com.calvelio.cashier.base.UserManager;
import com.calvelio.cashier.entity.events.EnumMessage;
import com.calvelio.cashier.entity.events.ModianLastUserEvent;
import com.calvelio.cashier.entity.events.SubMessageEvent;
import com.calvelio.cashier.entity.events.WaitPayEvent;
import com.calvelio.cashier.entity.output.PaySuccessOutputBean;
import com.calvelio.cashier.net.core.ApiRequester;
import com.calvelio.cashier.net.output.BaseWrapOutput;
import com.calvelio.cashier.net.utils.ApiContext;
import com.calvelio.cashier.service.VoiceBroadcastService;
import com.calvelio.cashier.util.ActivityUtil;
import com.calvelio.cashier.util.MacCodeHelper;
import com.calvelio.cashier.util.pic.ImageLoaderManager;
import com.calvelio.cashier.view.ConfrimBtnDialog;
import com.calvelio.cashier.view.LoadingDialog;

import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 等待支付页面(刷脸)
 */
public class WaitPayFaceActivity extends BaseActivity {

    /**
     * View fields filled from the layout by WaitPayFaceActivity_ViewBinding and set back to null
     * when it is unbound; tvSure is also the confirm button that receives the click listener.
     */
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_error_info)
    TextView tvErrorInfo;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    private boolean isCanScan;
    /**
     * User and order data from the starting screen; pay() and offlinePay() read the user id and
     * order from here, while their success callbacks use a parameter with the same name that hides
     * this field.
     */
    private ModianLastUserEvent bean;
    /**
     * Amount string shown on screen and sent as "price" only when the bean carries no order.
     */
    private String price;
    /**
     * Minimum gap in milliseconds between accepted confirm taps: with lastClickTime at 10000, a
     * tap at 15000 is ignored because the check is strictly greater, and one at 15001 is accepted.
     */
    private int MIN_CLICK_DELAY_TIME = 5000;
    /**
     * Starting at 0 lets the first confirm tap pass the throttle, since the current epoch time is
     * far above 5000.
     */
    private long lastClickTime = 0;
    /**
     * Shared countdown counter for both the confirm countdown (message 2) and the error countdown
     * (message 0); each path resets it to 3 when it finishes.
     */
    private int time = 3;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // only the back key is passed on, all other keys are consumed
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_wait_pay_face);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        isCanScan = true;
        // The starting screen must put a ModianLastUserEvent under "bean", because every later
        // step reads it.
        bean = (ModianLastUserEvent) getIntent().getSerializableExtra("bean");
        price = bean.getPrice();
        tvPrice.setText(price);
        ImageLoaderManager.loadRoundImage(this, bean.getAvatar(), ivAvatar, 50);
        tvName.setText(bean.getUser_name());
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected boolean initIsOpenKeyboardEvent() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.tv_sure, R.id.tv_recall})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_recall:
                finish();
                break;
            case R.id.tv_sure:
                // This local time hides the countdown field, which is why the field below is
                // reached through WaitPayFaceActivity.this.
                long time = Calendar.getInstance().getTimeInMillis();
                if (time - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = time;
                    // Zeroing the shared counter makes the handler's case 2 take its else branch
                    // at once, so the charge is submitted on this tap with no visible countdown.
                    WaitPayFaceActivity.this.time = 0;
                    Message msg = Message.obtain();
                    msg.what = 2;
                    myHandler.sendMessage(msg);
                }
                break;
        }
    }

    /**
     * Created without a Looper argument, so it is tied to the looper of the thread that builds the
     * activity and every case below runs there and touches views directly. Message 2 drives the
     * confirm countdown, 0 the error countdown, and 1 ends an error display.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 2:
                    // countdown on the confirm button, then submit
                    myHandler.removeMessages(2);
                    // With time at 3 this would label the button sure(3), sure(2), sure(1) one
                    // second apart and then pay; clearing pending 2 messages first keeps only one
                    // such chain alive.
                    if (time > 0) {
                        tvSure.setText("" + getString(R.string.sure) + "(" + time + ")");
                        time--;
                        Message message = Message.obtain();
                        message.what = 2;
                        myHandler.sendMessageDelayed(message, 1000);
                    } else {
                        // Reset before pay() so that an error countdown started by a failed
                        // request begins at 3.
                        time = 3;
                        tvSure.setText("" + getString(R.string.sure));
                        pay();
                    }
                    break;
                case 1:
                    // Ends an error display: removing pending 0 messages stops the repeating error
                    // tick, the counter returns to 3, and the event with -1 and an empty message
                    // tells subscribers the countdown is over.
                    isCanScan = true;
                    EventBus.getDefault().post(new SubMessageEvent(EnumMessage.MODIANSTART));
                    myHandler.removeMessages(0);
                    time = 3;
                    EventBus.getDefault().post(new WaitPayEvent(-1, ""));
                    break;
                case 0:
                    // error message countdown
                    myHandler.removeMessages(0);
                    // Worked through with time at 3: ticks at 0 s, 1 s and 2 s show the message
                    // with (3), (2), (1) and post matching WaitPayEvents. The tick at 3 s hides
                    // the text and queues message 1, which runs before the next delayed 0 and
                    // cancels it. A second error() during a running countdown replaces the
                    // scheduled tick and carries on from the current count with the new text.
                    if (time > 0) {
                        tvErrorInfo.setVisibility(View.VISIBLE);
                        tvErrorInfo.setText(msg.obj + "(" + (time) + ")");
                        EventBus.getDefault().post(new WaitPayEvent(time, (String) msg.obj));
                        time--;
                    } else {
                        tvErrorInfo.setVisibility(View.GONE);
                        myHandler.sendEmptyMessage(1);
                    }
                    // A follow-up tick is always scheduled one second ahead, even on the final
                    // tick; only message 1 removing it ends the loop.
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = msg.obj;
                    myHandler.sendMessageDelayed(message, 1000);
                    break;

            }

        }
    };

    /**
     * 提交
     */
    public void pay() {
        // Submits the charge for the bean's user; the result arrives later in the two callbacks
        // below, and nothing in this method waits for it.
        String user_id = bean.getUser_id();
        LoadingDialog.getInstance().setContext(this).showLoading("请稍等。。。");
        ApiRequester<PaySuccessOutputBean> apiRequester = new ApiRequester<PaySuccessOutputBean>() {
            @Override
            protected void onReturnObject(PaySuccessOutputBean bean) {
                EventBus.getDefault().post(new SubMessageEvent(EnumMessage.WAITPAYACTIVITYDISS));
                EventBus.getDefault().post(bean);
                VoiceBroadcastService.startService(1, bean.getUser().getUser_name(), bean.getUser().getJob_number(), bean.getData().getPrice());
                if (getIntent().getStringExtra("from") == null) {
                    ActivityUtil.getInstance().toPaySuccessActivity(bean, WaitPayFaceActivity.this);
                } else {
                    ActivityUtil.getInstance().toPaySuccessActivityFromQuota(bean, WaitPayFaceActivity.this);
                }
                finish();
                LoadingDialog.getInstance().dismissLoading();
            }

            @Override
            protected void onFail(BaseWrapOutput baseWrapOutput) {
                super.onFail(baseWrapOutput);
                // Only the offline-pay code offers the choice: confirming retries through
                // offlinePay(), while cancelling or any other code goes to error(), which starts
                // the on-screen error countdown.
                if (baseWrapOutput.getCode().equals(ApiContext.OFFLINEPAY)) {
                    new ConfrimBtnDialog(WaitPayFaceActivity.this)
                            .setTouchOutNotHide()
                            .showDouble("提示", "用户余额不足是否选择线下支付?", "使用线下支付", "不使用线下支付", new ConfrimBtnDialog.ConfrimDialogClickListener() {
                                @Override
                                public void confrimCancel() {
                                    WaitPayFaceActivity.this.error(baseWrapOutput);
                                }

                                @Override
                                public void confrimSure() {
                                    WaitPayFaceActivity.this.offlinePay();
                                }

                                @Override
                                public void confrimOther() {

                                }
                            });
                } else {
                    WaitPayFaceActivity.this.error(baseWrapOutput);
                }

            }
        };
        // Order takes precedence over price: a non-empty order from the bean is sent alone,
        // otherwise the displayed price string is sent; offlinePay() repeats the same rule.
        HashMap map = new HashMap<>();
        map.put("user_id", user_id);
        // Two device identifiers go with every submit, one from MacCodeHelper and the platform's
        // Build.SERIAL.
        map.put("sunmi_sn", MacCodeHelper.getMacCode());
        map.put("origin_sunmi_sn", Build.SERIAL);
        if (!TextUtils.isEmpty(bean.getOrder())) {
            map.put("order", bean.getOrder());
        } else {
            map.put("price", price);
        }
        // Restaurant and meal-time ids come from UserManager, so a login and a selected meal time
        // must exist before paying.
        map.put("restaurant_id", UserManager.getInstance().getLoginInfo().getRestaurant_id());
        map.put("classification_id", UserManager.getInstance().getMealTimeBean().getId());
        apiRequester.setClassz(PaySuccessOutputBean.class)
                .setActivityContext(this)
                .useDebug()
                .returnObject()
                .setPath("api/sunmi/submit")
                .setPostData(map)
                .post();

    }

    /**
     * 错误处理
     */
    public void error(BaseWrapOutput baseWrapOutput) {
        // Voice type 2 is used for the NOTENOUGH code and 3 for every other failure, with no name,
        // job number or price.
        VoiceBroadcastService.startService(baseWrapOutput.getCode().equals(ApiContext.NOTENOUGH) ? 2 : 3, "", "", "");
        Message message = Message.obtain();
        message.what = 0;
        // The server message becomes the text of the error countdown; with time set to 3 by the
        // handler before pay(), it counts (3), (2), (1).
        message.obj = baseWrapOutput.getMsg();
        myHandler.sendMessage(message);
        LoadingDialog.getInstance().dismissLoading();
    }

    /**
     * 线下支付
     */
    public void offlinePay() {
        // Repeats the pay() request with is_offline_pay set to "1"; it is called from the confirm
        // choice of the offline-pay dialog in pay().
        String user_id = bean.getUser_id();
        LoadingDialog.getInstance().setContext(this).showLoading("请稍等。。。");
        ApiRequester<PaySuccessOutputBean> apiRequester = new ApiRequester<PaySuccessOutputBean>() {
            @Override
            protected void onReturnObject(PaySuccessOutputBean bean) {
                EventBus.getDefault().post(new SubMessageEvent(EnumMessage.WAITPAYACTIVITYDISS));
                EventBus.getDefault().post(bean);
                // Voice type 8 announces an offline success; the rest matches the pay() success
                // path.
                VoiceBroadcastService.startService(8, bean.getUser().getUser_name(), bean.getUser().getJob_number(), bean.getData().getPrice());
                if (getIntent().getStringExtra("from") == null) {
                    ActivityUtil.getInstance().toPaySuccessActivity(bean, WaitPayFaceActivity.this);
                } else {
                    ActivityUtil.getInstance().toPaySuccessActivityFromQuota(bean, WaitPayFaceActivity.this);
                }
                finish();
                LoadingDialog.getInstance().dismissLoading();
            }

            @Override
            protected void onFail(BaseWrapOutput baseWrapOutput) {
                super.onFail(baseWrapOutput);
                // Any failure here goes straight to error(), so the offline-pay dialog is not
                // shown a second time for one tap.
                WaitPayFaceActivity.this.error(baseWrapOutput);
            }
        };
        HashMap map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("sunmi_sn", MacCodeHelper.getMacCode());
        map.put("origin_sunmi_sn", Build.SERIAL);
        if (!TextUtils.isEmpty(bean.getOrder())) {
            map.put("order", bean.getOrder());
        } else {
            map.put("price", price);
        }
        map.put("is_offline_pay", "1");
        map.put("restaurant_id", UserManager.getInstance().getLoginInfo().getRestaurant_id());
        map.put("classification_id", UserManager.getInstance().getMealTimeBean().getId());
        apiRequester.setClassz(PaySuccessOutputBean.class)
                .setActivityContext(this)
                .useDebug()
                .returnObject()
                .setPath("api/sunmi/submit")
                .setPostData(map)
                .post();

    }

}
