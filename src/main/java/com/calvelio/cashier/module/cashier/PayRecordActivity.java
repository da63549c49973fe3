/*
 * Shows the day's payment records in a paged list, plus the day's total amount and record count
 * returned by the server. initData resets the page, builds the adapter, shows a loading dialog and
 * calls getRecord. Each later page is fetched from the adapter's load-more callback, which
 * increments page before calling getRecord again. A successful response is appended to list, while
 * a failed one rolls page back so the next load-more asks for the same page. The subsidy view is
 * shown only when the logged-in user's allowance flag is "1".
 */
package com.calvelio.cashier.module.cashier;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvelio.cashier.R;
import com.calvelio.cashier.adapter.QuickPayRecordAdapter;
import com.calvelio.cashier.base.BaseActivity;
import com.calvelio.cashier.base.UserManager;
import com.calvelio.cashier.entity.events.EnumMessage;
import com.calvelio.cashier.entity.events.SubMessageEvent;
import com.calvelio.cashier.entity.output.PayRecordOutputBean;
import com.calvelio.cashier.entity.output.QuickPayRecordOutputBean;
import com.calvelio.cashier.net.core.ApiRequester;
import com.calvelio.cashier.net.output.BaseWrapOutput;
import com.calvelio.cashier.util.DateUtil;
import com.calvelio.cashier.util.MacCodeHelper;
import com.calvelio.cashier.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PayRecordActivity extends BaseActivity {
    @BindView(R.id.tv_receive_record)
    TextView tvReceiveRecord;
    @BindView(R.id.reclerview)
    RecyclerView reclerview;
    @BindView(R.id.tv_tatal_money)
    TextView tvTatalMoney;
    @BindView(R.id.tv_total_num)
    TextView tvTotalNum;
    @BindView(R.id.tv_subsidy)
    TextView tvSubsidy;

    private QuickPayRecordAdapter mAdapter;
    /**
     * Holds every record loaded so far across all pages; the load-more check compares its size
     * against page times pageSize.
     */
    private List<QuickPayRecordOutputBean.Record> list = new ArrayList<>();
    private int pageSize = 20;
    private int page = 1;
    /**
     * Filled from the count the server reports; no other line in this class reads it.
     */
    private int totalPage;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_quick_pay_record);
    }

    @Override
    protected void initView() {
        EventBus.getDefault().post(new SubMessageEvent(EnumMessage.SHOW_ADVERTISENMENT));
    }

    @Override
    protected void initData() {
        // Start again from the first page each time data is initialised.
        page = 1;

        initAdapter();
        LoadingDialog.getInstance().setContext(this).showLoading("请稍等。。。");
        getRecord();
        tvReceiveRecord.setText(getString(R.string.receive_record) + "(" + DateUtil.today() + ")");
        // Hidden when no login info is available or the allowance flag is anything other than "1".
        tvSubsidy.setVisibility(UserManager.getInstance().getLoginInfo() != null && UserManager.getInstance().getLoginInfo().getIs_open_allowance().equals("1") ? View.VISIBLE : View.GONE);
    }


    private void initAdapter() {
        mAdapter = new QuickPayRecordAdapter(list);
        reclerview.setLayoutManager(new LinearLayoutManager(this));
        reclerview.setAdapter(mAdapter);
        // Library call that keeps load-more off while the first page does not fill the screen.
        mAdapter.disableLoadMoreIfNotFullPage(reclerview);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A full last page means more may exist. With pageSize 20, page 1 returning 20
                // items gives a size of 20, which equals 1*20, so page 2 is requested. If page 2
                // then brings 15, the size 35 is not 40, so loading ends.
                if (list.size() == page * pageSize) {
                    page = page + 1;
                    getRecord();
                } else {
                    mAdapter.loadMoreEnd(false);
                }
            }
        }, reclerview);


    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected boolean initIsOpenKeyboardEvent() {
        return false;
    }


    @OnClick(R.id.iv_finish)
    public void onViewClicked() {
        finish();
    }

    /**
     * 获取记录
     */
    public void getRecord() {
        ApiRequester<QuickPayRecordOutputBean> requester = new ApiRequester<QuickPayRecordOutputBean>() {
            @Override
            protected void onReturnObject(QuickPayRecordOutputBean data) {
                // An empty page marks the end of the list without adding anything.
                if (data.getList().size() != 0) {
                    list.addAll(data.getList());
                    mAdapter.loadMoreComplete();
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.loadMoreEnd(false);
                }
                // An empty count is treated as "0" before parsing, and the same fallback is used
                // for the total text below.
                totalPage = Integer.valueOf(TextUtils.isEmpty(data.getPageParams().getCount()) ? "0" : data.getPageParams().getCount());
                tvTatalMoney.setText(TextUtils.isEmpty(data.getToday_total_price()) ? "0" : data.getToday_total_price());
                tvTotalNum.setText(getResources().getString(R.string.tatal) + (TextUtils.isEmpty(data.getPageParams().getCount()) ? "0" : data.getPageParams().getCount()) + getResources().getString(R.string.strip));
                LoadingDialog.getInstance().dismissLoading();

            }

            @Override
            protected void onFail(BaseWrapOutput output) {
                super.onFail(output);
                LoadingDialog.getInstance().dismissLoading();
                // Undoes the increment made by the load-more callback so a retry requests the same
                // page again; the first page has nothing to roll back.
                if (page != 1) {
                    page--;
                    mAdapter.loadMoreComplete();
                }

            }
        };

        // Page and page size are sent both in the query string and in the post body, together with
        // the device code from MacCodeHelper.
        HashMap<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("pageSize", pageSize + "");
        params.put("sunmi_sn", MacCodeHelper.getMacCode());

        String path = "api/sunmi/records?page=" + page + "&pageSize=" + pageSize;
        PayRecordOutputBean bean = new PayRecordOutputBean(MacCodeHelper.getMacCode());
        requester
                .setClassz(QuickPayRecordOutputBean.class)
                .setActivityContext(this)
                .useDebug()
                .returnObject()
                .setPath(path)
                .setPostData(params)
                .post();
    }
}
