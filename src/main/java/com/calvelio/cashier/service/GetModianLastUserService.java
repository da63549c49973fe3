/*
 * Polls the server for the last user recorded against this device's modian serial number and posts
 * the result on EventBus. onCreate registers for events and sends the first request. An empty or
 * failed reply schedules handler message 0 after 2000 ms, and that message sends the request
 * again. A reply with a user_id stops polling and posts the object. The isCanRefresh flag is
 * shared by the network callbacks, the handler and the event subscriber. SubMessageEvent can stop
 * or restart polling, and onDestroy ends the loop through handler message 1.
 */
package com.calvelio.cashier.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.entity.events.EnumMessage;
import com.calvelio.cashier.entity.events.ModianLastUserEvent;
import com.calvelio.cashier.entity.events.SubMessageEvent;
import com.calvelio.cashier.net.core.ApiRequester;
import com.calvelio.cashier.net.output.BaseWrapOutput;
import com.calvelio.cashier.net.utils.ApiConstant;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GetModianLastUserService extends Service {
    private EventBus eventBus;
    /**
     * The flag is true from construction and is cleared on success, on MODIANSTOP or on destroy.
     * It is checked both when a retry is scheduled and when the retry fires, so a stop between
     * those two moments cancels the pending request.
     */
    private boolean isCanRefresh;

    public GetModianLastUserService() {
        isCanRefresh = true;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        //查询魔点信息
        getLastUser();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (eventBus != null) {
            eventBus.unregister(this);
        }
        if (myHandler != null) {
            isCanRefresh = false;
            Message msg = Message.obtain();
            msg.what = 1;
            // Message 1 runs on the handler's looper after onDestroy returns. It drops any queued
            // retry and clears myHandler.
            myHandler.sendMessage(msg);
        }
    }

    public void getLastUser() {
        new ApiRequester<ModianLastUserEvent>() {
            @Override
            protected void onReturnObject(ModianLastUserEvent obj) {
                // A null object or an empty user_id both count as no user yet, so the request is
                // retried after the 2000 ms delay.
                if (obj == null || TextUtils.isEmpty(obj.getUser_id())) {
                    sendMessage();
                } else {
                    // The flag is cleared before posting, so a retry already queued does nothing
                    // when it fires. Polling stays off until a MODIANSTART event arrives.
                    isCanRefresh = false;
                    EventBus.getDefault().post(obj);
                }
            }

            @Override
            protected void onFail(BaseWrapOutput baseOut) {
                super.onFail(baseOut);
                sendMessage();
            }
        }.setClassz(ModianLastUserEvent.class)
                .setActivityContext(this)
                .useDebug()
                .returnObject()
                .setPath(ApiConstant.getLastUser + "?modian_sn=" + ConfigManager.getInstance().getModianSn())
                .setPostData(null).post();
    }

    public void sendMessage() {
        if (isCanRefresh) {
            Message msg = Message.obtain();
            msg.what = 0;
            myHandler.sendMessageDelayed(msg, 2000);
        }
    }

    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0:
                    // Removing queued 0 messages before the request keeps overlapping failures
                    // from stacking up several retries for the same tick.
                    myHandler.removeMessages(0);
                    if (isCanRefresh) {
                        getLastUser();
                    }
                    break;
                case 1:
                    myHandler.removeMessages(0);
                    myHandler = null;
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(SubMessageEvent baseEvent) {
        if (baseEvent == null){
            return;
        }
        try {
            switch (baseEvent.msgWhat) {
                // MODIANSTOP pauses polling. MODIANSTART resumes it and sends a request at once
                // instead of waiting 2000 ms.
                case EnumMessage.MODIANSTOP:
                    isCanRefresh = false;
                    break;
                case EnumMessage.MODIANSTART:
                    isCanRefresh = true;
                    getLastUser();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
