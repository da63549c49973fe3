/*
 * Keeps an ordered list of live activities, with the most recently added last, and starts each
 * screen of the cashier flow with the extras that screen reads. The list and the navigation
 * methods are independent. Starting an activity never touches the list, which changes only through
 * `addActivity` and `removeActivity`. `exitSystem` finishes everything still listed and then kills
 * the process, so nothing runs after it.
 */
package com.calvelio.cashier.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calvelio.cashier.entity._enum.OrderTypeEnum;
import com.calvelio.cashier.entity.events.ModianLastUserEvent;
import com.calvelio.cashier.entity.output.PaySuccessOutputBean;
import com.calvelio.cashier.module.MainActivity;
import com.calvelio.cashier.module.cashier.PaySuccessActivity;
import com.calvelio.cashier.module.cashier.WaitPayActivity;
import com.calvelio.cashier.module.cashier.WaitPayFaceActivity;
import com.calvelio.cashier.module.start.DownActivity;
import com.calvelio.cashier.module.start.LoginActivity;
import com.calvelio.cashier.module.start.StartActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 页面跳转与存活页面栈管理。BaseActivity 在 onCreate 里 addActivity，在 onDestroy 里 removeActivity。
 * StartActivity 一直留在栈底：它的 onDestroy 会关掉副屏。
 */
public class ActivityUtil {

    private static ActivityUtil instance;

    /**
     * Insertion order is kept, and the last element is treated as the top.
     */
    private final LinkedList<Activity> activityStack = new LinkedList<>();

    public static ActivityUtil getInstance() {
        if (instance == null) {
            instance = new ActivityUtil();
        }
        return instance;
    }

    private ActivityUtil() {
    }

    // 页面栈

    public void addActivity(Activity activity) {
        // Removing first keeps each activity in the list once, so re-adding one already present
        // moves it to the top.
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 栈顶页面，没有存活页面时为 null
     */
    public Activity getCurrentActivity() {
        // `getLast` gives the most recent `addActivity` caller that has not been removed yet.
        return activityStack.isEmpty() ? null : activityStack.getLast();
    }

    /**
     * 关闭所有页面并结束进程
     */
    public void exitSystem() {
        // The loop runs over a copy taken before the clear, so any `removeActivity` triggered
        // while finishing cannot change the list being iterated.
        List<Activity> list = new ArrayList<>(activityStack);
        activityStack.clear();
        for (Activity activity : list) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Killing the own process ends the app right away, without waiting for the finished
        // activities to be destroyed.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // 跳转

    public void toNextActivity(Activity activity, Class<?> cls) {
        // The calling activity stays open. Callers that want it gone must finish it themselves.
        activity.startActivity(new Intent(activity, cls));
    }

    public void toNextActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        // The result comes back to the calling activity's `onActivityResult` with this
        // `requestCode`.
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    /**
     * 打开首页；调用页（登录页）随之关闭，StartActivity 除外
     */
    public void toMainActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        if (!(activity instanceof StartActivity)) {
            activity.finish();
        }
    }

    public void toDownActivity(Activity activity) {
        activity.startActivity(new Intent(activity, DownActivity.class));
    }

    /**
     * context 可以是 Application（接口返回 599 时），此时需要 FLAG_ACTIVITY_NEW_TASK
     */
    public void toLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 自定义金额收款，orderType 取 WaitPayActivity 的默认值
     */
    public void toWaitPayActivity(String price, Activity activity) {
        Intent intent = new Intent(activity, WaitPayActivity.class);
        // Only `price` is put here. The receiving screen falls back to its own default `orderType`
        // because that extra is absent.
        intent.putExtra("price", price);
        activity.startActivity(intent);
    }

    /**
     * 菜品收款：order 为购物车 JSON
     */
    public void dishToWaitPayActivity(String order, String price, Activity activity) {
        Intent intent = new Intent(activity, WaitPayActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("price", price);
        // The dish flow differs from `toWaitPayActivity` by carrying the cart in `order` and an
        // explicit `orderType`.
        intent.putExtra("orderType", OrderTypeEnum.dish.getId());
        activity.startActivity(intent);
    }

    public void toWaitPayFaceActivity(Activity activity, ModianLastUserEvent bean) {
        Intent intent = new Intent(activity, WaitPayFaceActivity.class);
        // The event object travels under key `bean`, so its class must be one that an `Intent`
        // extra accepts.
        intent.putExtra("bean", bean);
        activity.startActivity(intent);
    }

    public void toWaitPayFaceActivityFromQuota(Activity activity, ModianLastUserEvent bean) {
        Intent intent = new Intent(activity, WaitPayFaceActivity.class);
        intent.putExtra("bean", bean);
        // This is the same as `toWaitPayFaceActivity` plus `from` = `quota`, which lets the target
        // tell the two entry points apart.
        intent.putExtra("from", "quota");
        activity.startActivity(intent);
    }

    public void toPaySuccessActivity(PaySuccessOutputBean bean, Activity activity) {
        Intent intent = new Intent(activity, PaySuccessActivity.class);
        // The success data is passed under key `paySuccessBean`, which the success screen reads
        // back.
        intent.putExtra("paySuccessBean", bean);
        activity.startActivity(intent);
    }

    public void toPaySuccessActivityFromQuota(PaySuccessOutputBean bean, Activity activity) {
        Intent intent = new Intent(activity, PaySuccessActivity.class);
        intent.putExtra("paySuccessBean", bean);
        // This adds `from` = `quota` to the plain success jump, matching
        // `toWaitPayFaceActivityFromQuota`.
        intent.putExtra("from", "quota");
        activity.startActivity(intent);
    }
}
