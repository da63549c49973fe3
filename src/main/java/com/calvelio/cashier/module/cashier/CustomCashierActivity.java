/*
 * Runs a cashier screen where staff type a custom amount on an on-screen keypad or pick a preset
 * amount from a list, and either choice opens the wait-pay screen. Each keypad callback builds a
 * new string from the text in tvContent and passes it to setPrice. setPrice rejects amounts longer
 * than 8 characters or with more than two decimals, and shows the accepted amount in both the
 * amount view and the unit view. The preset list always ends with a "0" row that opens the preset
 * manager with request code 10, and onActivityResult rebuilds the list from ConfigManager when
 * that screen returns. A receiver registered in initEvent and removed in onDestroy keeps the
 * header clock current. Network changes toggle the offline hint and restart order upload.
 */
package com.calvelio.cashier.module.cashier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvelio.cashier.R;
import com.calvelio.cashier.adapter.QuickPayAdapter;
import com.calvelio.cashier.base.BaseActivity;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.base.MyApplication;
import com.calvelio.cashier.base.UserManager;
import com.calvelio.cashier.entity.QuickPayMoneyBean;
import com.calvelio.cashier.entity.events.EnumMessage;
import com.calvelio.cashier.entity.events.SubMessageEvent;
import com.calvelio.cashier.entity.output.GetModianSnOutputBean;
import com.calvelio.cashier.entity.output.LoginOutputBean;
import com.calvelio.cashier.net.core.ApiRequester;
import com.calvelio.cashier.net.output.BaseWrapOutput;
import com.calvelio.cashier.net.utils.ApiContext;
import com.calvelio.cashier.service.OrderUploadService;
import com.calvelio.cashier.util.ActivityUtil;
import com.calvelio.cashier.util.CommonUtil;
import com.calvelio.cashier.util.MacCodeHelper;
import com.calvelio.cashier.view.KeyBoardView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/*自定义身额*/
public class CustomCashierActivity extends BaseActivity implements KeyBoardView.InputBoardClickLister {

    /**
     * Filled by CustomCashierActivity_ViewBinding. Only the log-out and finish icons get click
     * listeners.
     */
    @BindView(R.id.iv_base_top_change)
    ImageView ivBaseTopChange;
    @BindView(R.id.iv_base_top_log_out)
    ImageView ivBaseTopLogOut;
    @BindView(R.id.iv_base_top_finish)
    ImageView ivBaseTopFinish;
    @BindView(R.id.reclerview)
    RecyclerView reclerview;
    @BindView(R.id.tv_base_top_time)
    TextView tvBaseTopTime;
    @BindView(R.id.tv_base_top_name)
    TextView tvBaseTopName;
    @BindView(R.id.tv_base_top_meal_times)
    TextView tvBaseTopMealTimes;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_content_unit)
    TextView tvContentUnit;
    @BindView(R.id.key_board_view)
    KeyBoardView keyBoardView;
    @BindView(R.id.tv_offline_hint)
    TextView tvOfflineHint;
    /**
     * listQuickMoney is what the adapter shows; its last entry is always the "0" row that the
     * click handler treats as the link to the preset manager.
     */
    private QuickPayAdapter mAdapter;
    private List<QuickPayMoneyBean> listQuickMoney;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_custom_cashier_two);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resets the amount each time the screen comes back, for example after returning from the
        // wait-pay screen.
        setPrice("0");
        if (MyApplication.instance.model == 1) {
            EventBus.getDefault().post(new SubMessageEvent(EnumMessage.SHOW_ADVERTISENMENT));
        }
    }

    @Override
    public void onNetChange() {
        // When online, order upload starts and the hint is hidden. When offline, the hint shows
        // only if offline mode is turned on in ConfigManager.
        if (CommonUtil.isNetWork) {
            OrderUploadService.startServer();
            if (tvOfflineHint.getVisibility() == View.VISIBLE) {
                tvOfflineHint.setVisibility(View.GONE);
            }
        } else {
            tvOfflineHint.setVisibility(ConfigManager.getInstance().getIsOpenOffline() ? View.VISIBLE : View.GONE);

        }

    }

    @Override
    protected void initView() {
        ivBaseTopFinish.setImageResource(R.drawable.top_return);
    }

    @Override
    protected void initData() {
        LoginOutputBean loginInfo = UserManager.getInstance().getLoginInfo();
        tvBaseTopTime.setText(updateTime());
        tvBaseTopName.setText(loginInfo.getRestaurant_name());
        tvBaseTopMealTimes.setText(UserManager.getInstance().getMealTimeBean().getName());
        initAdapter();
        if (MyApplication.instance.isUserModianScan()) {
            getModianSn();
        }
    }

    private void initAdapter() {
        listQuickMoney = ConfigManager.getInstance().getquickPayMoney();
        // A null list from ConfigManager becomes empty, so only the "0" row is shown.
        if (listQuickMoney == null) {
            listQuickMoney = new ArrayList<>();
        }
        listQuickMoney.add(new QuickPayMoneyBean("0"));
        mAdapter = new QuickPayAdapter(listQuickMoney);

        reclerview.setLayoutManager(new LinearLayoutManager(this));
        reclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With saved presets "10" and "20", the list is "10", "20", "0". Position 2 opens
                // QuickPayMoneyManageActivity with request code 10, and position 0 goes to the
                // wait-pay screen with "10".
                if (position == (listQuickMoney.size() - 1)) {
                    ActivityUtil.getInstance().toNextActivityForResult(CustomCashierActivity.this, QuickPayMoneyManageActivity.class, 10);
                } else {
                    ActivityUtil.getInstance().toWaitPayActivity(listQuickMoney.get(position).getMoney(), CustomCashierActivity.this);
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);   //实时监听时间变化广播
        filter.addAction(Intent.ACTION_TIME_CHANGED);   //系统时间被修改的广播
        // The receiver registered here is removed in onDestroy. ACTION_TIME_TICK arrives once a
        // minute and keeps the header time current.
        registerReceiver(broadcastReceiver, filter);
        // Keypad presses come back through clickNum, clickSpot, clickLast, clickClear and
        // clickSure.
        keyBoardView.setLister(this);

    }

    //********时间事件广播********
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_TIME_TICK.equals(action)) {
                tvBaseTopTime.setText(updateTime());
            }
        }
    };

    @Override
    protected boolean initIsOpenKeyboardEvent() {
        return false;
    }

    //注销时间广播监听
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }

    }

    @OnClick({R.id.iv_base_top_log_out, R.id.iv_base_top_finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_base_top_log_out:
                // The log-out icon opens PayRecordActivity; it does not log out.
                ActivityUtil.getInstance().toNextActivity(this, PayRecordActivity.class);
                break;
            case R.id.iv_base_top_finish:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 matches the request made in initAdapter. The list is refilled in place from
        // ConfigManager and the "0" row is added again, so the last-position rule in the click
        // handler still holds.
        if (requestCode == 10) {
            if (data != null) {
                listQuickMoney.clear();
                List<QuickPayMoneyBean> savedMoney = ConfigManager.getInstance().getquickPayMoney();
                if (savedMoney != null) {
                    listQuickMoney.addAll(savedMoney);
                }
                if (listQuickMoney == null) {
                    listQuickMoney = new ArrayList<>();
                }
                listQuickMoney.add(new QuickPayMoneyBean("0"));
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    //输入事件监听
    @Override
    public void clickNum(String text) {
        // Content is at most 8 characters, so result has at most 10 digits and Long.valueOf cannot
        // overflow. For example, "0" plus "00" gives "000", which becomes "0". "0" plus "5" gives
        // "05", and the leading zero is dropped to give "5". "12" plus "00" stays "1200". "0.5"
        // plus "00" gives "0.500", which setPrice rejects for having three decimals.
        String result = tvContent.getText().toString() + text;
        if ((result.equals("00")) || (text.equals("00"))) {
            if (result.indexOf(".") < 0 && Long.valueOf(result) == 0) {
                result = "0";
            }
        }
        if (result.length() == 2 && result.indexOf(".") < 0 && result.substring(0, 1).equals("0")) {
            result = result.substring(1);
        }
        setPrice(result);
    }

    @Override
    public void clickSpot() {
        String spot = ".";
        String text = tvContent.getText().toString();
        // A dot is added only when the text is not empty and has no dot after its first character.
        // For example, "12" becomes "12." and "12.5" is left as is.
        if (text.indexOf(spot) <= 0 && !TextUtils.isEmpty(text)) {
            text = text + spot;
            setPrice(text);
        }
    }

    @Override
    public void clickLast() {
        String text = tvContent.getText().toString();
        // Deleting the last digit shows "0" rather than an empty field, and "12.5" becomes "12.".
        // If the text is empty, nothing happens.
        if (text.length() == 1) {
            text = "0";
        } else if (text.length() != 0) {
            text = text.substring(0, text.length() - 1);
        } else {
            return;
        }
        setPrice(text);
    }

    @Override
    public void clickClear() {
        setPrice("0");
    }

    @Override
    public void clickSure() {
        // Confirm does nothing while the amount is empty or zero, such as "0", "0." or "0.00".
        if (!TextUtils.isEmpty(tvContent.getText().toString()) && new BigDecimal(tvContent.getText().toString()).signum() != 0) {
            // The amount is passed as typed, so a trailing dot such as "12." reaches the wait-pay
            // screen unchanged.
            ActivityUtil.getInstance().toWaitPayActivity(tvContent.getText().toString(), this);
        }
    }

    /**
     * 设置当前输入框的价格
     */

    public void setPrice(String price) {
        // A rejected value returns early and leaves the displayed amount as it was, so the key
        // press has no effect. "123.45" passes (6 − 3 = 3), but "123.456" fails (7 − 3 = 4).
        if (price.length() > 8) {
            return;
        }
        int pointIndex = price.indexOf(".");
        if (pointIndex != -1 && price.length() - pointIndex > 3) {
            return;
        }
        tvContent.setText(price.equals("0") ? "0" : price);
        // The unit view shows the same accepted amount followed by the money string resource.
        tvContentUnit.setText(price + getString(R.string.money));
    }

    /*获取 modian sn*/
    public void getModianSn() {
        // The request runs asynchronously and its result arrives later through these callbacks. On
        // success, a non-null result's sn is stored in ConfigManager. On a NOTBINDMODIANSN
        // failure, the stored sn is set to empty. Any other failure leaves the stored value as it
        // was.
        ApiRequester<GetModianSnOutputBean> requester = new ApiRequester<GetModianSnOutputBean>() {
            @Override
            protected void onReturnObject(GetModianSnOutputBean object) {
                if (object != null) {
                    ConfigManager.getInstance().setModianSn(object.getSn());
                }
            }

            @Override
            protected void onFail(BaseWrapOutput output) {
                super.onFail(output);
                if (output.getCode().equals(ApiContext.NOTBINDMODIANSN)) {
                    ConfigManager.getInstance().setModianSn("");
                }
            }
        };
        HashMap<String, Object> map = new HashMap<>();
        // The device code from MacCodeHelper is sent as the sunmi_sn query parameter.
        map.put("sunmi_sn", MacCodeHelper.getMacCode());
        requester.setClassz(GetModianSnOutputBean.class)
                .setActivityContext(this)
                .useDebug()
                .returnObject()
                .setPath("api/sunmi/get-modian")
                .setQueryParams(map)
                .get();
    }
}
