/*
 * Runs a fixed-price checkout screen that charges each customer the amount shown in tvPrice. A
 * customer can be identified in three ways: a code typed in by a key-emulating scanner
 * (pay(String)), a recognized user delivered as a ModianLastUserEvent, or a face found in the
 * local front-camera preview and looked up by searchFace. Every payment outcome is fed into
 * myHandler. Its what=0 messages drive a per-second countdown in tvStatu that posts
 * PaySuccessEvent or WaitPayEvent, its what=1 message resets the screen for the next customer, and
 * its what=2 messages poll an unpaid visitor order. The flags isCanScan, isPaying, isSearch and
 * haveFace are read and written by the scanner callback, the camera callbacks, the EventBus
 * subscribers and the network callbacks, and together they gate when a new payment or face search
 * may start. Successful payments refresh the left panel and prepend an entry to the recent-record
 * list through setLeftDate.
 */
package com.calvelio.cashier.module.cashier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvelio.cashier.R;
import com.calvelio.cashier.adapter.QuotaPayRecordAdapter;
import com.calvelio.cashier.base.BaseActivity;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.base.MyApplication;
import com.calvelio.cashier.base.UserManager;
import com.calvelio.cashier.entity._enum.OrderTypeEnum;
import com.calvelio.cashier.entity.events.EnumMessage;
import com.calvelio.cashier.entity.events.FaceEvent;
import com.calvelio.cashier.entity.events.ModianLastUserEvent;
import com.calvelio.cashier.entity.events.PaySuccessEvent;
import com.calvelio.cashier.entity.events.SubMessageEvent;
import com.calvelio.cashier.entity.events.WaitPayEvent;
import com.calvelio.cashier.entity.input.SearchFaceInputBean;
import com.calvelio.cashier.entity.output.GetModianSnOutputBean;
import com.calvelio.cashier.entity.output.PaySuccessOutputBean;
import com.calvelio.cashier.entity.output.QueryOrderStatusBean;
import com.calvelio.cashier.entity.output.QuotaPayRecordOutputBean;
import com.calvelio.cashier.listeren.ModelManagerListeren;
import com.calvelio.cashier.manager.ModelManager;
import com.calvelio.cashier.net.core.ApiRequester;
import com.calvelio.cashier.net.output.BaseWrapOutput;
import com.calvelio.cashier.net.utils.ApiContext;
import com.calvelio.cashier.service.GetModianLastUserService;
import com.calvelio.cashier.service.OrderUploadService;
import com.calvelio.cashier.service.VoiceBroadcastService;
import com.calvelio.cashier.util.ActivityUtil;
import com.calvelio.cashier.util.CommonUtil;
import com.calvelio.cashier.util.LogUtil;
import com.calvelio.cashier.util.MacCodeHelper;
import com.calvelio.cashier.util.ToastManager;
import com.calvelio.cashier.util.camera.AutoTexturePreviewView;
import com.calvelio.cashier.util.camera.BitmapToBase64Util;
import com.calvelio.cashier.util.camera.CameraPreviewManager;
import com.calvelio.cashier.util.camera.FaceOnDrawTexturViewUtil;
import com.calvelio.cashier.util.pic.ImageLoaderManager;
import com.calvelio.cashier.util.scan.ScanKeyManager;
import com.calvelio.cashier.view.ConfrimBtnDialog;
import com.calvelio.cashier.view.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @ClassName: QuotaCashierActivity
 * @Description: 定额消费收银页面
 */
public class QuotaCashierActivity extends BaseActivity {

    /**
     * Header views bound by ButterKnife; initView fills them from UserManager's login info and
     * current meal-time bean.
     */
    @BindView(R.id.iv_base_top_finish)
    ImageView ivBaseTopFinish;
    @BindView(R.id.iv_base_top_log_out)
    ImageView ivBaseTopLogOut;
    @BindView(R.id.tv_base_top_time)
    TextView tvBaseTopTime;
    @BindView(R.id.tv_base_top_meal_times)
    TextView tvBaseTopMealTimes;
    /**
     * The text of tvPrice is the amount charged: scanner, face and offline payments all read it
     * back with getText().
     */
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_content_unit)
    TextView tvContentUnit;
    @BindView(R.id.tv_base_top_name)
    TextView tvBaseTopName;
    /**
     * Status text shown during a success countdown; initView picks the meals-taken or pay-success
     * string depending on whether job numbers are enabled.
     */
    private String successHint;

    /**
     * Every key except Back is passed to scanKeyManager and consumed by returning true, so scanner
     * keystrokes never reach focused views; Back falls through to the normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            scanKeyManager.analysisKeyEvent(event);
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected boolean initIsOpenKeyboardEvent() {
        // Key input on this screen is read in dispatchKeyEvent, so this base-class hook answers
        // false.
        return false;
    }

    @Override
    public void onNetChange() {
        // When CommonUtil.isNetWork is true the order upload service is started and the offline
        // hint is hidden; otherwise the hint is shown only if offline mode is enabled in
        // ConfigManager.
        if (CommonUtil.isNetWork) {
            //启动上传服务
            OrderUploadService.startServer();
            if (tvOfflineHint.getVisibility() == View.VISIBLE) {
                tvOfflineHint.setVisibility(View.GONE);
            }
        } else {
            tvOfflineHint.setVisibility(ConfigManager.getInstance().getIsOpenOffline() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Left-panel views that setLeftDate fills with the last paid user, amounts and the
     * recent-record list.
     */
    @BindView(R.id.tv_statu)
    TextView tvStatu;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.reclerview)
    RecyclerView reclerview;
    /**
     * Local camera preview and its transparent overlay; both are used only when face payment is on
     * and the Modian path is not in use.
     */
    @BindView(R.id.auto_camera_preview_view)
    AutoTexturePreviewView mAutoCameraPreviewView;
    @BindView(R.id.draw_detect_face_view)
    TextureView mDrawDetectFaceView;
    @BindView(R.id.r_camera)
    RelativeLayout rCamera;
    @BindView(R.id.tv_should_receive)
    TextView tvShouldReceive;
    @BindView(R.id.tv_subsidy)
    TextView tvSubsidy;
    @BindView(R.id.tv_actual_payment)
    TextView tvActualPayment;
    /**
     * Offline hint toggled by onNetChange.
     */
    @BindView(R.id.tv_offline_hint)
    TextView tvOfflineHint;

    /**
     * Set in initEvent; onResume and onDestroy check it for null, so they act only after
     * registration has happened.
     */
    private EventBus eventBus;

    private QuotaPayRecordAdapter mAdapter;

    //检测扫描枪
    private ScanKeyManager scanKeyManager;

    /**
     * Gate for starting a new payment from the scanner, an event or the camera. It is cleared when
     * a payment starts and in onPause, and set again by the countdown's what=1 end, cancelOrder,
     * searchFace results and onResume.
     */
    private boolean isCanScan;

    /**
     * Set by the camera's face callback or by two FaceDetector hits; together with a decoded
     * bitmap it triggers searchFace.
     */
    private boolean haveFace = false;

    /**
     * True while a face search request is in flight, so later frames neither run detection nor
     * start a second search.
     */
    private boolean isSearch = false;

    /**
     * Set during face payments until the request or the offline-payment choice finishes; scanner,
     * event and camera paths all skip while it is true.
     */
    private boolean isPaying = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Flags are reset on every return to this screen, so a payment flow finished elsewhere
        // leaves the screen ready again.
        isCanScan = true;
        isSearch = false;
        haveFace = false;
        // eventBus is non-null only after initEvent. In Modian mode with face enabled, MODIANSTART
        // is posted so Modian events resume.
        if (eventBus != null) {
            //当使用魔点的时候
            if (MyApplication.instance.isUserModianScan()) {
                if (ConfigManager.getInstance().getIsOpenFace()) {
                    EventBus.getDefault().post(new SubMessageEvent(EnumMessage.MODIANSTART));
                }
            }
        }
        // Re-announces the current quota price as a SHOW_WAITPAY type-1 message.
        EventBus.getDefault().post(new SubMessageEvent(EnumMessage.SHOW_WAITPAY, 1, tvPrice.getText().toString()));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_quota_cashier);
    }

    @Override
    protected void initView() {
        ivBaseTopFinish.setImageResource(R.drawable.top_return);
        ivBaseTopLogOut.setImageResource(R.drawable.top_record);

        // The quota money of the current meal time becomes the fixed charge shown in tvPrice.
        tvPrice.setText(UserManager.getInstance().getMealTimeBean().getQuotaMoney());
        tvBaseTopName.setText(UserManager.getInstance().getLoginInfo().getRestaurant_name());
        tvBaseTopTime.setText(updateTime());
        tvBaseTopMealTimes.setText(UserManager.getInstance().getMealTimeBean().getName());
        // A scan starts a payment only when isCanScan is true, scanning is enabled in config and
        // no face payment is running. MODIANSTOP is posted and isCanScan is cleared first, so
        // further scans and Modian events are ignored until the countdown's what=1 reset.
        scanKeyManager = new ScanKeyManager(new ScanKeyManager.OnScanValueListener() {
            @Override
            public void onScanValue(String qrcode) {
                if (isCanScan && ConfigManager.getInstance().getIsOpenScan() && !isPaying) {
                    EventBus.getDefault().post(new SubMessageEvent(EnumMessage.MODIANSTOP));
                    isCanScan = false;
                    pay(qrcode);
                }
            }
        });
        // Binds the RecyclerView to the shared list before any record can arrive.
        initAdapter();
        //未使用魔点且开启人脸时使用本机摄像头
        if (!MyApplication.instance.isUserModianScan() && ConfigManager.getInstance().getIsOpenFace()) {
            // Local-camera mode allocates the RectF and Paints that showFrame reuses on every face
            // callback, then starts the preview.
            rCamera.setVisibility(View.VISIBLE);
            rectF = new RectF();
            paint = new Paint();
            paintBg = new Paint();

            startCameraPreview();

            mDrawDetectFaceView.setOpaque(false);
            mDrawDetectFaceView.setKeepScreenOn(true);
            // Flips the overlay 180 degrees about its Y axis, so face boxes drawn from
            // front-camera coordinates appear mirrored.
            mDrawDetectFaceView.setRotationY(180);
        } else if (MyApplication.instance.isUserModianScan() && ConfigManager.getInstance().getIsOpenFace()) {
            // In Modian mode with face enabled, the device's Modian SN is fetched; getModianSn
            // starts GetModianLastUserService on success.
            getModianSn();
        }

        // successHint follows the same job-number flag that setLeftDate uses to choose between job
        // number and name.
        if (ConfigManager.getInstance().getIsOpenJobNumber()) {
            successHint = getResources().getString(R.string.meals_taken);
        } else {
            successHint = getResources().getString(R.string.pay_success);
        }

        // LoadingDialog is a singleton; binding it to this activity lets later showLoading calls
        // here use this context.
        LoadingDialog.getInstance().setContext(this);
    }

    //初始化adapter
    private void initAdapter() {
        // The adapter wraps the same list instance that setLeftDate and getQuotaRecordList mutate,
        // so those only need notifyDataSetChanged.
        mAdapter = new QuotaPayRecordAdapter(list);
        reclerview.setLayoutManager(new LinearLayoutManager(this));
        reclerview.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {

        // Loads the server's recent records for this device into the list.
        getQuotaRecordList();
    }

    @Override
    protected void initEvent() {
        // TIME_TICK arrives once a minute; onReceive refreshes the clock only for TIME_TICK,
        // although TIME_CHANGED is registered too.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        registerReceiver(broadcastReceiver, filter);
        /**
         * 注册EventBus接收事件的订阅
         */
        eventBus = EventBus.getDefault();
        // The isRegistered check avoids EventBus's exception on registering the same subscriber
        // twice.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears isCanScan while another screen is in front, so scans and events cannot start a
        // payment; onResume sets it back.
        isCanScan = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        // Unregisters only if initEvent ran, matching the null check in onResume.
        if (eventBus != null) {
            eventBus.unregister(this);
        }
        // Stops the service that getModianSn may have started.
        stopService(new Intent(this, GetModianLastUserService.class));
    }

    @OnClick({R.id.iv_base_top_finish, R.id.iv_base_top_log_out})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_base_top_finish:
                // Posts SHOW_WAITPAY type 2 before leaving the screen.
                EventBus.getDefault().post(new SubMessageEvent(EnumMessage.SHOW_WAITPAY, 2));
                finish();
                break;
            case R.id.iv_base_top_log_out: {
                // The top-right icon opens PayRecordActivity.
                ActivityUtil.getInstance().toNextActivity(this, PayRecordActivity.class);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 倒计时及查单轮询的计数
     */
    private int time = 3;

    //动态更新时间的广播接收者
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                tvBaseTopTime.setText(updateTime());
            }
        }
    };

    /**
     * One main-thread handler carries three message kinds that share the counter time. what=0
     * ticks the countdown once a second, what=1 ends the countdown and resets the screen, and
     * what=2 makes one order-status poll.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1: //停止
                    // Ending the countdown re-enables scanning, restarts Modian events, drops any
                    // pending tick and resets time to 3 for the next countdown or polling round.
                    isCanScan = true;
                    EventBus.getDefault().post(new SubMessageEvent(EnumMessage.MODIANSTART));
                    myHandler.removeMessages(0);
                    time = 3;
                    tvStatu.setTextColor(getResources().getColor(R.color.grey_999999));
                    tvStatu.setText(getString(R.string.hint_show_ercode_paying));
                    // The payment callbacks mark success with the literal success text in msg.obj.
                    // Any other text is a server failure message passed in by error().
                    if (msg.obj.equals("支付成功")) {
                        EventBus.getDefault().post(new PaySuccessEvent(-1));
                        EventBus.getDefault().post(new SubMessageEvent(EnumMessage.SHOW_PAYSUCCESS, 2));
                    } else {
                        EventBus.getDefault().post(new WaitPayEvent(-1, ""));
                    }
                    EventBus.getDefault().post(new SubMessageEvent(EnumMessage.SHOW_WAITPAY, 1, tvPrice.getText().toString()));
                    break;
                case 0: //开始 UI更新
                    // Pending ticks are removed first, so a new what=0 result arriving
                    // mid-countdown replaces the old chain instead of running two chains at once.
                    myHandler.removeMessages(0);
                    if (time > 0) {
                        tvStatu.setTextColor(getResources().getColor(R.color.orange_FE5454));
                        // Success shows successHint with the seconds left and posts
                        // PaySuccessEvent(time); failure shows the message itself and posts
                        // WaitPayEvent with it.
                        if (msg.obj.equals("支付成功")) {
                            tvStatu.setText(successHint + "(" + time + ")");
                            EventBus.getDefault().post(new PaySuccessEvent(time));
                        } else {
                            tvStatu.setText(msg.obj + "(" + time + ")");
                            EventBus.getDefault().post(new WaitPayEvent(time, (String) msg.obj));
                        }
                        time--;
                    } else {
                        // At zero the what=1 end is queued immediately. With time starting at 3
                        // the screen shows (3), (2) and (1) one second apart, and on the fourth
                        // tick it resets.
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = msg.obj;
                        myHandler.sendMessage(message);
                    }
                    // A follow-up tick is always queued a second later, even after time reaches
                    // zero. The what=1 message queued just before runs first, and its
                    // removeMessages(0) drops this tick, which ends the chain.
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = msg.obj;
                    // 1秒后继续倒计时
                    myHandler.sendMessageDelayed(message, 1000);
                    break;
                /**
                 * 轮询订单状态
                 */
                case 2:
                    // Polling reuses time as the remaining attempt count. With time at 3, attempts
                    // show 4-time = 1, 2, 3 and decrement time to 2, 1, 0; the next what=2 then
                    // finds 0 and asks the user what to do.
                    String orderNo = (String) msg.obj;
                    LogUtil.e("tag -->", orderNo);
                    if (time == 0) {
                        //重置次数
                        time = 3;

                        //查询失败的弹框提醒
                        LoadingDialog.getInstance().dismissLoading();
                        ToastManager.getInstance().shortToast("轮询3次后失败");
                        // The first button queries again and the second cancels the order. The
                        // loading dialog was dismissed just above, so it is only shown again on
                        // retry.
                        new ConfrimBtnDialog(QuotaCashierActivity.this).showDouble("提示", "请选择操作方式", "再次查询", "取消支付", new ConfrimBtnDialog.ConfrimDialogClickListener() {
                            @Override
                            public void confrimCancel() {
                                //second button
                                cancelOrder(orderNo);
                            }

                            @Override
                            public void confrimSure() {
                                // Retry shows attempt 4-3 = 1 and consumes one attempt before
                                // querying.
                                LoadingDialog.getInstance().showLoading("查询支付状态中" + (4 - time));
                                time--;
                                queryOrderStatus(orderNo);
                            }

                            @Override
                            public void confrimOther() {

                            }
                        });
                    } else {
                        // Each poll shows its attempt number, consumes one attempt and queries;
                        // queryOrderStatus schedules the next what=2 whenever the order is still
                        // unpaid or the query fails.
                        LoadingDialog.getInstance().showLoading("查询支付状态中" + (4 - time));
                        time--;
                        queryOrderStatus(orderNo);
                    }


                    break;
            }
        }
    };


    /**
     * Delivered on the main thread. A recognized user is taken only when the screen is free, and
     * isCanScan is cleared so later events are dropped until the countdown resets it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(ModianLastUserEvent event) {
        if (isCanScan && !isPaying) {
            isCanScan = false;
            toWaitPayFace(event);
        }
    }

    public void toWaitPayFace(ModianLastUserEvent bean) {
        // Stamps the bean with the current price and the origin "quota", so a receiving screen
        // charges the same amount.
        bean.setPrice(tvPrice.getText().toString());
        // Announces the pending amount, with an extra argument of 2 compared with the scanner-side
        // SHOW_WAITPAY.
        EventBus.getDefault().post(new SubMessageEvent(EnumMessage.SHOW_WAITPAY, 1, 2, tvPrice.getText().toString()));
        bean.setFrom("quota");
        //如果设置了跳过确定人防
        if (ConfigManager.getInstance().getIsSkipSureFace()) {
            ActivityUtil.getInstance().toWaitPayFaceActivityFromQuota(this, bean);
        } else {
            pay(bean);
        }
    }

    //摄像头进行支付
    public void pay(ModianLastUserEvent bean) {
        // Set before the request, so camera frames, scans and further events skip while this
        // payment runs.
        isPaying = true;
        String user_id = bean.getUser_id();
        LoadingDialog.getInstance().setContext(this).showLoading("请稍等。。。");
        ApiRequester<PaySuccessOutputBean> requester = new ApiRequester<PaySuccessOutputBean>() {
            @Override
            protected void onReturnObject(PaySuccessOutputBean data) {
                //支付成功的语音提醒
                VoiceBroadcastService.startService(1, data.getUser().getUser_name(), data.getUser().getJob_number(), data.getData().getPrice());
                EventBus.getDefault().post(new SubMessageEvent(EnumMessage.SHOW_PAYSUCCESS, 1, data));
                Message message = Message.obtain();
                message.what = 0;
                message.obj = "支付成功";
                // Starts the success countdown; its what=1 end later restores isCanScan.
                myHandler.sendMessage(message);
                LoadingDialog.getInstance().dismissLoading();
                setLeftDate(data);
                isPaying = false;
            }

            @Override
            protected void onFail(BaseWrapOutput output) {
                super.onFail(output);
                // OFFLINEPAY is the code for which the dialog offers an offline payment because
                // the balance is insufficient. isPaying stays true until a button is chosen, and
                // on the offline choice it stays true until offlinePay(bean) finishes.
                if (output.getCode().equals(ApiContext.OFFLINEPAY)) {
                    new ConfrimBtnDialog(QuotaCashierActivity.this).setTouchOutNotHide().showDouble("提示", "用户余额不足是否选择线下支付?", "使用线下支付", "不使用线下支付", new ConfrimBtnDialog.ConfrimDialogClickListener() {
                        @Override
                        public void confrimCancel() {
                            error(output);
                            isPaying = false;
                        }

                        @Override
                        public void confrimSure() {
                            offlinePay(bean);
                        }

                        @Override
                        public void confrimOther() {

                        }
                    });
                } else {
                    // Any other failure releases the payment lock and runs the shared error
                    // countdown.
                    isPaying = false;
                    error(output);
                }

            }
        };
        // The device is identified by the MacCodeHelper code and Build.SERIAL. A bean that already
        // carries an order sends that order; otherwise the price is sent.
        HashMap map = new HashMap();
        map.put("user_id", user_id);
        //公司设备
        map.put("sunmi_sn", MacCodeHelper.getMacCode());
        map.put("origin_sunmi_sn", Build.SERIAL);

        if (!TextUtils.isEmpty(bean.getOrder())) {
            map.put("order", bean.getOrder());
        } else {
            map.put("price", bean.getPrice());
        }
        map.put("restaurant_id", UserManager.getInstance().getLoginInfo().getRestaurant_id());
        // The current meal-time id is sent as classification_id, tying the charge to the active
        // meal period.
        map.put("classification_id", UserManager.getInstance().getMealTimeBean().getId());

        requester
                .setClassz(PaySuccessOutputBean.class)
                .setActivityContext(this)
                .useDebug()
                .returnObject()
                .setPath("api/sunmi/submit")
                .setPostData(map)
                .post();
    }


    /**
     * 显示最后收款情况
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(PaySuccessOutputBean event) {
        // A PaySuccessOutputBean posted from elsewhere refreshes the left panel and the record
        // list the same way a local success does.
        setLeftDate(event);
    }

    //自己的支付方式
    public void pay(String code) {
        // Creates a quota-type order from the scanned code and the shown price through
        // ModelManager; the loading dialog stays up until a result or the end of polling.
        LoadingDialog.getInstance().showLoading("支付中");
        ModelManager.getInstance().creatOrder(OrderTypeEnum.quota.getId(), code, "", tvPrice.getText().toString(), new ModelManagerListeren<PaySuccessOutputBean>() {
            @Override
            public void success(PaySuccessOutputBean paySuccessOutputBean) {
                // Kept for queryOrderStatus, which builds the success display from it after
                // polling.
                payBean = paySuccessOutputBean;
                //外部扫码且订单未支付时，3秒后轮询订单状态
                if (paySuccessOutputBean.getIs_visitor() == 1 && paySuccessOutputBean.getOrder() != null && paySuccessOutputBean.getOrder().getStatus() != 2) {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = payBean.getOrder().getOrder_no();
                    myHandler.sendMessageDelayed(message, 3000);
                } else {
                    //支付成功的语音提醒
                    VoiceBroadcastService.startService(1, paySuccessOutputBean.getUser().getUser_name(), paySuccessOutputBean.getUser().getJob_number(), paySuccessOutputBean.getData().getPrice());
                    EventBus.getDefault().post(new SubMessageEvent(EnumMessage.SHOW_PAYSUCCESS, 1, paySuccessOutputBean));
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = "支付成功";
                    myHandler.sendMessage(message);
                    LoadingDialog.getInstance().dismissLoading();
                    setLeftDate(paySuccessOutputBean);
                }
            }

            @Override
            public void fail(BaseWrapOutput output) {
                // The same offline-payment choice as the face path: declining runs error, and
                // accepting resubmits the code through offlinePay(code).
                if (output.getCode().equals(ApiContext.OFFLINEPAY)) {
                    new ConfrimBtnDialog(QuotaCashierActivity.this).setTouchOutNotHide().showDouble("提示", "用户余额不足是否选择线下支付?", "使用线下支付", "不使用线下支付", new ConfrimBtnDialog.ConfrimDialogClickListener() {
                        @Override
                        public void confrimCancel() {
                            error(output);
                        }

                        @Override
                        public void confrimSure() {
                            offlinePay(code);
                        }

                        @Override
                        public void confrimOther() {

                        }
                    });
                } else {
                    error(output);
                }
            }
        });
    }

    /**
     * 二维码支付和人脸识别的点击支付失败都用这个
     * 都返回这个提示语音识别
     */
    public void error(BaseWrapOutput output) {

        //插入语音广播
        VoiceBroadcastService.startService(output.getCode().equals(ApiContext.NOTENOUGH) ? 2 : 3, "", "", "");
        //显示失败信息并开始倒计时
        Message message = Message.obtain();
        // Shows the server message as a countdown. Its what=1 end posts WaitPayEvent(-1) and
        // restores isCanScan, which is how a failed payment unlocks the next scan.
        message.what = 0;
        message.obj = output.getMsg();
        myHandler.sendMessage(message);
        // The loading dialog is dismissed after the countdown is queued, whichever payment path
        // failed.
        LoadingDialog.getInstance().dismissLoading();
    }

    /**
     * 二维码线下支付
     *
     * @param code 扫码得到的内容
     */
    public void offlinePay(String code) {
        // Resubmits the scanned code to the same submit endpoint as code_key, with is_offline_pay
        // set to 1 and the current price.
        HashMap map = new HashMap();
        map.put("code_key", code);
        //公司设备
        map.put("sunmi_sn", MacCodeHelper.getMacCode());
        map.put("origin_sunmi_sn", Build.SERIAL);
        map.put("is_offline_pay", "1");
        map.put("price", tvPrice.getText().toString());
        map.put("restaurant_id", UserManager.getInstance().getLoginInfo().getRestaurant_id());
        map.put("classification_id", UserManager.getInstance().getMealTimeBean().getId());
        new ApiRequester<PaySuccessOutputBean>() {
            @Override
            protected void onReturnObject(PaySuccessOutputBean data) {
                // Voice type 8 is used for offline successes, where online successes use type 1.
                VoiceBroadcastService.startService(8, data.getUser().getUser_name(), data.getUser().getJob_number(), data.getData().getPrice());
                EventBus.getDefault().post(new SubMessageEvent(EnumMessage.SHOW_PAYSUCCESS, 1, data));
                Message message = Message.obtain();
                message.what = 0;
                message.obj = "支付成功";
                myHandler.sendMessage(message);
                LoadingDialog.getInstance().dismissLoading();
                setLeftDate(data);
            }

            @Override
            protected void onFail(BaseWrapOutput output) {
                super.onFail(output);
                // Offline failures go straight to the shared error countdown; no further dialog is
                // shown.
                error(output);
            }
        }
                .setClassz(PaySuccessOutputBean.class)
                .useDebug()
                .returnObject()
                .setPath("api/sunmi/submit")
                .setPostData(map)
                .post();
    }

    /**
     * 人脸线下支付
     *
     * @param bean 识别到的用户
     */
    public void offlinePay(ModianLastUserEvent bean) {
        // Mirrors pay(bean) but flags the request as offline. isPaying is cleared on both
        // outcomes, which ends the lock that pay(bean) left set while the dialog was open.
        String user_id = bean.getUser_id();
        LoadingDialog.getInstance().setContext(this).showLoading("请稍等。。。");
        ApiRequester<PaySuccessOutputBean> requester = new ApiRequester<PaySuccessOutputBean>() {
            @Override
            protected void onReturnObject(PaySuccessOutputBean data) {
                VoiceBroadcastService.startService(8, data.getUser().getUser_name(), data.getUser().getJob_number(), data.getData().getPrice());
                EventBus.getDefault().post(new SubMessageEvent(EnumMessage.SHOW_PAYSUCCESS, 1, data));
                Message message = Message.obtain();
                message.what = 0;
                message.obj = "支付成功";
                myHandler.sendMessage(message);
                LoadingDialog.getInstance().dismissLoading();
                setLeftDate(data);
                isPaying = false;
            }

            @Override
            protected void onFail(BaseWrapOutput output) {
                super.onFail(output);
                error(output);
                isPaying = false;
            }
        };
        HashMap map = new HashMap();
        map.put("user_id", user_id);
        //公司设备
        map.put("sunmi_sn", MacCodeHelper.getMacCode());
        map.put("origin_sunmi_sn", Build.SERIAL);
        // As in pay(bean), an existing order takes precedence over the price.
        if (!TextUtils.isEmpty(bean.getOrder())) {
            map.put("order", bean.getOrder());
        } else {
            map.put("price", bean.getPrice());
        }
        map.put("is_offline_pay", "1");
        map.put("restaurant_id", UserManager.getInstance().getLoginInfo().getRestaurant_id());
        map.put("classification_id", UserManager.getInstance().getMealTimeBean().getId());
        requester
                .setClassz(PaySuccessOutputBean.class)
                .setActivityContext(this)
                .useDebug()
                .returnObject()
                .setPath("api/sunmi/submit")
                .setPostData(map)
                .post();
    }

    //更新左边的数据
    public void setLeftDate(PaySuccessOutputBean data) {
        // Shows the job number instead of the name when job numbers are enabled, matching
        // successHint.
        if (ConfigManager.getInstance().getIsOpenJobNumber()) {
            tvName.setText("工号 " + data.getUser().getJob_number());
        } else {
            tvName.setText(data.getUser().getUser_name());
        }
        // Loads the avatar with a rounding value of 50 through ImageLoaderManager.
        ImageLoaderManager.loadRoundImage(this, data.getUser().getAvatar(), ivAvatar, 50);
        // Shows the price, the meal allowance and the amount receivable returned for this payment.
        tvShouldReceive.setText(data.getData().getPrice());
        tvSubsidy.setText(data.getData().getMeal_allowance());
        tvActualPayment.setText(data.getData().getReceivable());
        //添加历史记录
        QuotaPayRecordOutputBean bean = new QuotaPayRecordOutputBean();
        bean.setUser_name(data.getUser().getUser_name());
        bean.setGmt_created(data.getData().getGmt_created());
        bean.setJob_number(data.getUser().getJob_number());
        // The newest record goes to the top and index 5 is removed afterwards; for example, five
        // records become six and then five again.
        list.add(0, bean);
        if (list.size() > 5) {
            list.remove(5);
        }
        mAdapter.notifyDataSetChanged();
    }

    private List<QuotaPayRecordOutputBean> list = new ArrayList<>();

    /**
     * Fetches this device's recent successful users as an array and appends them to the shared
     * list.
     */
    public void getQuotaRecordList() {
        ApiRequester<QuotaPayRecordOutputBean> requester = new ApiRequester<QuotaPayRecordOutputBean>() {
            @Override
            protected void onReturnArray(List<QuotaPayRecordOutputBean> data) {
                LogUtil.e("tag  -->", "dasd");
                // A null or empty response leaves the list and the view unchanged.
                if (data == null || data.size() == 0) {
                    return;
                }
                list.addAll(data);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFail(BaseWrapOutput output) {
                super.onFail(output);
            }
        };
        HashMap map = new HashMap();
        map.put("sunmi_sn", MacCodeHelper.getMacCode());
        requester
                .setClassz(QuotaPayRecordOutputBean.class)
                .setActivityContext(this)
                .useDebug()
                .returArray()
                .setPath("api/sunmi/success-user")
                .setPostData(map)
                .post();
    }

    /**
     * 获取魔点的Sn
     */
    public void getModianSn() {
        // Looks up the Modian SN bound to this device with a GET request.
        ApiRequester<GetModianSnOutputBean> requester = new ApiRequester<GetModianSnOutputBean>() {
            @Override
            protected void onReturnObject(GetModianSnOutputBean data) {
                // The SN is stored only when data is non-null, but GetModianLastUserService is
                // started on every successful response.
                if (data != null) {
                    ConfigManager.getInstance().setModianSn(data.getSn());
                }
                QuotaCashierActivity.this.startService(new Intent(QuotaCashierActivity.this, GetModianLastUserService.class));
            }

            @Override
            protected void onFail(BaseWrapOutput output) {
                super.onFail(output);
                // NOTBINDMODIANSN clears the stored SN, and on any failure the service is not
                // started.
                if (output.getCode().equals(ApiContext.NOTBINDMODIANSN)) {
                    ConfigManager.getInstance().setModianSn("");
                }
            }
        };
        HashMap<String, Object> map = new HashMap<>();
        //公司设备
        map.put("sunmi_sn", MacCodeHelper.getMacCode());
        requester
                .setClassz(GetModianSnOutputBean.class)
                .setActivityContext(this)
                .useDebug()
                .returnObject()
                .setPath("api/sunmi/get-modian")
                .setQueryParams(map)
                .get();
    }

    //手动查单接口
    public void queryOrderStatus(final String orderNo) {
        // Asks ModelManager for the order status. Status 1 schedules another what=2 poll in 3
        // seconds, and that poll consumes an attempt; any other status is handled as paid.
        ModelManager.getInstance().queryOrderStauts(orderNo, new ModelManagerListeren<QueryOrderStatusBean>() {

            @Override
            public void success(QueryOrderStatusBean queryOrderStatusBean) {
                if (queryOrderStatusBean.getStatus() == 1) {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = orderNo;
                    myHandler.sendMessageDelayed(message, 3000);
                } else {
                    //支付成功的语音提醒
                    VoiceBroadcastService.startService(1, payBean.getUser().getUser_name(), payBean.getUser().getJob_number(), payBean.getData().getPrice());
                    EventBus.getDefault().post(new SubMessageEvent(EnumMessage.SHOW_PAYSUCCESS, 1, payBean));
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = "支付成功";
                    myHandler.sendMessage(message);
                    setLeftDate(payBean);
                    LoadingDialog.getInstance().dismissLoading();
                }
            }

            @Override
            public void fail(BaseWrapOutput output) {
                //查单接口失败，3秒后继续查询
                Message message = Message.obtain();
                message.what = 2;
                message.obj = orderNo;
                myHandler.sendMessageDelayed(message, 3000);
            }
        });
    }

    /**
     * 外部扫码最后需要的数据bean
     */
    private PaySuccessOutputBean payBean;


    /**
     * 取消支付
     */
    public void cancelOrder(String orderNo) {
        // Both outcomes re-enable scanning and dismiss the loading dialog; no countdown runs after
        // a cancel.
        LoadingDialog.getInstance().showLoading("取消订单中");
        ModelManager.getInstance().cancelOrder(orderNo, new ModelManagerListeren<Object>() {
            @Override
            public void success(Object o) {
                isCanScan = true;
                LoadingDialog.getInstance().dismissLoading();
            }

            @Override
            public void fail(BaseWrapOutput output) {
                isCanScan = true;
                LoadingDialog.getInstance().dismissLoading();
            }
        });
    }

    private void startCameraPreview() {
        // The output stream, decode options and Matrix are created once and reused for every
        // detected frame. A new Matrix is the identity, so createBitmap copies the frame
        // unchanged.
        mBitmapOutput = new ByteArrayOutputStream();
        options = new BitmapFactory.Options();

        mMatrix = new Matrix();

        //默认使用前置摄像头, 1是前置，0是后置
        CameraPreviewManager.getInstance().setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);

        //启动相机
        CameraPreviewManager.getInstance().startPreview(this, mAutoCameraPreviewView, mAutoCameraPreviewView.getHeight(), mAutoCameraPreviewView.getWidth(),
                (data, camera, width, height) -> {

                    /**
                     * 只有没发现人脸的时候才会去检测，或者是没扫码的时候就要去检测
                     */
                    if (!haveFace && isCanScan && !isPaying) {
                        // Raw frames are posted as FaceEvent type 1 while no face is known and the
                        // screen is free.
                        EventBus.getDefault().post(new FaceEvent(1, data));
                    }
                    //每隔11帧检测一次人脸
                    intervalCount++;
                    // intervalCount grows even while busy, so detection runs on the first idle
                    // frame once 11 frames have passed. It also runs after the camera's own face
                    // callback set haveFace, so that the search gets a decoded frame.
                    if (!isSearch && isCanScan && intervalCount >= 11 && !isPaying) {
                        intervalCount = 0;
                        EventBus.getDefault().post(new FaceEvent(1, data));

                        //YUV数据转化为bitmap
                        Camera.Size previewSize = camera.getParameters().getPreviewSize();
                        // The NV21 preview frame is compressed to a quality-100 JPEG in the shared
                        // stream and then decoded as RGB_565, the format
                        // android.media.FaceDetector accepts.
                        new YuvImage(data, ImageFormat.NV21, previewSize.width, previewSize.height, null).compressToJpeg(new Rect(0, 0, previewSize.width, previewSize.height), 100, mBitmapOutput);
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        bitmap = BitmapFactory.decodeByteArray(mBitmapOutput.toByteArray(), 0, mBitmapOutput.toByteArray().length, options);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mMatrix, false);
                        // The detector looks for at most one face. faceCount counts detection runs
                        // that found a face and is not reset on misses, so a hit, a miss and
                        // another hit set haveFace.
                        FaceDetector detector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 1);
                        FaceDetector.Face[] faces = new FaceDetector.Face[1];
                        if (detector.findFaces(bitmap, faces) > 0) {
                            faceCount++;
                        }
                        if (faceCount == 2) {
                            haveFace = true;
                            faceCount = 0;
                        }
                        //清空 ByteArrayOutputStream 的buffer 缓存数组
                        mBitmapOutput.reset();
                    }

                    if (!isSearch && haveFace && isCanScan && !isPaying && bitmap != null) {
                        // The bitmap must be encoded before the recycle below, which frees it at
                        // the end of every frame, so only a frame decoded above is searched.
                        String base64Str = BitmapToBase64Util.bitmapFaceToBase64(bitmap);
                        // isSearch is set before the request, so later frames neither detect nor
                        // search until searchFace's callback clears it.
                        isSearch = true;
                        searchFace(base64Str);
                    }

                    // The decoded bitmap is recycled at the end of every frame, so each search
                    // uses only the frame decoded in the same callback.
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                },


                (faces, camera) -> {
                    // Faces reported by the camera set haveFace only while idle; the next
                    // detection frame then supplies the bitmap for the search.
                    if (faces != null && faces.length != 0) {
                        if (!haveFace && !isSearch && isCanScan && !isPaying) {
                            haveFace = true;
                        }
                    }

                    // Every callback posts FaceEvent type 2 and redraws the overlay, and an empty
                    // faces array clears it.
                    EventBus.getDefault().post(new FaceEvent(2, faces));
                    showFrame(faces);

                });
    }

    /**
     * The search request is started through runOnUiThread, so the ApiRequester and its callbacks
     * begin on the main thread and not on the camera callback thread.
     */
    public void searchFace(final String base64Str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                SearchFaceInputBean bean = new SearchFaceInputBean();
                // The JPEG is sent as a data URI with image type BASE64, using its own client
                // settings through customizeClient(10, 10, 10).
                bean.setImage("data:image/jpeg;base64," + base64Str);
                bean.setImage_type("BASE64");
                new ApiRequester<ModianLastUserEvent>() {
                    @Override
                    protected void onReturnObject(ModianLastUserEvent data) {
                        LogUtil.e("tag -->", data.getUser_name());
                        // Both outcomes reset isSearch, haveFace and isCanScan. A match then goes
                        // through toWaitPayFace, which either charges immediately or hands the
                        // user to the wait-pay screen.
                        isSearch = false;
                        haveFace = false;
                        isCanScan = true;
                        toWaitPayFace(data);
                    }

                    @Override
                    protected void onFail(BaseWrapOutput output) {
                        super.onFail(output);
                        isSearch = false;
                        haveFace = false;
                        isCanScan = true;
                    }
                }
                        .setClassz(ModianLastUserEvent.class)
                        .setActivityContext(QuotaCashierActivity.this)
                        .useDebug()
                        .returnObject()
                        .customizeClient(10, 10, 10)
                        .setPath("api/face/search-user-face")
                        .setPostData(bean)
                        .post();
            }
        });
    }

    //-------------------------------------face .start-----------------------------------
    Bitmap bitmap;
    /**
     * A reused JPEG buffer; mBitmapOutput.reset() empties it after each detected frame so frames
     * do not accumulate.
     */
    private ByteArrayOutputStream mBitmapOutput;

    /**
     * Counts detection runs with a face; it reaches 2 before haveFace is set and then restarts
     * from 0.
     */
    private int faceCount = 0;
    /**
     * Counts frames since the last detection run; detection runs once it reaches 11.
     */
    private int intervalCount = 0;
    BitmapFactory.Options options;
    private Matrix mMatrix;

    private RectF rectF;
    private Paint paint;
    private Paint paintBg;

    /**
     * Draws the first camera-reported face on the overlay on the main thread. Each successful
     * lockCanvas is paired with unlockCanvasAndPost before returning.
     */
    private void showFrame(Camera.Face[] faces) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Canvas canvas = mDrawDetectFaceView.lockCanvas();
                if (canvas == null) {
                    mDrawDetectFaceView.unlockCanvasAndPost(canvas);
                    return;
                }
                if (faces == null || faces.length == 0) {
                    //清空canvas
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    mDrawDetectFaceView.unlockCanvasAndPost(canvas);
                    return;
                }
                Camera.Face face = faces[0];
                //清空canvas
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                // The face rect is mapped through transFrom using the preview view before the
                // colour and circle are drawn from it.
                rectF.set(face.rect);
                FaceOnDrawTexturViewUtil.transFrom(rectF, mAutoCameraPreviewView);
                FaceOnDrawTexturViewUtil.drawFaceColor(face, paint, paintBg);
                FaceOnDrawTexturViewUtil.drawCircle(canvas, rectF, paint, paintBg, face);

                mDrawDetectFaceView.unlockCanvasAndPost(canvas);
            }
        });
    }

    //-------------------------------------face .end-----------------------------------

}
