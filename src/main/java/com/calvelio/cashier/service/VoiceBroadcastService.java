/*
 * Speaks payment and pickup results through a queue of VoiceBean items. The static startService
 * packs type, payer, job number and amount into intent extras. onStartCommand reads them back and
 * calls add. add appends the item and starts play only when the queue was empty before. play
 * builds a sentence from the head item and the job-number setting in ConfigManager, hands it to
 * VoiceSynthesisUtil, removes the head and calls itself while items remain.
 */
package com.calvelio.cashier.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.base.MyApplication;
import com.calvelio.cashier.entity.VoiceBean;
import com.calvelio.cashier.util.voice.VoiceSynthesisUtil;

import java.util.ArrayList;
import java.util.List;

public class VoiceBroadcastService extends Service {
    /**
     * The queue of pending announcements in first-in, first-out order; play always reads index 0.
     */
    private List<VoiceBean> list;
    /**
     * 音频服务
     */
    private AudioManager audioManager;
    private int currentVolume;
    private int set;

    public VoiceBroadcastService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        list = new ArrayList<>();
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing type defaults to 0, which matches no case in play, so the spoken text
            // holds at most the payer name.
            int type = intent.getIntExtra("type", 0);
            String payUser = intent.getStringExtra("payUser");
            String jobNumber = intent.getStringExtra("jobNumber");
            String payMoney = intent.getStringExtra("payMoney");
            add(type, payUser, jobNumber, payMoney);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void play() {
        try {
            //播报内容
            StringBuffer payResult = new StringBuffer("");
            // The payer name, followed by a comma, is spoken only when job-number mode is off. For
            // example, with name 张三, type 1 and amount 12.5, the text is 张三,支付成功12.5元; with
            // job-number mode on and job number 1001, it is 1001已取餐.
            if (!list.get(0).getPayName().isEmpty() && !ConfigManager.getInstance().getIsOpenJobNumber()) {
                payResult = payResult.append(list.get(0).getPayName()).append(",");
            }

            // Types 1, 2, 3 and 8 change wording with the job-number setting. Types 4 to 7 always
            // append a fixed phrase. Any other type adds nothing.
            switch (list.get(0).getType()) {
                case 1:
                    //有工号播报工号已取餐，否则播报支付成功及金额
                    if (ConfigManager.getInstance().getIsOpenJobNumber()) {
                        payResult = payResult.append(list.get(0).getJobNumber()).append("已取餐");
                    } else {
                        payResult = payResult.append("支付成功").append(list.get(0).getPayMoney()).append("元");
                    }
                    break;
                case 2:
                    //余额不足(有工号先播报工号）
                    if (ConfigManager.getInstance().getIsOpenJobNumber()) {
                        payResult = payResult.append(list.get(0).getJobNumber()).append("用户余额不足");
                    } else {
                        payResult = payResult.append("用户余额不足");
                    }
                    break;
                case 3:
                    //支付失败(有工号先播报工号）
                    if (ConfigManager.getInstance().getIsOpenJobNumber()) {
                        payResult = payResult.append(list.get(0).getJobNumber()).append("用户支付失败");
                    } else {
                        payResult = payResult.append("用户支付失败");
                    }
                    break;
                case 4:
                    //取餐成功
                    payResult = payResult.append("用户取餐成功");
                    break;
                case 5:
                    //取餐失败
                    payResult = payResult.append("用户取餐失败");
                    break;
                case 6:
                    //核销成功
                    payResult = payResult.append("用户核销成功");
                    break;
                case 7:
                    //核销失败
                    payResult = payResult.append("用户核销失败");
                    break;
                case 8:
                    //线下支付
                    if (ConfigManager.getInstance().getIsOpenJobNumber()) {
                        payResult = payResult.append(list.get(0).getJobNumber()).append("线下支付成功");
                    } else {
                        payResult = payResult.append("线下支付成功").append(list.get(0).getPayMoney()).append("元");
                    }
                    break;

            }
            VoiceSynthesisUtil.getInstance().start(payResult.toString());

            // The head is removed before the recursive call so that call reads the next item.
            // Recursion depth grows with the number of queued items.
            removeFirst();
            if (list.size() != 0) {
                play();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("err", e.getMessage());

        }

    }

    public void add(int type, String payUser, String jobNumber, String payMoney) {
        VoiceBean voiceBean = new VoiceBean();
        voiceBean.setPayMoney(payMoney);
        voiceBean.setPayName(payUser);
        voiceBean.setJobNumber(jobNumber);
        voiceBean.setType(type);
        list.add(voiceBean);
        // A size of 1 means the queue was empty before this add. Otherwise the item waits for a
        // play loop that is already running.
        if (list.size() == 1) {
            play();
        }

    }

    public void removeFirst() {
        if (list != null && list.size() != 0) {
            list.remove(0);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Items not yet spoken are dropped when the service is destroyed.
        list.clear();

    }

    /**
     * Each call delivers one announcement as a separate start command. The extra keys must match
     * those read in onStartCommand.
     */
    public static void startService(int type, String payUser, String jobNumber, String payMoney) {
        Intent intent = new Intent(MyApplication.getMyApplication(), VoiceBroadcastService.class);
        intent.putExtra("type", type);
        intent.putExtra("payUser", payUser);
        intent.putExtra("jobNumber", jobNumber);
        intent.putExtra("payMoney", payMoney);
        MyApplication.getMyApplication().startService(intent);
    }
}
