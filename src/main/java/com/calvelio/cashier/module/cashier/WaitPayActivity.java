/*
 * Runs the pay-waiting screen for one order or price, taking payment from a code read through key
 * events, from a recognised user delivered as a ModianLastUserEvent, or from sampled camera frames
 * sent to a face search. Each route posts to the server. Success opens the success screen, starts
 * a voice broadcast and finishes. Failure goes to error, which drives a three-second on-screen
 * countdown through myHandler before scanning is enabled again. The flags isCanScan and isPaying
 * gate each entry point, haveFace and isSearch hold the camera path to one search at a time, and
 * unpaid visitor orders from a scanned code are polled through handler message 2 and
 * queryOrderStatus.
 */
package com.calvelio.cashier.module.cashier;

import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvelio.cashier.R;
import com.calvelio.cashier.base.BaseActivity;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.base.MyApplication;
import com.calvelio.cashier.base.UserManager;
import com.calvelio.cashier.entity._enum.OrderTypeEnum;
import com.calvelio.cashier.entity.events.EnumMessage;
import com.calvelio.cashier.entity.events.FaceEvent;
import com.calvelio.cashier.entity.events.ModianLastUserEvent;
import com.calvelio.cashier.entity.events.SubMessageEvent;
import com.calvelio.cashier.entity.events.WaitPayEvent;
import com.calvelio.cashier.entity.input.SearchFaceInputBean;
import com.calvelio.cashier.entity.output.PaySuccessOutputBean;
import com.calvelio.cashier.entity.output.QueryOrderStatusBean;
import com.calvelio.cashier.listeren.ModelManagerListeren;
import com.calvelio.cashier.manager.ModelManager;
import com.calvelio.cashier.net.core.ApiRequester;
import com.calvelio.cashier.net.output.BaseWrapOutput;
import com.calvelio.cashier.net.utils.ApiContext;
import com.calvelio.cashier.service.GetModianLastUserService;
import com.calvelio.cashier.service.VoiceBroadcastService;
import com.calvelio.cashier.util.ActivityUtil;
import com.calvelio.cashier.util.LogUtil;
import com.calvelio.cashier.util.MacCodeHelper;
import com.calvelio.cashier.util.ToastManager;
import com.calvelio.cashier.util.camera.AutoTexturePreviewView;
import com.calvelio.cashier.util.camera.BitmapToBase64Util;
import com.calvelio.cashier.util.camera.CameraPreviewManager;
import com.calvelio.cashier.util.camera.FaceOnDrawTexturViewUtil;
import com.calvelio.cashier.util.scan.ScanKeyManager;
import com.calvelio.cashier.view.ConfrimBtnDialog;
import com.calvelio.cashier.view.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WaitPayActivity extends BaseActivity {


    @BindView(R.id.auto_camera_preview_view)
    AutoTexturePreviewView mAutoCameraPreviewView;
    @BindView(R.id.draw_detect_face_view)
    TextureView mDrawDetectFaceView;
    /**
     * Box and paints that showFrame reuses to draw the detected face over the preview.
     */
    private RectF rectF;
    private Paint paint;
    private Paint paintBg;
    @BindView(R.id.r_camera)
    RelativeLayout rCamera;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_error_info)
    TextView tvErrorInfo;
    /**
     * Latest frame decoded by the sampling step in startCameraPreview; the search step encodes
     * whichever bitmap was stored here last.
     */
    Bitmap bitmap;
    private EventBus eventBus;
    private String price;
    private String order;
    private ScanKeyManager scanKeyManager;
    /**
     * Result of the last creatOrder call, kept so that queryOrderStatus can open the success
     * screen and voice broadcast once polling sees the order paid.
     */
    private PaySuccessOutputBean payBean;
    /**
     * True while a new payment may start; cleared by a scan, a modian event or onPause, and set
     * again by handler message 1, cancelOrder, a finished face search or onResume.
     */
    private boolean isCanScan;
    /**
     * Set once the camera path decides a face is present; with isSearch false it triggers one
     * searchFace call.
     */
    private boolean haveFace = false;
    private boolean isSearch = false;
    /**
     * Only the ModianLastUserEvent payment and offline-payment paths set and clear this; the
     * scanned-code path relies on isCanScan alone.
     */
    private boolean isPaying = false;
    private int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;
    /**
     * Order type forwarded to creatOrder; read from the "orderType" extra in initView.
     */
    private int orderType;
    /**
     * Counter shared by the error countdown (counts 3, 2, 1) and the poll limit (three queries
     * before the retry dialog); message 1 and the poll dialog reset it to 3.
     */
    private int time = 3;

    /**
     * Main-thread handler for three flows. Message 0 runs the three-second error countdown, 1 ends
     * it and re-enables scanning, and 2 polls an unpaid order until the screen is left. Flows 0 and
     * 2 share the time field.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what){
                case 0:
                    // Dropping the queued tick first means a new error restarts the one running
                    // chain, instead of starting a second chain that would also decrement time.
                    myHandler.removeMessages(0);
                    if(time > 0){
                        tvErrorInfo.setVisibility(View.VISIBLE);
                        tvErrorInfo.setText(msg.obj+"("+time+")");
                        EventBus.getDefault().post(new WaitPayEvent(time,(String) msg.obj));
                        time--;
                    }else {
                        tvErrorInfo.setVisibility(View.GONE);
                        myHandler.sendEmptyMessage(1);
                    }
                    // The next tick is queued in both branches. When time reached 0, message 1 is
                    // already ahead of it in the queue and removes it. Trace: starting at 3 the
                    // text shows "(3)", "(2)", "(1)" one second apart, and the fourth tick hides
                    // it.
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = msg.obj;
                    myHandler.sendMessageDelayed(message,1000);
                    break;
                case 1:
                    // Ends the countdown: scanning is allowed again, time goes back to 3 for the
                    // next countdown or poll, and WaitPayEvent(-1, "") tells subscribers the error
                    // is cleared.
                    isCanScan = true;
                    EventBus.getDefault().post(new SubMessageEvent(EnumMessage.MODIANSTART));
                    myHandler.removeMessages(0);
                    time = 3;
                    EventBus.getDefault().post(new WaitPayEvent(-1,""));
                    break;
                case 2:
                    // A screen that was left polls its order no more.
                    if (isFinishing()) {
                        break;
                    }
                    String orderNo = (String) msg.obj;
                    LogUtil.e("dev -->",orderNo);
                    // Poll limit. Starting from 3 the loading text shows attempts 1, 2, 3 (4 -
                    // time) as time falls to 0. The next message then opens a dialog to query
                    // again or cancel the order.
                    if(time == 0){
                        time = 3;
                        LoadingDialog.getInstance().dismissLoading();
                        ToastManager.getInstance().shortToast("轮循3次后失败");
                        new ConfrimBtnDialog(WaitPayActivity.this)
                                .showDouble("提示", "请选择操作方式", "再次查询", "取消支付", new ConfrimBtnDialog.ConfrimDialogClickListener() {
                                    @Override
                                    public void confrimCancel() {
                                        cancelOrder(orderNo);
                                    }

                                    @Override
                                    public void confrimSure() {
                                        // time was reset to 3 just above, so this shows attempt 1
                                        // and leaves time at 2. A retry therefore runs three more
                                        // queries before the dialog returns.
                                        LoadingDialog.getInstance().showLoading("查询支付状态中"+(4-time));
                                        time--;
                                        queryOrderStatus(orderNo);
                                    }

                                    @Override
                                    public void confrimOther() {

                                    }
                                });
                        return;
                    }
                    LoadingDialog.getInstance().showLoading("查询支付状态中"+(4-time));
                    time--;
                    queryOrderStatus(orderNo);

                    break;
            }
        }
    };
    /**
     * Buffers for frame sampling, created in startCameraPreview and reused for every sampled
     * frame.
     */
    private ByteArrayOutputStream mBitmapOutput;
    BitmapFactory.Options options;
    private Matrix mMatrix;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key except back goes to scanKeyManager and is consumed here, so no other view sees
        // those keys. Back takes the default path.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            scanKeyManager.analysisKeyEvent(event);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected boolean initIsOpenKeyboardEvent() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_wait_pay_two);
    }

    @Override
    protected void initView() {
        // The service is started only when a modian serial is configured, but onDestroy stops it
        // in every case.
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getModianSn())) {
            startService(new Intent(this, GetModianLastUserService.class));
        }
        price = getIntent().getStringExtra("price");
        order = getIntent().getStringExtra("order");
        // With no "order" extra, the later submit calls send the price instead of an order.
        orderType = getIntent().getIntExtra("orderType", OrderTypeEnum.custom.getId());
        scanKeyManager = new ScanKeyManager(new ScanKeyManager.OnScanValueListener() {
            @Override
            public void onScanValue(String scanValue) {
                // A scanned value starts a payment only when scanning is allowed, the scan option
                // is on and no face payment is running. Clearing isCanScan drops further scans
                // until a countdown ends, an order is cancelled or the screen resumes.
                if (isCanScan && ConfigManager.getInstance().getIsOpenScan() && !isPaying) {
                    EventBus.getDefault().post(new SubMessageEvent(EnumMessage.MODIANSTOP));
                    isCanScan = false;
                    pay(scanValue);
                }
            }
        });
        // Binds the shared loading dialog to this screen before any request shows it.
        LoadingDialog.getInstance().setContext(this);

    }

    @Override
    protected void initData() {
        tvPrice.setText(price);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops new payments while another screen covers this one. onResume re-arms the scan and
        // face flags.
        isCanScan = false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back, for example from the face confirmation screen, makes the screen ready for a
        // fresh scan or face match.
        isCanScan = true;
        isSearch = false;
        haveFace = false;
        // eventBus is only set in initEvent. Until then, MODIANSTART is not posted.
        if (eventBus == null) {

        } else {
            // MODIANSTART is only posted when modian scanning and face recognition are both
            // enabled.
            if (MyApplication.instance.isUserModianScan() && ConfigManager.getInstance().getIsOpenFace()) {
                EventBus.getDefault().post(new SubMessageEvent(EnumMessage.MODIANSTART));
            }
        }
        // Paired with the (SHOW_WAITPAY, 2) message posted when the back button closes this screen.
        EventBus.getDefault().post(new SubMessageEvent(EnumMessage.SHOW_WAITPAY, 1, price));
    }

    @Override
    protected void initEvent() {
        eventBus = EventBus.getDefault();
        // EventBus throws if a subscriber registers twice, so registration is skipped when already
        // done.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // eventBus is set only by initEvent, so this unregisters only a screen that registered.
        if (eventBus != null) {
            eventBus.unregister(this);
        }
        stopService(new Intent(this, GetModianLastUserService.class));
    }


    @OnClick(R.id.img_back)
    public void onViewClicked() {
        // Tells subscribers the waiting screen has closed, matching the (SHOW_WAITPAY, 1, price)
        // posted in onResume.
        EventBus.getDefault().post(new SubMessageEvent(EnumMessage.SHOW_WAITPAY, 2));
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(ModianLastUserEvent modianLastUserEvent) {
        // Events that arrive while the screen is busy are dropped. Clearing isCanScan makes later
        // events and scans wait until the flag is set again.
        if (isCanScan && !isPaying) {
            isCanScan = false;
            toWaitPayFace(modianLastUserEvent);
        }
    }

    public void toWaitPayFace(ModianLastUserEvent modianLastUserEvent) {
        // The event carries this screen's price and order from here on, so pay and offlinePay read
        // the order from the event.
        modianLastUserEvent.setPrice(price);
        modianLastUserEvent.setOrder(order);
        // When getIsSkipSureFace is true the event goes to the face-confirm screen through
        // ActivityUtil; otherwise the payment is submitted here at once.
        if (ConfigManager.getInstance().getIsSkipSureFace()) {
            ActivityUtil.getInstance().toWaitPayFaceActivity(this, modianLastUserEvent);
        } else {
            pay(modianLastUserEvent);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(SubMessageEvent subMessageEvent) {
        // Only WAITPAYACTIVITYDISS is handled; every other SubMessageEvent is ignored by this
        // screen.
        if (null == subMessageEvent) {
            return;
        }
        // WAITPAYACTIVITYDISS from elsewhere closes this screen.
        if (subMessageEvent.msgWhat == EnumMessage.WAITPAYACTIVITYDISS) {
            finish();
        }

    }

    /**
     * Pays with a scanned code through ModelManager.creatOrder. The result either finishes the
     * screen, starts order polling, offers offline payment or starts the error countdown.
     */
    public void pay(String code) {
        LoadingDialog.getInstance().setContext(this).showLoading("请稍等。。。");
        ModelManager.getInstance().creatOrder(orderType, code, order, price, new ModelManagerListeren<PaySuccessOutputBean>() {
            @Override
            public void success(PaySuccessOutputBean bean) {
                // Stored before branching because the polling path reads it again in
                // queryOrderStatus.
                payBean = bean;
                // A visitor result with an order counts as paid only when the order status is 2.
                // Any other status schedules handler message 2 after 3 s with the order number,
                // and the loading dialog stays up during polling.
                if (bean.getIs_visitor() == 1 && bean.getOrder() != null) {
                    if (bean.getOrder().getStatus() == 2) {
                        ActivityUtil.getInstance().toPaySuccessActivity(bean, WaitPayActivity.this);
                        VoiceBroadcastService.startService(1, bean.getUser().getUser_name(), bean.getUser().getJob_number(), bean.getData().getPrice());
                        LoadingDialog.getInstance().dismissLoading();
                        finish();
                    } else {
                        Message message = Message.obtain();
                        message.what = 2;
                        message.obj = payBean.getOrder().getOrder_no();
                        myHandler.sendMessageDelayed(message, 3000);
                    }
                } else {
                    // Non-visitor results, and visitor results without an order, go straight to
                    // the success screen.
                    ActivityUtil.getInstance().toPaySuccessActivity(bean, WaitPayActivity.this);
                    VoiceBroadcastService.startService(1, bean.getUser().getUser_name(), bean.getUser().getJob_number(), bean.getData().getPrice());
                    LoadingDialog.getInstance().dismissLoading();
                    finish();
                }
            }

            @Override
            public void fail(BaseWrapOutput baseWrapOutput) {
                // The OFFLINEPAY code asks whether to resubmit the same code as an offline
                // payment. Any other failure starts the error countdown.
                if (baseWrapOutput.getCode().equals(ApiContext.OFFLINEPAY)) {
                    // setTouchOutNotHide makes the cashier pick one of the two buttons, so the
                    // flow always continues to error or offlinePay.
                    new ConfrimBtnDialog(WaitPayActivity.this)
                            .setTouchOutNotHide()
                            .showDouble("提示", "用户余额不足是否选择线下支付?", "使用线下支付", "不使用线下支付", new ConfrimBtnDialog.ConfrimDialogClickListener() {
                                @Override
                                public void confrimCancel() {
                                    error(baseWrapOutput);
                                }

                                @Override
                                public void confrimSure() {
                                    offlinePay(code);
                                }

                                @Override
                                public void confrimOther() {

                                }
                            });
                    return;
                }
                error(baseWrapOutput);
            }
        });
    }


    public void error(BaseWrapOutput baseWrapOutput) {
        // Voice type 2 is used for the NOTENOUGH code and 3 for any other failure. The server
        // message becomes the countdown text shown by handler message 0.
        VoiceBroadcastService.startService(baseWrapOutput.getCode().equals(ApiContext.NOTENOUGH) ? 2 : 3, "", "", "");
        Message message = Message.obtain();
        message.what = 0;
        message.obj = baseWrapOutput.getMsg();
        // Sent without delay so the first countdown tick shows at once, with the value time holds
        // now.
        myHandler.sendMessage(message);
        LoadingDialog.getInstance().dismissLoading();
    }

    /**
     * Resubmits a scanned code with is_offline_pay set to "1". Success uses voice type 8 instead
     * of 1, and failure falls back to the error countdown.
     */
    public void offlinePay(String code_key) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("code_key", code_key);
        map.put("sunmi_sn", MacCodeHelper.getMacCode());
        map.put("origin_sunmi_sn", Build.SERIAL);
        // An order number takes priority; the price is sent only when no order came with the
        // intent. The same rule applies in the two face-payment submits below.
        if(!TextUtils.isEmpty(order)){
            map.put("order", order);
        }else {
            map.put("price", price);
        }
        map.put("is_offline_pay", "1");
        map.put("restaurant_id", UserManager.getInstance().getLoginInfo().getRestaurant_id());
        map.put("classification_id", UserManager.getInstance().getMealTimeBean().getId());

        new ApiRequester<PaySuccessOutputBean>() {
            @Override
            protected void onReturnObject(PaySuccessOutputBean response) {
                ActivityUtil.getInstance().toPaySuccessActivity(response, WaitPayActivity.this);
                VoiceBroadcastService.startService(8, response.getUser().getUser_name(), response.getUser().getJob_number(), response.getData().getPrice());
                LoadingDialog.getInstance().dismissLoading();
                finish();
            }

            @Override
            protected void onFail(BaseWrapOutput baseWrapOutput) {
                super.onFail(baseWrapOutput);
                error(baseWrapOutput);
            }
        }.setClassz(PaySuccessOutputBean.class).useDebug().returnObject().setPath("api/sunmi/submit").setPostData(map).post();
    }

    /**
     * Offline twin of pay(ModianLastUserEvent). It identifies the payer by user_id and the order
     * carried on the event, and it clears isPaying on both outcomes, which ends the busy state the
     * face payment left open while its dialog was shown.
     */
    public void offlinePay(ModianLastUserEvent modianLastUserEvent) {
        String user_id = modianLastUserEvent.getUser_id();
        LoadingDialog.getInstance().setContext(this).showLoading("请稍等。。。");
        ApiRequester<PaySuccessOutputBean> requester = new ApiRequester<PaySuccessOutputBean>() {
            @Override
            protected void onReturnObject(PaySuccessOutputBean response) {
                // A "from" extra on the launching intent sends the result to the quota variant of
                // the success screen.
                if (getIntent().getStringExtra("from") == null) {
                    ActivityUtil.getInstance().toPaySuccessActivity(response, WaitPayActivity.this);
                } else {
                    ActivityUtil.getInstance().toPaySuccessActivityFromQuota(response, WaitPayActivity.this);
                }
                VoiceBroadcastService.startService(8, response.getUser().getUser_name(), response.getUser().getJob_number(), response.getData().getPrice());
                LoadingDialog.getInstance().dismissLoading();
                finish();
                // Cleared after finish as well, so the flag never stays set on a completed
                // payment.
                isPaying = false;
            }

            @Override
            protected void onFail(BaseWrapOutput baseWrapOutput) {
                super.onFail(baseWrapOutput);
                error(baseWrapOutput);
                isPaying = false;
            }
        };
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("sunmi_sn", MacCodeHelper.getMacCode());
        map.put("origin_sunmi_sn", Build.SERIAL);
        if(!TextUtils.isEmpty(modianLastUserEvent.getOrder())){
            map.put("order", modianLastUserEvent.getOrder());
        }else {
            map.put("price", price);
        }
        map.put("is_offline_pay", "1");
        map.put("restaurant_id", UserManager.getInstance().getLoginInfo().getRestaurant_id());
        map.put("classification_id", UserManager.getInstance().getMealTimeBean().getId());
        requester.setClassz(PaySuccessOutputBean.class).setActivityContext(this).useDebug().returnObject().setPath("api/sunmi/submit").setPostData(map).post();
    }

    public void pay(ModianLastUserEvent modianLastUserEvent) {
        // Set before the request so that scans, modian events and camera sampling all ignore input
        // until the payment resolves.
        isPaying = true;
        String user_id = modianLastUserEvent.getUser_id();
        LoadingDialog.getInstance().setContext(this).showLoading("请稍等。。。");
        ApiRequester<PaySuccessOutputBean> requester = new ApiRequester<PaySuccessOutputBean>() {
            @Override
            protected void onReturnObject(PaySuccessOutputBean response) {
                if (getIntent().getStringExtra("from") == null) {
                    ActivityUtil.getInstance().toPaySuccessActivity(response, WaitPayActivity.this);
                } else {
                    ActivityUtil.getInstance().toPaySuccessActivityFromQuota(response, WaitPayActivity.this);
                }
                VoiceBroadcastService.startService(1, response.getUser().getUser_name(), response.getUser().getJob_number(), response.getData().getPrice());
                LoadingDialog.getInstance().dismissLoading();
                finish();
                isPaying = false;
            }

            @Override
            protected void onFail(BaseWrapOutput baseWrapOutput) {
                super.onFail(baseWrapOutput);

                // On OFFLINEPAY, isPaying stays true while the dialog is open. Cancel clears it
                // and starts the countdown, and confirm hands over to offlinePay, which clears it
                // when its request ends.
                if (baseWrapOutput.getCode().equals(ApiContext.OFFLINEPAY)) {
                    new ConfrimBtnDialog(WaitPayActivity.this)
                            .setTouchOutNotHide()
                            .showDouble("提示", "用户余额不足是否选择线下支付?", "使用线下支付", "不使用线下支付", new ConfrimBtnDialog.ConfrimDialogClickListener() {

                                @Override
                                public void confrimCancel() {
                                    error(baseWrapOutput);
                                    isPaying = false;
                                }

                                @Override
                                public void confrimSure() {
                                    offlinePay(modianLastUserEvent);
                                }

                                @Override
                                public void confrimOther() {

                                }
                            });
                    return;
                }

                isPaying = false;
                error(baseWrapOutput);
            }
        };

        // Same form as the offline submit but without is_offline_pay, so the server attempts a
        // normal payment for the recognised user.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("sunmi_sn", MacCodeHelper.getMacCode());
        map.put("origin_sunmi_sn", Build.SERIAL);
        if(!TextUtils.isEmpty(modianLastUserEvent.getOrder())){
            map.put("order", modianLastUserEvent.getOrder());
        }else {
            map.put("price", price);
        }
        map.put("restaurant_id", UserManager.getInstance().getLoginInfo().getRestaurant_id());
        map.put("classification_id", UserManager.getInstance().getMealTimeBean().getId());
        requester.setClassz(PaySuccessOutputBean.class).setActivityContext(this).useDebug().returnObject().setPath("api/sunmi/submit").setPostData(map).post();
    }

    /**
     * Polls one order. Each outcome either queues handler message 2 again after 3 s or completes
     * the payment; the handler's time counter caps the number of rounds.
     */
    public void queryOrderStatus(String orderNo) {
        ModelManager.getInstance().queryOrderStauts(orderNo, new ModelManagerListeren<QueryOrderStatusBean>() {
            @Override
            public void success(QueryOrderStatusBean bean) {
                // Status 1 is treated as still unpaid and polled again. Any other status counts as
                // paid and reuses payBean from creatOrder for the success screen and voice
                // broadcast.
                if (bean.getStatus() == 1) {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = orderNo;
                    myHandler.sendMessageDelayed(message, 3000);
                } else {
                    ActivityUtil.getInstance().toPaySuccessActivity(payBean, WaitPayActivity.this);
                    VoiceBroadcastService.startService(1, payBean.getUser().getUser_name(), payBean.getUser().getJob_number(), payBean.getData().getPrice());
                    LoadingDialog.getInstance().dismissLoading();
                    finish();
                }
            }

            @Override
            public void fail(BaseWrapOutput baseWrapOutput) {
                // A failed query is retried in the same way, and it counts toward the same
                // three-attempt limit as an unpaid result.
                Message message = Message.obtain();
                message.what = 2;
                message.obj = orderNo;
                myHandler.sendMessageDelayed(message, 3000);
            }
        });
    }

    /**
     * Both outcomes re-enable scanning and hide the loading dialog, so the cashier can take a new
     * payment whether or not the cancel succeeded.
     */
    public void cancelOrder(String orderNo) {
        LoadingDialog.getInstance().showLoading("取消订单中");
        ModelManager.getInstance().cancelOrder(orderNo, new ModelManagerListeren<Object>() {
            @Override
            public void success(Object o) {
                isCanScan = true;
                LoadingDialog.getInstance().dismissLoading();
            }

            @Override
            public void fail(BaseWrapOutput baseWrapOutput) {
                isCanScan = true;
                LoadingDialog.getInstance().dismissLoading();
            }
        });
    }



    /*===========================人脸识别============================*/

    private int faceCount = 0;

    /**
     * Starts the front-camera preview with two callbacks: one for each preview frame (streaming,
     * sampling, search) and one for the camera's own face detection (drawing, and setting
     * haveFace).
     */
    private void startCameraPreview() {
        mBitmapOutput = new ByteArrayOutputStream();
        options = new BitmapFactory.Options();
        mMatrix = new Matrix();
        //使用前置摄像头
        CameraPreviewManager.getInstance().setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
        CameraPreviewManager.getInstance().startPreview(this, mAutoCameraPreviewView, mAutoCameraPreviewView.getHeight(), mAutoCameraPreviewView.getWidth(), (data, camera, w, h) -> {
            // While idle, every raw preview frame is forwarded to subscribers as FaceEvent type 1.
            if (!haveFace && isCanScan && !isPaying) {
                EventBus.getDefault().post(new FaceEvent(1, data));
            }

            // Only every 11th frame is decoded and checked: the count reaches 11 and is reset to
            // 0, which keeps the costly JPEG round trip off most frames.
            intervalCount++;
            if (!haveFace && isCanScan && intervalCount >= 11 && !isPaying) {
                intervalCount = 0;
                Camera.Size previewSize = camera.getParameters().getPreviewSize();
                YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, previewSize.width, previewSize.height, null);
                // NV21 preview data is turned into a Bitmap by compressing it to JPEG in
                // mBitmapOutput and decoding it back.
                yuvImage.compressToJpeg(new Rect(0, 0, previewSize.width, previewSize.height), 100, mBitmapOutput);
                // android.media.FaceDetector accepts only RGB_565 bitmaps, so the decode asks for
                // that config.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeByteArray(mBitmapOutput.toByteArray(), 0, mBitmapOutput.toByteArray().length, options);
                // The stream is reset so the next sampled frame does not append to this one's
                // bytes.
                mBitmapOutput.reset();
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mMatrix, false);
                FaceDetector faceDetector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 1);
                FaceDetector.Face[] faces = new FaceDetector.Face[1];
                // The detector is built for at most one face, and findFaces returns how many it
                // found (0 or 1).
                int facesTot = faceDetector.findFaces(bitmap, faces);
                // faceCount is not reset on a miss, so any two sampled frames with a face set
                // haveFace, even with empty frames between them. Example: samples hit, miss, hit
                // gives counts 1, 1, 2, and haveFace becomes true on the third.
                if (facesTot > 0) {
                    faceCount++;
                }
                if (faceCount >= 2) {
                    haveFace = true;
                    faceCount = 0;
                }
            }


            // Once a face is confirmed, the stored bitmap is Base64-encoded and one search starts.
            // isSearch blocks further searches until the request returns.
            if (!isSearch && haveFace && isCanScan && !isPaying) {
                String imgStr = BitmapToBase64Util.bitmapFaceToBase64(bitmap);
                isSearch = true;
                searchFace(imgStr);
            }
        }, (faces, camera) -> {
            // The camera's own face detection can also set haveFace directly. The next preview
            // frame then searches with whichever bitmap was sampled last.
            if (faces != null && faces.length != 0) {
                if (!haveFace && !isSearch && isCanScan && !isPaying) {
                    haveFace = true;

                }
            }
            // Posted and drawn for every detection callback, even an empty one, so subscribers and
            // the overlay also see that the face has gone.
            EventBus.getDefault().post(new FaceEvent(2, faces));
            showFrame(faces);
        });


    }

    /**
     * Frame counter for the 11-frame sampling interval in startCameraPreview.
     */
    private int intervalCount = 0;

    public void searchFace(String imgStr) {
        // The request is built and posted from the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SearchFaceInputBean searchFaceInputBean = new SearchFaceInputBean();
                // The server receives the JPEG as a data URI, with image_type marking it as
                // Base64.
                searchFaceInputBean.setImage("data:image/jpeg;base64," + imgStr);
                searchFaceInputBean.setImage_type("BASE64");
                new ApiRequester<ModianLastUserEvent>() {
                    @Override
                    protected void onReturnObject(ModianLastUserEvent modianLastUserEvent) {
                        LogUtil.e("dev -->", modianLastUserEvent.getUser_name());
                        // Clearing isSearch and haveFace and setting isCanScan lets the camera
                        // path start over after this match is handled.
                        isSearch = false;
                        haveFace = false;
                        isCanScan = true;
                        toWaitPayFace(modianLastUserEvent);
                    }

                    @Override
                    protected void onFail(BaseWrapOutput baseWrapOutput) {
                        super.onFail(baseWrapOutput);
                        // A failed search resets the same flags, so the camera resumes sampling
                        // for a new face.
                        isSearch = false;
                        haveFace = false;
                        isCanScan = true;
                    }
                }.setClassz(ModianLastUserEvent.class).setActivityContext(WaitPayActivity.this).useDebug().returnObject().customizeClient(10, 10, 10).setPath("api/face/search-user-face").setPostData(searchFaceInputBean).post();
            }
        });
    }


    private void showFrame(Camera.Face[] faces) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // TextureView.lockCanvas returns null when its surface is not available yet.
                Canvas canvas = mDrawDetectFaceView.lockCanvas();
                if (canvas == null) {
                    mDrawDetectFaceView.unlockCanvasAndPost(canvas);
                    return;
                }
                if (faces != null && faces.length != 0) {
                    // The overlay is cleared on each call so that a previous box never stays on
                    // screen after the face moves or leaves.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);//清空canvas
                    // Only the first detected face is drawn.
                    Camera.Face face = faces[0];
                    rectF.set(face.rect);
                    // Maps the camera face rectangle into the preview view's coordinates before
                    // the circle is drawn.
                    FaceOnDrawTexturViewUtil.transFrom(rectF, mAutoCameraPreviewView);
                    FaceOnDrawTexturViewUtil.drawFaceColor(face, paint, paintBg);
                    FaceOnDrawTexturViewUtil.drawCircle(canvas, rectF, paint, paintBg, face);

                    mDrawDetectFaceView.unlockCanvasAndPost(canvas);
                } else {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);//清空canvas
                    mDrawDetectFaceView.unlockCanvasAndPost(canvas);
                }
            }
        });
    }


}
