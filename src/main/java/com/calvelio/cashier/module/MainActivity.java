/*
 * Runs the cashier home screen. It shows the restaurant name, a clock that updates on each minute
 * tick and the current meal time. It offers a tab list, top buttons for meal-time change, logout,
 * exit and data sync, and an app-wide floating write-off button shown or hidden by config. Every
 * cashier or write-off entry needs a chosen meal time; without one it first opens the meal-time
 * page with request code 100 and remembers the tapped entry in clickBtn, so onActivityResult can
 * repeat that tap. At start it also asks for permission to open attached USB devices, unless the
 * application reports scan mode.
 */
package com.calvelio.cashier.module;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvelio.cashier.R;
import com.calvelio.cashier.adapter.MainTabAdapter;
import com.calvelio.cashier.base.BaseActivity;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.base.MyApplication;
import com.calvelio.cashier.base.UserManager;
import com.calvelio.cashier.constants.ConstantValue;
import com.calvelio.cashier.entity.MainTabBean;
import com.calvelio.cashier.entity.db.MealTimeBean;
import com.calvelio.cashier.entity.events.EnumMessage;
import com.calvelio.cashier.entity.events.SubMessageEvent;
import com.calvelio.cashier.entity.output.LoginOutputBean;
import com.calvelio.cashier.listeren.ModelManagerListeren;
import com.calvelio.cashier.manager.MealTimeManager;
import com.calvelio.cashier.manager.ModelManager;
import com.calvelio.cashier.manager.SyncDataManager;
import com.calvelio.cashier.module.cashier.CustomCashierActivity;
import com.calvelio.cashier.module.cashier.DishCashierActivity;
import com.calvelio.cashier.module.cashier.QuotaCashierActivity;
import com.calvelio.cashier.module.setting.ChangeMealTimeActivity;
import com.calvelio.cashier.module.setting.SetQuotaMoneyActivity;
import com.calvelio.cashier.module.setting.SettingActivity;
import com.calvelio.cashier.module.start.LoginActivity;
import com.calvelio.cashier.module.start.StartActivity;
import com.calvelio.cashier.module.writeoff.WriteOffActivity;
import com.calvelio.cashier.net.output.BaseWrapOutput;
import com.calvelio.cashier.service.OrderUploadService;
import com.calvelio.cashier.util.ActivityUtil;
import com.calvelio.cashier.util.CommonUtil;
import com.calvelio.cashier.util.LogUtil;
import com.calvelio.cashier.util.ToastManager;
import com.calvelio.cashier.view.LoadingDialog;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity {
    @BindView(R.id.reclerview)
    RecyclerView recyclerView;
    private MainTabAdapter mAdapter;
    @BindView(R.id.iv_base_top_change)
    ImageView ivBaseTopChange;
    @BindView(R.id.iv_base_top_log_out)
    ImageView ivBaseTopLogOut;
    @BindView(R.id.iv_base_top_finish)
    ImageView ivBaseTopFinish;
    @BindView(R.id.iv_base_top_upload)
    ImageView ivBaseTopUpload;
    @BindView(R.id.tv_base_top_meal_times)
    TextView tvBaseTopMealTimes;
    @BindView(R.id.tv_base_top_time)
    TextView tvBaseTopTime;
    @BindView(R.id.tv_base_top_name)
    TextView tvBaseTopName;
    private List<MainTabBean> list = new ArrayList<>();
    private String clickBtn;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_main_two);
    }

    @Override
    public void onNetChange() {
        // The upload button appears only when offline mode is enabled and the network flag is up;
        // onResume applies the same rule when the screen returns.
        ivBaseTopUpload.setVisibility(ConfigManager.getInstance().getIsOpenOffline() && CommonUtil.isNetWork ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a chosen meal time the label keeps its previous text instead of failing on a
        // null bean.
        if (UserManager.getInstance().getMealTimeBean() != null)
            tvBaseTopMealTimes.setText(UserManager.getInstance().getMealTimeBean().getName());
        // The tab list and its adapter are rebuilt on every resume.
        setList();
        EventBus.getDefault().post(new SubMessageEvent(EnumMessage.SHOW_ADVERTISENMENT));
        boolean isShowWriteOff = ConfigManager.getInstance().getIsShowWriteOff();
        // The floating view is found by its tag. Config on and no view creates it, config on with
        // a view shows it, config off with a view hides it, and config off with no view does
        // nothing.
        View appFloatView = EasyFloat.getAppFloatView(ConstantValue.WRITEOFF);
        if (isShowWriteOff) {
            if (appFloatView == null) {
                creatFloatView();
            } else {
                EasyFloat.showAppFloat(ConstantValue.WRITEOFF);
            }
        } else {
            if (appFloatView != null) {
                EasyFloat.hideAppFloat(ConstantValue.WRITEOFF);
            }
        }
        ivBaseTopUpload.setVisibility(ConfigManager.getInstance().getIsOpenOffline() && CommonUtil.isNetWork ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initView() {
        ivBaseTopChange.setImageResource(R.drawable.top_change);
        ivBaseTopLogOut.setImageResource(R.drawable.top_login_out);
        ivBaseTopFinish.setImageResource(R.drawable.top_finish);
        ivBaseTopUpload.setImageResource(R.drawable.upload);
        // The USB permission flow runs only when isUserModianScan is false, and only once, from
        // initView.
        if (!MyApplication.instance.isUserModianScan()) {
            openUsbDevice();
        }
        OrderUploadService.startServer();
    }

    public void creatFloatView() {
        // Built on the application context and shown only while the app is in the foreground. It
        // sits on the right edge 200 px down, cannot be dragged, and is filtered out on
        // StartActivity and LoginActivity.
        EasyFloat.with(MyApplication.instance).setLayout(R.layout.view_float).setShowPattern(ShowPattern.FOREGROUND)
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setTag(ConstantValue.WRITEOFF).setDragEnable(false).hasEditText(false)
                .setGravity(Gravity.RIGHT, 0, 200)
                .setFilter(StartActivity.class, LoginActivity.class)
                .registerCallbacks(new OnFloatCallbacks() {
                            @Override
                            public void createdResult(boolean isCreated, String msg, View view) {
                                // The view can be null when creation fails, and then no click
                                // handler is attached. A tap while WriteOffActivity is already
                                // current is ignored, so the page is not opened twice.
                                if (view != null) {
                                    LinearLayout button = view.findViewById(R.id.ll_box);
                                    button.setOnClickListener(
                                            view1 -> {
                                                if (ActivityUtil.getInstance().getCurrentActivity() instanceof WriteOffActivity) return;
                                                toWriteOffActivity();
                                            }
                                    );
                                }
                            }

                            @Override
                            public void dismiss() {

                            }

                            @Override
                            public void drag(View view, MotionEvent motionEvent) {
                            }

                            @Override
                            public void dragEnd(View view) {

                            }

                            @Override
                            public void hide(View view) {

                            }

                            @Override
                            public void show(View view) {
                            }

                            @Override
                            public void touchEvent(View view, MotionEvent motionEvent) {

                            }
                        }
                ).show();
    }

    public void toWriteOffActivity() {
        // clickBtn is set before the meal-time check so that, after a meal time is chosen,
        // onActivityResult calls this method again.
        clickBtn = "writeOff";
        if (UserManager.getInstance().getMealTimeBean() == null) {
            checkMealTimeList(ChangeMealTimeActivity.class);
        } else {
            // Write-off is started without a request code, so its closing never reaches
            // onActivityResult.
            startActivity(new Intent(this, WriteOffActivity.class));
        }
    }

    private void setList() {
        // Clearing first keeps repeated resumes from adding the same tabs again.
        list.clear();
        list.add(new MainTabBean(1, getResources().getString(R.string.custom_cashier), R.drawable.home_custom));
        list.add(new MainTabBean(3, getResources().getString(R.string.set), R.drawable.home_set));
        mAdapter = new MainTabAdapter(list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Dispatch goes by each tab's type value, not by its position, so reordering tabs
                // keeps their actions.
                switch (list.get(position).getType()) {
                    case 1:
                        clickCustom();
                        break;
                    case 2:
                        clickQuota();
                        break;
                    case 3:
                        ActivityUtil.getInstance().toNextActivity(MainActivity.this, SettingActivity.class);
                        break;
                    case 4:
                        clickDish();
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Assumes a stored login here; a null login info would fail on the restaurant name.
        LoginOutputBean loginOutputBean = UserManager.getInstance().getLoginInfo();
        tvBaseTopTime.setText(updateTime());
        tvBaseTopName.setText(loginOutputBean.getRestaurant_name());
        // Passing null only prefetches the meal-time list; no page is opened when it arrives.
        getMealTime(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        // Set only where the USB permission receiver is registered.
        if (mUsbManager != null) {
            unregisterReceiver(mUsbPermissionActionReceiver);
        }
    }

    @Override
    protected void initEvent() {
        IntentFilter filter = new IntentFilter();
        // ACTION_TIME_TICK is delivered every minute only to receivers registered at runtime,
        // which is why this is registered in code.
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        registerReceiver(broadcastReceiver, filter);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                tvBaseTopTime.setText(updateTime());
            } else if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
            }
        }
    };

    @OnClick({R.id.iv_base_top_change, R.id.iv_base_top_log_out, R.id.iv_base_top_finish,
            R.id.iv_base_top_upload})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_base_top_change:
                // Clearing clickBtn means a return from the meal-time page started here does not
                // go on into a cashier page.
                clickBtn = "";
                checkMealTimeList(ChangeMealTimeActivity.class);
                break;
            case R.id.iv_base_top_log_out:
                // Logout clears the login, the chosen meal time and the meal-time list and table
                // before opening login, as at a fresh start. finish() keeps back from returning here.
                UserManager.getInstance().setLoginInfo(null);
                MealTimeManager.getInstance().clearTable();
                ActivityUtil.getInstance().toLoginActivity(this);
                finish();
                break;
            case R.id.iv_base_top_finish:
                ActivityUtil.getInstance().exitSystem();
                break;
            case R.id.iv_base_top_upload:
                // Only syncBack status 999 shows the success toast and closes the loading dialog
                // here; other statuses do neither.
                LoadingDialog.getInstance().setContext(this).showLoading("数据同步中。。。");
                SyncDataManager.getInstance().setContext(this).setIsShowLoading(true).setListener(new SyncDataManager.SyncDataListener() {
                    @Override
                    public void syncMessage(String message) {

                    }

                    @Override
                    public void syncBack(int status) {
                        if (status == 999) {
                            ToastManager.getInstance().shortToast("同步数据成功");
                            LoadingDialog.getInstance().dismissLoading();
                        }
                    }
                }).startSyncData();
                break;
        }
    }

    public void checkMealTimeList(Class clz) {
        // A null or empty cached list is fetched first and the page opens after the fetch; a
        // non-empty list opens the page at once, with request code 100.
        if (UserManager.getInstance().getMealTimeList() == null || UserManager.getInstance().getMealTimeList().size() == 0) {
            getMealTime(clz);
        } else {
            ActivityUtil.getInstance().toNextActivityForResult(this, clz, 100);
        }
    }

    public void getMealTime(Class clz) {
        // The loading dialog is closed on both success and failure.
        LoadingDialog.getInstance().setContext(this).showLoading("请稍等...");
        ModelManager.getInstance().getMealTime(new ModelManagerListeren<List<MealTimeBean>>() {
            @Override
            public void success(List<MealTimeBean> mealTimeBeans) {
                LoadingDialog.getInstance().dismissLoading();
                // The page opens only when a target was given and the cached list is non-empty
                // after the fetch. A failed fetch or an empty list opens nothing.
                if (clz != null) {
                    List<MealTimeBean> mealTimeList = UserManager.getInstance().getMealTimeList();
                    if (mealTimeList != null && mealTimeList.size() != 0) {
                        ActivityUtil.getInstance().toNextActivityForResult(MainActivity.this, clz, 100);
                    }
                }
            }

            @Override
            public void fail(BaseWrapOutput baseWrapOutput) {
                LoadingDialog.getInstance().dismissLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is shared by the meal-time, quota and cashier pages, and a result
        // without data is ignored. Example: tapping custom with no meal time sets clickBtn to
        // "custom" and opens ChangeMealTimeActivity. If that page returns data, clickCustom runs
        // again, now finds a meal time and opens CustomCashierActivity. A cashier page that
        // returns data repeats its tap in the same way.
        if (requestCode == 100 && data != null) {
            if (!TextUtils.isEmpty(clickBtn)) {
                if (clickBtn.equals("custom")) {
                    clickCustom();
                } else if (clickBtn.equals("quota")) {
                    clickQuota();
                } else if (clickBtn.equals("dish")) {
                    clickDish();
                } else if (clickBtn.equals("writeOff")) {
                    toWriteOffActivity();
                }
            }
        }
    }

    /**
     * 自定义收银
     */
    public void clickCustom() {
        clickBtn = "custom";
        if (UserManager.getInstance().getMealTimeBean() == null) {
            checkMealTimeList(ChangeMealTimeActivity.class);
        } else {
            ActivityUtil.getInstance().toNextActivityForResult(this, CustomCashierActivity.class, 100);
        }
    }

    public void clickQuota() {
        clickBtn = "quota";
        if (UserManager.getInstance().getMealTimeBean() == null) {
            checkMealTimeList(ChangeMealTimeActivity.class);
        } else {
            // Quota cashier also needs quota money on the meal time; when it is empty the
            // quota-setting page opens first, and onActivityResult repeats the tap.
            if (TextUtils.isEmpty(UserManager.getInstance().getMealTimeBean().getQuotaMoney())) {
                checkMealTimeList(SetQuotaMoneyActivity.class);
            } else {
                ActivityUtil.getInstance().toNextActivityForResult(this, QuotaCashierActivity.class, 100);
            }
        }
    }

    public void clickDish() {
        clickBtn = "dish";
        if (UserManager.getInstance().getMealTimeBean() == null) {
            checkMealTimeList(ChangeMealTimeActivity.class);
        } else {
            // Both branches end at DishCashierActivity; an empty quota money only routes it
            // through checkMealTimeList, which may fetch the meal-time list first.
            if (TextUtils.isEmpty(UserManager.getInstance().getMealTimeBean().getQuotaMoney())) {
                checkMealTimeList(DishCashierActivity.class);
            } else {
                ActivityUtil.getInstance().toNextActivityForResult(this, DishCashierActivity.class, 100);
            }
        }
    }

    UsbManager mUsbManager;
    /**
     * Used both for the PendingIntent and for the receiver's filter, so the two must stay equal
     * for the grant result to arrive.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

    private void openUsbDevice() {
        LogUtil.e("lsq -->", "openUsbDevice");
        tryGetUsbPermission();
    }

    private void tryGetUsbPermission() {
        mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        // The receiver is registered before any request is made, so an answer to the permission
        // dialog is not missed.
        registerReceiver(mUsbPermissionActionReceiver, filter);
        PendingIntent mPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION), 0);
        HashMap<String, UsbDevice> devices = mUsbManager.getDeviceList();
        // Each attached device that already has permission is opened now; for the others the
        // system asks the user, and the answer comes to mUsbPermissionActionReceiver. With no
        // devices attached nothing happens.
        for (UsbDevice device : devices.values()) {
            if (mUsbManager.hasPermission(device)) {
                afterGetUsbPermission(device);
            } else {
                mUsbManager.requestPermission(device, mPermissionIntent);
            }
        }
    }

    private final BroadcastReceiver mUsbPermissionActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            UsbDevice usbDevice;
            if (ACTION_USB_PERMISSION.equals(action)) {
                // Locks on the receiver object itself, so permission results are handled one at a
                // time.
                synchronized (this) {
                    usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // A grant with a device opens it. A denial shows a long toast naming the
                    // device, which prints as null if the extra is missing.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (usbDevice != null) {
                            // call method to set up device communication
                            afterGetUsbPermission(usbDevice);
                        }
                    } else {
                        Toast.makeText(
                                context,
                                "Permission denied for device" + usbDevice,
                                Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        }
    };

    private void afterGetUsbPermission(UsbDevice usbDevice) {
        doYourOpenUsbDevice(usbDevice);
    }

    private void doYourOpenUsbDevice(UsbDevice usbDevice) {
        mUsbManager.openDevice(usbDevice);
    }

    @Override
    protected boolean initIsOpenKeyboardEvent() {
        return false;
    }
}
