/*
 * Runs the cashier settings screen. initView reads each boolean option from ConfigManager and
 * shows its toggle image as select_yes or select_no. initData fills the header with the time, the
 * restaurant name and the version, and initEvent registers a receiver that refreshes the clock
 * every minute; onDestroy unregisters it. onViewClicked handles every tap: most toggles flip the
 * stored value, save it and repaint from the new value, and some also stop a service, start a data
 * sync or re-evaluate which sections are visible. The quota screen is reached through
 * checkMealTimeList, which first fetches meal times when UserManager holds none.
 */
package com.calvelio.cashier.module.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvelio.cashier.R;
import com.calvelio.cashier.base.BaseActivity;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.base.MyApplication;
import com.calvelio.cashier.base.UserManager;
import com.calvelio.cashier.entity.db.MealTimeBean;
import com.calvelio.cashier.entity.events.EnumMessage;
import com.calvelio.cashier.entity.events.SubMessageEvent;
import com.calvelio.cashier.entity.output.LoginOutputBean;
import com.calvelio.cashier.listeren.ModelManagerListeren;
import com.calvelio.cashier.manager.ModelManager;
import com.calvelio.cashier.manager.SyncDataManager;
import com.calvelio.cashier.net.output.BaseWrapOutput;
import com.calvelio.cashier.service.GetModianLastUserService;
import com.calvelio.cashier.util.ActivityUtil;
import com.calvelio.cashier.util.AppUtil;
import com.calvelio.cashier.util.CommonUtil;
import com.calvelio.cashier.util.ToastManager;
import com.calvelio.cashier.view.LoadingDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen whose toggles read and write ConfigManager directly, so a change takes effect as soon as
 * it is tapped, with no save step.
 */
public class SettingActivity extends BaseActivity {

    @BindView(R.id.tv_base_top_time)
    TextView tvBaseTopTime;
    @BindView(R.id.tv_base_top_name)
    TextView tvBaseTopName;
    @BindView(R.id.tv_base_top_meal_times)
    TextView tvBaseTopMealTimes;
    @BindView(R.id.iv_base_top_finish)
    ImageView ivBaseTopFinish;
    @BindView(R.id.iv_is_show_dish_cashier)
    ImageView ivIsShowDishCashier;
    @BindView(R.id.iv_is_show_write_off)
    ImageView ivIsShowWriteOff;
    @BindView(R.id.iv_open_face)
    ImageView ivOpenFace;
    @BindView(R.id.iv_open_scan)
    ImageView ivOpenScan;
    @BindView(R.id.iv_is_skip_sure_face)
    ImageView ivIsSkipSureFace;
    /**
     * Shown or hidden by MyApplication.isUserModianScan(), both at start and after the modian-scan
     * toggle is tapped.
     */
    @BindView(R.id.l_modian)
    LinearLayout lModian;//摩点的设置
    @BindView(R.id.tv_version)
    TextView tvVersion;//版本号
    @BindView(R.id.iv_is_open_job_number)
    ImageView ivIsOpenJobNumber;
    @BindView(R.id.iv_is_open_offline)
    ImageView ivIsOpenOffline;//离线模式
    /**
     * Row holding the modian-scan toggle; it is hidden when the application model is 1.
     */
    @BindView(R.id.ll_is_open_modian_scan)
    LinearLayout llIsOpenModianScan;
    @BindView(R.id.iv_is_open_modian_scan)
    ImageView ivIsOpenModianScan;//是否扫摩点码
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_stting);
    }

    @Override
    protected void initView() {
        // Visibility follows the application-level check rather than any single toggle here; the
        // same check is repeated in the iv_is_open_modian_scan click so the section tracks that
        // toggle.
        if (MyApplication.getMyApplication().isUserModianScan()){
            lModian.setVisibility(View.VISIBLE);
        }else {
            lModian.setVisibility(View.GONE);
        }
        // Only model 1 hides the row; every other value shows it.
        if(MyApplication.getMyApplication().model == 1){
            llIsOpenModianScan.setVisibility(View.GONE);
        }else {
            llIsOpenModianScan.setVisibility(View.VISIBLE);
        }
        // Posted to the default EventBus every time initView runs.
        EventBus.getDefault().post(new SubMessageEvent(EnumMessage.SHOW_ADVERTISENMENT));
        ivBaseTopFinish.setImageResource(R.drawable.top_return);
        // Each toggle image is set from the current stored flag: true gives select_yes, false
        // gives select_no; onViewClicked repaints with the same mapping after a change.
        ivIsShowDishCashier.setBackgroundResource(ConfigManager.getInstance().getIsShowDishCashier() ? R.drawable.select_yes : R.drawable.select_no);//是否展示菜品收银
        ivIsShowWriteOff.setBackgroundResource(ConfigManager.getInstance().getIsShowWriteOff() ? R.drawable.select_yes : R.drawable.select_no);//是否点菜品立刻核销
        ivOpenScan.setBackgroundResource(ConfigManager.getInstance().getIsOpenScan() ? R.drawable.select_yes : R.drawable.select_no);//扫码核销
        ivOpenFace.setBackgroundResource(ConfigManager.getInstance().getIsOpenFace() ? R.drawable.select_yes : R.drawable.select_no);//开启人脸识别
        ivIsSkipSureFace.setBackgroundResource(ConfigManager.getInstance().getIsSkipSureFace() ? R.drawable.select_yes : R.drawable.select_no);//跳过人脸确认
        ivIsOpenJobNumber.setBackgroundResource(ConfigManager.getInstance().getIsOpenJobNumber() ? R.drawable.select_yes : R.drawable.select_no);//开启员工号
        ivIsOpenOffline.setBackgroundResource(ConfigManager.getInstance().getIsOpenOffline() ? R.drawable.select_yes : R.drawable.select_no);//开启离线模式
        // The condition is written negated, but the mapping matches the others: false gives
        // select_no, true gives select_yes.
        ivIsOpenModianScan.setBackgroundResource(!ConfigManager.getInstance().getIsUseModianScan() ? R.drawable.select_no : R.drawable.select_yes);//是否扫摩点码


    }

    @Override
    protected void initData() {
        // Requires UserManager to hold login info, because getRestaurant_name is called on it with
        // no null check.
        LoginOutputBean loginInfo = UserManager.getInstance().getLoginInfo();
        // Uses the same updateTime call as the minute-tick receiver, so the header shows the same
        // format before and after the first tick.
        tvBaseTopTime.setText(updateTime());
        tvBaseTopName.setText(loginInfo.getRestaurant_name());
        tvVersion.setText("V " + AppUtil.getVersionName());
    }

    @Override
    protected boolean initIsOpenKeyboardEvent() {
        return false;
    }

    @Override
    protected void initEvent() {
        // ACTION_TIME_TICK arrives once a minute. ACTION_TIME_CHANGED is also registered, but
        // onReceive only acts on the tick, so a manual clock change shows at the next tick.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        registerReceiver(broadcastReceiver, filter);//注册广播接收器
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering must pair with the registerReceiver call in initEvent; Android throws
        // IllegalArgumentException for a receiver that was never registered.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }

    }

    //监听系统时间
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Other actions, including ACTION_TIME_CHANGED, fall through with no update.
            if (Intent.ACTION_TIME_TICK.equals(action)) {
                tvBaseTopTime.setText(updateTime());
            }
        }
    };

    @OnClick({R.id.iv_base_top_finish, R.id.iv_is_show_dish_cashier, R.id.iv_is_show_write_off, R.id.iv_open_face, R.id.iv_open_scan, R.id.iv_is_skip_sure_face,
            R.id.tv_set_modian_sn, R.id.tv_set, R.id.iv_is_open_job_number,R.id.iv_is_open_offline, R.id.iv_is_open_modian_scan ,R.id.tv_privacy})
    public void onViewClicked(View view) {
        // Each plain toggle case follows one pattern: read the stored flag, negate it, save it,
        // then repaint from the new value. For example, a stored true is saved as false and the
        // image becomes select_no.
        switch (view.getId()) {
            case R.id.iv_base_top_finish:
                finish();
                break;
            case R.id.iv_is_show_dish_cashier:
                boolean isShowDishCashier = !ConfigManager.getInstance().getIsShowDishCashier();
                ConfigManager.getInstance().setIsShowDishCashier(isShowDishCashier);
                ivIsShowDishCashier.setBackgroundResource(!isShowDishCashier ? R.drawable.select_no : R.drawable.select_yes);
                break;
            case R.id.iv_is_show_write_off:
                boolean isShowWriteOff = !ConfigManager.getInstance().getIsShowWriteOff();
                ConfigManager.getInstance().setIsShowWriteOff(isShowWriteOff);
                ivIsShowWriteOff.setBackgroundResource(!isShowWriteOff ? R.drawable.select_no : R.drawable.select_yes);
                break;
            case R.id.iv_open_face:
                boolean isOpenFace = !ConfigManager.getInstance().getIsOpenFace();
                ConfigManager.getInstance().setIsOpenFace(isOpenFace);
                ivOpenFace.setBackgroundResource(!isOpenFace ? R.drawable.select_no : R.drawable.select_yes);
                // Only turning face recognition off touches the service; turning it on does not
                // start it here.
                if (!isOpenFace){//关闭人脸识别时停止服务
                    stopService(new Intent(this, GetModianLastUserService.class));
                }
                break;
            case R.id.tv_privacy:
                startActivity(new Intent(this, PrivacyActivity.class));
                break;
            case R.id.iv_open_scan:
                boolean isOpenScan = !ConfigManager.getInstance().getIsOpenScan();
                ConfigManager.getInstance().setIsOpenScan(isOpenScan);
                ivOpenScan.setBackgroundResource(!isOpenScan ? R.drawable.select_no : R.drawable.select_yes);
                break;
            case R.id.iv_is_skip_sure_face:
                boolean isSkipSureFace = !ConfigManager.getInstance().getIsSkipSureFace();
                ConfigManager.getInstance().setIsSkipSureFace(isSkipSureFace);
                ivIsSkipSureFace.setBackgroundResource(!isSkipSureFace ? R.drawable.select_no : R.drawable.select_yes);
                break;
            case R.id.tv_set_modian_sn:
                // Opens the modian SN screen directly, with no request code, unlike tv_set.
                ActivityUtil.getInstance().toNextActivity(this, BingModianSnActivity.class);
                break;
            case R.id.tv_set:
                // Goes through checkMealTimeList, so the quota screen opens only once meal times
                // are available, with request code 100.
                checkMealTimeList(SetQuotaMoneyActivity.class);
                break;
            case R.id.iv_is_open_job_number:
                boolean isOpenJobNumber = !ConfigManager.getInstance().getIsOpenJobNumber();
                ConfigManager.getInstance().setIsOpenJobNumber(isOpenJobNumber);
                ivIsOpenJobNumber.setBackgroundResource(!isOpenJobNumber ? R.drawable.select_no : R.drawable.select_yes);
                break;
            case R.id.iv_is_open_offline:
                // Returns before the stored flag changes, so offline mode can be neither enabled
                // nor disabled while CommonUtil.isNetWork is false.
                if (!CommonUtil.isNetWork){
                    ToastManager.getInstance().shortToast("没网状态下，不允许开启和关闭离线模式");
                    return;
                }
                boolean isOpenOffline = !ConfigManager.getInstance().getIsOpenOffline();
                ConfigManager.getInstance().setIsOpenOffline(isOpenOffline);
                ivIsOpenOffline.setBackgroundResource(!isOpenOffline ? R.drawable.select_no : R.drawable.select_yes);
               // A sync starts only when switching offline mode on; switching it off just saves
               // the flag.
               if (isOpenOffline){//开启离线,同步一下数据
                   LoadingDialog.getInstance().setContext(this).showLoading("数据同步中。。。");
                   // Progress messages are ignored. Only code 999 counts as completion, showing a
                   // success toast and dismissing the dialog shown just above; other codes leave
                   // the dialog as it is.
                   SyncDataManager.getInstance().setContext(this).setIsShowLoading(true).setListener(new SyncDataManager.SyncDataListener() {
                       @Override
                       public void syncMessage(String message) {
                       }

                       @Override
                       public void syncBack(int code) {
                           if (code ==999){ //同步完成
                               ToastManager.getInstance().shortToast("同步数据成功");
                               LoadingDialog.getInstance().dismissLoading();
                           }
                       }
                   }).startSyncData();
               }

                break;
            case R.id.iv_is_open_modian_scan:
                // After saving, the modian section's visibility is re-checked through the same
                // application-level test used in initView.
                boolean isUseModianScan = !ConfigManager.getInstance().getIsUseModianScan();
                ConfigManager.getInstance().setIsUseModianScan(isUseModianScan);
                ivIsOpenModianScan.setBackgroundResource(!isUseModianScan ? R.drawable.select_no : R.drawable.select_yes);
                if (MyApplication.getMyApplication().isUserModianScan()){
                    lModian.setVisibility(View.VISIBLE);
                }else {
                    lModian.setVisibility(View.GONE);
                }
                break;
        }
    }

    //检查是否已经获取数据 没有就获取数据
    public void checkMealTimeList(Class cls) {
        // A non-null, non-empty cached list opens the target screen at once with request code 100.
        // A null or empty list triggers a fetch through getMealTime.
        if (UserManager.getInstance().getMealTimeList() != null && UserManager.getInstance().getMealTimeList().size() != 0) {
            ActivityUtil.getInstance().toNextActivityForResult(this, cls, 100);
        } else {
            getMealTime(cls);
        }
    }


    //获取数据
    public void getMealTime(Class cls) {
        // The loading dialog is shown before the request, and both callbacks dismiss it.
        LoadingDialog.getInstance().setContext(this).showLoading("请稍等...");
        ModelManager.getInstance().getMealTime(new ModelManagerListeren<List<MealTimeBean>>() {
            @Override
            public void success(List<MealTimeBean> data) {
                LoadingDialog.getInstance().dismissLoading();
                // The returned data is not used directly. Navigation happens only if UserManager's
                // list is non-empty once the call succeeds, with the same request code 100 as
                // checkMealTimeList.
                if (cls != null && UserManager.getInstance().getMealTimeList() != null && UserManager.getInstance().getMealTimeList().size() != 0) {
                    ActivityUtil.getInstance().toNextActivityForResult(SettingActivity.this, cls, 100);
                }
            }

            @Override
            public void fail(BaseWrapOutput wrapOutput) {
                // A failed fetch only closes the dialog; no screen is opened and no message is
                // shown.
                LoadingDialog.getInstance().dismissLoading();
            }
        });
    }


}
