/*
 * Launch screen. It records when no network is active, logs device and screen details, and
 * requests the overlay permission. Once the permission is granted it starts a presentation service
 * for a second screen and picks a route. With no stored project code, or after the version check,
 * it waits one second and opens the login, download or main screen. With a project code and a
 * network, it posts a device collection event and checks for an update. Without a network it opens
 * the main screen only when offline mode is on. Pause, resume and destroy are passed on to the
 * presentation service.
 */
package com.calvelio.cashier.module.start;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.calvelio.cashier.R;
import com.calvelio.cashier.base.BaseActivity;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.base.PermissionListener;
import com.calvelio.cashier.base.UserManager;
import com.calvelio.cashier.entity.events.EnumMessage;
import com.calvelio.cashier.entity.events.SubMessageEvent;
import com.calvelio.cashier.entity.output.LoginOutputBean;
import com.calvelio.cashier.guestscreen.ServiceActivity;
import com.calvelio.cashier.manager.UpdateAppManager;
import com.calvelio.cashier.net.core.ApiRequester;
import com.calvelio.cashier.net.output.BaseWrapOutput;
import com.calvelio.cashier.util.ActivityUtil;
import com.calvelio.cashier.util.AppUtil;
import com.calvelio.cashier.util.CommonUtil;
import com.calvelio.cashier.util.LogUtil;
import com.calvelio.cashier.util.MacCodeHelper;
import com.calvelio.cashier.util.SystemUtil;
import com.calvelio.cashier.util.ToastManager;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class StartActivity extends BaseActivity implements UpdateAppManager.UpdateAppListener {

    /**
     * Stays null until the overlay permission is granted, which is why each lifecycle forward
     * checks it first.
     */
    private ServiceActivity mServiceActivity;
    /**
     * The splash delay; disposed when the screen is left before it ends.
     */
    private Disposable splash;

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mServiceActivity) {
            mServiceActivity.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mServiceActivity) {
            mServiceActivity.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mServiceActivity) {
            mServiceActivity.onDestroy();
        }
        // Disposing the timer stops the routing consumer from opening a screen after this activity
        // is destroyed.
        if (null != splash) {
            splash.dispose();
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_start);
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initView() {
        LogUtil.e("lsq -->", getDeviceInfo());
        EventBus.getDefault().post(new SubMessageEvent(EnumMessage.SHOW_ADVERTISENMENT));

    }

    /**
     * Logs the resolution twice, once from the resource display metrics and once from the window
     * manager's default display.
     */
    public void logScreenSize(Context context) {
        // 获取屏幕的分辨率
        DisplayMetrics metrics1 = context.getResources().getDisplayMetrics();
        int screenWidth = metrics1.widthPixels;
        int screenHeight = metrics1.heightPixels;
        Log.e("lsq -->分辨率1", screenHeight + " -- " + screenWidth);


        //获取屏幕分辨率
        DisplayMetrics metrics2 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics2);
        int screenWidth2 = metrics2.widthPixels;
        int screenHeight2 = metrics2.heightPixels;
        Log.e("lsq -->分辨率", screenHeight2 + " -- " + screenWidth2);


    }

    @Override
    protected void initData() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // The flag is only ever set to false here. When a network exists it is left as it was, not
        // set to true.
        if (info == null) {
            LogUtil.e("lsq  -->", "没有网");
            CommonUtil.isNetWork = false;
        } else {
            LogUtil.e("lsq  -->", "有网");
        }
        logScreenSize(this);

        // Routing continues only from the granted callback or from onActivityResult. The denied
        // callback is empty, so a refusal leaves the user on this screen.
        checkCanDraw();
    }

    /**
     * 检查 附加到其他应用的悬浮权限
     */
    public void checkCanDraw() {
        checkHaveCanDrawOverlays(new PermissionListener() {
            @Override
            public void denied(List<String> deniedPermissions) {
            }

            @Override
            public void granted() {
                //权限通过 第二块屏幕
                if (null == mServiceActivity) {
                    mServiceActivity = ServiceActivity.startPresentationService(StartActivity.this);
                }
                checkHaveInstall();
            }
        });
    }

    public void checkHaveInstall() {
        LogUtil.e("lsq -->getMacCode", MacCodeHelper.getMacCode());
        String projectCode = "";
        LoginOutputBean loginInfo = UserManager.getInstance().getLoginInfo();
        if (loginInfo != null) {
            projectCode = loginInfo.getProject_code();
        }
        // An empty project code skips the upload and the version check and goes to the timed
        // routing. With a code, no network and offline mode off, only a toast appears and the
        // screen stays.
        if (TextUtils.isEmpty(projectCode)) {
            doNext();
        } else if (!CommonUtil.isNetWork) {
            if (ConfigManager.getInstance().getIsOpenOffline()) {
                ActivityUtil.getInstance().toMainActivity(this);
            } else {
                ToastManager.getInstance().shortToast("请检查网络，重新进入程序");
            }
        } else {
            uploadInfo(projectCode);
            UpdateAppManager.getInstance().setUpdateAppListener(this).setContext(this).checkVersion();
        }

    }

    /**
     * Routes one second later on the main thread. With no login info it opens LoginActivity. With
     * login info and offline mode on it opens DownActivity, and otherwise it opens the main
     * screen.
     */
    private void doNext() {
        //闪屏
        Consumer<Long> consumer = new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                if (UserManager.getInstance().getLoginInfo() == null) {
                    ActivityUtil.getInstance().toNextActivity(StartActivity.this, LoginActivity.class);
                } else {
                    if (ConfigManager.getInstance().getIsOpenOffline()) {
                        ActivityUtil.getInstance().toDownActivity(StartActivity.this);
                    } else {
                        ActivityUtil.getInstance().toMainActivity(StartActivity.this);
                    }
                }
            }
        };
        // The subscription is kept in splash so onDestroy can cancel it.
        splash = Flowable.timer(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }

    /**
     * Same collection event as the login screen, except the keys nested in "expand" begin with
     * mobile_ instead of device_.
     */
    private void uploadInfo(String projectCode) {
        ApiRequester<LoginOutputBean> requester = new ApiRequester<LoginOutputBean>() {
            @Override
            protected void onReturnObject(LoginOutputBean loginOutputBean) {

            }

            @Override
            protected void onFail(BaseWrapOutput wrapOutput) {
                super.onFail(wrapOutput);
            }
        };
        Map<String, String> map = new HashMap<>();
        map.put("mobile_brand", SystemUtil.getDeviceBrand());
        map.put("mobile_model", SystemUtil.getSystemModel());
        map.put("mobile_sys_version", SystemUtil.getSystemVersion());
        Map<String, String> postData = new HashMap<>();
        postData.put("event_code", "start_collection");
        // The keyword is built from the stored login info, so project code 123 becomes "QY123".
        postData.put("project_keyword", "QY" + UserManager.getInstance().getLoginInfo().getProject_code());
        postData.put("search_field", "project_code");
        postData.put("app_code", "Qy-Cash-Terminal");
        postData.put("app_version", AppUtil.getVersionName());
        postData.put("app_inside_version", AppUtil.getVersionCode() + "");
        postData.put("device_id", MacCodeHelper.getMacCode());
        postData.put("expand", JSON.toJSONString(map));
        requester.setClassz(LoginOutputBean.class).setActivityContext(this).returnObject().useDebug().setUpDate(true).setPath("client/v1/collection").setPostData(postData).post();
    }


    @Override
    public void noVersion() {
        // Having no newer version leads to the same one-second routing as a start with no project
        // code.
        doNext();
    }

    @Override
    public void cancelUpdate() {
        // Cancelling the update closes the screen and leaves the stored login info untouched.
        finish();
    }

    @Override
    public void downloadApp() {
    }

    @Override
    public void netError() {
        // A network error during the version check still routes onward instead of blocking
        // startup.
        doNext();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 repeats checkHaveInstall's routing without the network check. REQUEST_CODE_OVERLAY
        // follows the same path as a granted overlay permission.
        switch (requestCode) {
            case 101:
                LogUtil.e("lsq -->getMacCode2", MacCodeHelper.getMacCode());
                String projectCode = "";
                LoginOutputBean loginInfo = UserManager.getInstance().getLoginInfo();
                if (loginInfo != null) {
                    projectCode = loginInfo.getProject_code();
                }
                if (TextUtils.isEmpty(projectCode)) {
                    doNext();
                } else {
                    uploadInfo(projectCode);
                    UpdateAppManager.getInstance().setUpdateAppListener(this).setContext(this).checkVersion();
                }
                break;

            case REQUEST_CODE_OVERLAY:
                if (null == mServiceActivity) {
                    mServiceActivity = ServiceActivity.startPresentationService(StartActivity.this);
                }
                checkHaveInstall();
                break;
            default:
                break;
        }
    }

    /**
     * 获取设备的相关信息
     */
    public String getDeviceInfo() {
        // Builds one labelled line per Build field, each ending in a newline. initView writes the
        // result to the log.
        StringBuffer sb = new StringBuffer();
        sb.append("主板： " + android.os.Build.BOARD + "\n");
        sb.append("系统启动程序版本号： " + android.os.Build.BOOTLOADER + "\n");
        sb.append("系统定制商：" + android.os.Build.BRAND + "\n");
        sb.append("cpu指令集： " + android.os.Build.CPU_ABI + "\n");
        sb.append("cpu指令集2 " + android.os.Build.CPU_ABI2 + "\n");
        sb.append("设置参数： " + android.os.Build.DEVICE + "\n");
        sb.append("显示屏参数：" + android.os.Build.DISPLAY + "\n");
        sb.append("无线电固件版本：" + android.os.Build.getRadioVersion() + "\n");
        sb.append("硬件识别码：" + android.os.Build.FINGERPRINT + "\n");
        sb.append("硬件名称：" + android.os.Build.HARDWARE + "\n");
        sb.append("HOST: " + android.os.Build.HOST + "\n");
        sb.append("修订版本列表：" + android.os.Build.ID + "\n");
        sb.append("硬件制造商：" + android.os.Build.MANUFACTURER + "\n");
        sb.append("版本：" + android.os.Build.MODEL + "\n");
        sb.append("硬件序列号：" + android.os.Build.SERIAL + "\n");
        sb.append("手机制造商：" + android.os.Build.PRODUCT + "\n");
        sb.append("描述Build的标签：" + android.os.Build.TAGS + "\n");
        sb.append("TIME: " + android.os.Build.TIME + "\n");
        sb.append("builder类型：" + android.os.Build.TYPE + "\n");
        sb.append("USER: " + android.os.Build.USER + "\n");

        return sb.toString();
    }
}
