/*
 * Uploads locally stored offline orders one at a time. Each onStartCommand sends handler message
 * 1. The handler removes any queued 1 and calls uploadOfflineOrder. That method reads the next
 * order from OrderManager, posts it to the pay path marked as offline, and reports success or
 * failure back to OrderManager. Either result schedules message 1 again after 3000 ms, so the loop
 * runs until there is no network or no order, and then waits for the next start.
 */
package com.calvelio.cashier.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.NonNull;

import com.calvelio.cashier.base.MyApplication;
import com.calvelio.cashier.entity._enum.OrderTypeEnum;
import com.calvelio.cashier.entity.db.OrderBean;
import com.calvelio.cashier.manager.OrderManager;
import com.calvelio.cashier.net.core.ApiRequester;
import com.calvelio.cashier.net.output.BaseWrapOutput;
import com.calvelio.cashier.net.utils.ApiConstant;
import com.calvelio.cashier.util.CommonUtil;

import java.util.HashMap;

public class OrderUploadService extends Service {


    public OrderUploadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * The delay in milliseconds between one upload's result and the next attempt: 1000 * 3 = 3000.
     */
    private int time = 1000 * 3;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.sendEmptyMessage(1);
        // START_NOT_STICKY means the system does not recreate the service after killing it; the
        // loop resumes only when startServer is called.
        return Service.START_NOT_STICKY;
    }

    /***
     * 上传离线订单
     */
    public void uploadOfflineOrder() {
        // Returning here schedules nothing, so the upload loop stops until the service is started
        // again.
        if (!CommonUtil.isNetWork) {
            return;
        }
        OrderBean orderBean = OrderManager.getInstance().getUploadOrder();
        // With no order and a live handler, the method returns without rescheduling, so the loop
        // idles until the next onStartCommand.
        if (orderBean == null && handler != null) {
            return;
        }
        HashMap map = new HashMap<>();
        map.put("user_id", orderBean.getUser_id());
        map.put("sunmi_sn", orderBean.getSunmi_sn());
        map.put("origin_sunmi_sn", orderBean.getOrigin_sunmi_sn());
        // Dish orders send their order contents, and every other order type sends a price instead.
        if (orderBean.getOrderType() == OrderTypeEnum.dish.getId()) {
            map.put("order", orderBean.getOrder());
        } else {
            map.put("price", orderBean.getPrice());
        }
        map.put("restaurant_id", orderBean.getRestaurant_id());
        map.put("classification_id", orderBean.getClassification_id());
        //是离线订单
        map.put("is_off_line", "1");
        //离线订单时间
        map.put("off_line_order_time", orderBean.getOff_line_order_time());
        // The local order id is sent as off_line_order_id and is also the key passed to
        // uploadSuccess or uploadFail.
        map.put("off_line_order_id", orderBean.getOrder_id());
        new ApiRequester<Object>() {
            @Override
            protected void onReturnObject(Object obj) {
                OrderManager.getInstance().uploadSuccess(orderBean.getOrder_id());
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, time);
                }

            }

            @Override
            protected void onFail(BaseWrapOutput baseOut) {
                // A failure records the server message against the order and still schedules the
                // next attempt after the same 3000 ms.
                OrderManager.getInstance().uploadFail(orderBean.getOrder_id(), baseOut.getMsg());
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, time);
                }
            }
        }.setClassz(Object.class)
                .useDebug()
                .returnObject()
                .setPath(ApiConstant.pay)
                .setPostData(map).post();
    }

    /***
     * 接收并处理消息
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                //移除上一个消息（避免重复）
                handler.removeMessages(1);
                uploadOfflineOrder();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        //移除上一个消息（避免重复）
        handler.removeMessages(1);
        // Setting the handler to null stops in-flight request callbacks from scheduling further
        // uploads after destroy.
        handler = null;
    }

    /***
     * 开启服务
     */
    public static void startServer() {
        // The service is started through the application context, so callers need no Activity. A
        // repeat call while the service is running triggers onStartCommand again.
        Intent intent = new Intent(MyApplication.getMyApplication(), OrderUploadService.class);
        MyApplication.getMyApplication().startService(intent);
    }
}
