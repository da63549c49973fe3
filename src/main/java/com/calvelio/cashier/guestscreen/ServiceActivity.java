/*
 * Owns the guest-screen presentations on a secondary display and switches between them when
 * SubMessageEvent messages arrive. Callers get an instance from startPresentationService, which on
 * Android 6.0 and later requires overlay permission. The constructor subscribes to EventBus.
 * onCreate finds the display, builds the advertisement, payment-success, wait-pay and write-off
 * screens, and shows the advertisement. The event handler creates any missing screen on demand,
 * then shows it when msgArg1 is 1 and dismisses it otherwise. onDestroy unsubscribes and destroys
 * every screen that exists.
 */
package com.calvelio.cashier.guestscreen;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;

import androidx.fragment.app.FragmentActivity;

import com.calvelio.cashier.entity.events.EnumMessage;
import com.calvelio.cashier.entity.events.SubMessageEvent;
import com.calvelio.cashier.entity.output.PaySuccessOutputBean;
import com.calvelio.cashier.util.LogUtil;
import com.calvelio.cashier.util.ScreenManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 展示副屏管理服务
 */
public class ServiceActivity {

    private String TAG = ServiceActivity.class.getSimpleName();

    private EventBus eventBus;

    // 副屏广告界面
    private AdvertisenmentPresentation advertisenmentPresentation;

    // 支付成功扣款界面
    private PaySuccessPresentation paySuccessPresentation;

    // 待支付界面
    private WaitPaypresention waitPaypresention;
    // 添加购物车界面
    private DishCartPresentation dishCartPresentation;

    private WriteOffPresentation writeOffPresentation;

    /**
     * This stays null when no secondary display is found. In that case every event case returns
     * early and no screen is ever created.
     */
    private Display display;

    private FragmentActivity activity;


    public ServiceActivity(FragmentActivity activity) {
        this.activity = activity;
        // 首先判断EventBus是否有注册
        eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    /**
     * 副屏服务初始化操作
     */
    public void onCreate() {
        // The cart screen is not built here; it is created the first time a SHOW_DISH_CART message
        // arrives.
        try {
            ScreenManager.getInstance().init(activity);
            display = ScreenManager.getInstance().getPresentationDisplays();
            if (display == null) return;
            advertisenmentPresentation = new AdvertisenmentPresentation(activity, display); // 初始化广告副屏
            paySuccessPresentation = new PaySuccessPresentation(activity, display);// 初始化支付成功副屏
            waitPaypresention = new WaitPaypresention(activity, display);//待支付界面
            writeOffPresentation = new WriteOffPresentation(activity, display);//核销界面
            if (advertisenmentPresentation != null) {
                advertisenmentPresentation.show();
            }

        } catch (Exception e) {

            LogUtil.e("xyz  -->", e.getMessage());
        }
    }

    /**
     * Unsubscribing first means no later event can recreate a screen after it has been destroyed
     * and nulled below.
     */
    public void onDestroy() {

        LogUtil.i(TAG, "onDestroy");
        if (eventBus != null) {
            eventBus.unregister(this);
        }

        // All teardown shares one try block. If one onDestroy throws, the screens after it are
        // skipped and keep their references.
        try {

            if (advertisenmentPresentation != null) {
                advertisenmentPresentation.onDestroy();
                advertisenmentPresentation = null;
            }
            if (paySuccessPresentation != null) {
                paySuccessPresentation.onDestroy();
                paySuccessPresentation = null;
            }
            if (waitPaypresention != null) {
                waitPaypresention.onDestroy();
                waitPaypresention = null;
            }
            if (dishCartPresentation != null) {
                dishCartPresentation.onDestroy();
                dishCartPresentation = null;
            }
            if (writeOffPresentation != null) {
                writeOffPresentation.onDestroy();
                writeOffPresentation = null;
            }
        } catch (Exception e) {
            LogUtil.e("xyz  -->", e.toString());
        }
    }

    /**
     * 传递过来的副屏信息
     * SubMessageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(SubMessageEvent event) {

        if (event == null) return;
        try {

            switch (event.msgWhat) {
                case EnumMessage.SHOW_ADVERTISENMENT: // 广告
                    if (display == null) return;
                    if (advertisenmentPresentation == null) {
                        advertisenmentPresentation = new AdvertisenmentPresentation(activity, display);
                    }
                    advertisenmentPresentation.show();
                    break;
                case EnumMessage.SHOW_PAYSUCCESS: // 支付成功
                    if (display == null) return;
                    if (paySuccessPresentation == null) {
                        paySuccessPresentation = new PaySuccessPresentation(activity, display);// 初始化支付成功副屏
                    }
                    // msgArg1 of 1 shows the result, and obj must then be a PaySuccessOutputBean;
                    // any other type throws ClassCastException, which the outer catch swallows.
                    // Otherwise this screen is dismissed, and the wait-pay screen is dismissed too
                    // unless msgArg2 is 2.
                    if (event.msgArg1 == 1) {
                        paySuccessPresentation.setPaySuceeBean((PaySuccessOutputBean) event.obj);
                        paySuccessPresentation.show();
                    } else {
                        if (waitPaypresention != null && event.msgArg2 != 2) {
                            waitPaypresention.dismiss();
                        }
                        paySuccessPresentation.dismiss();

                    }

                    break;
                case EnumMessage.SHOW_WRITE_OFF: // 核销
                    if (display == null) return;
                    if (writeOffPresentation == null) {
                        writeOffPresentation = new WriteOffPresentation(activity, display);//核销界面
                    }
                    if (event.msgArg1 == 1) {
                        writeOffPresentation.show();
                    } else {
                        writeOffPresentation.dismiss();
                    }
                    break;

                case EnumMessage.SHOW_WAITPAY: // 待支付
                    if (display == null) return;
                    if (waitPaypresention == null) {
                        waitPaypresention = new WaitPaypresention(activity, display);//待支付界面
                    }

                    // obj must be the price as a String here. The price and the camera flag are
                    // set before show because the screen reads the price in onResume and the flag
                    // in initValue. hideCamera is never undone, so once msgArg2 has been 2 the
                    // reused wait-pay screen keeps its camera hidden.
                    if (event.msgArg1 == 1) {
                        waitPaypresention.setPrice((String) event.obj);
                        if (event.msgArg2 == 2) {
                            waitPaypresention.hideCamera();
                        }
                        waitPaypresention.show();
                    } else {
                        waitPaypresention.dismiss();
                    }

                    break;
                case EnumMessage.SHOW_DISH_CART: // 购物车
                    if (display == null) return;
                    if (dishCartPresentation == null) {
                        dishCartPresentation = new DishCartPresentation(activity, display);//添加购物车界面
                    }
                    if (event.msgArg1 == 1) {
                        dishCartPresentation.show();
                    } else {
                        dishCartPresentation.dismiss();
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns null when Android 6.0 or later lacks overlay permission; in that case it opens the
     * system overlay-permission settings with request code 10. It also returns null if setup
     * throws, so callers must handle a null service. Below Android 6.0 no permission check is
     * made.
     */
    public static ServiceActivity startPresentationService(FragmentActivity activity) {
        ServiceActivity service = null;
        try {
            // 核实是否有权限使用ACTION_MANAGE_OVERLAY_PERMISSION
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0以上
                if (Settings.canDrawOverlays(activity)) {
                    service = new ServiceActivity(activity);
                    service.onCreate();
                } else {
                    Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivityForResult(intent, 10);
                }
            } else { // 6.0以下
                service = new ServiceActivity(activity);
                service.onCreate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return service;
    }

    public void onResume() {

    }

    public void onPause() {

    }


}
