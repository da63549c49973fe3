/*
 * Binds one row of today's payment records. The payer is shown by job number or by name, depending
 * on the job-number setting. The subsidy column is shown only when the logged-in restaurant has
 * allowance turned on, matching the table header. Price, receivable and time are copied as they
 * are given.
 */
package com.calvelio.cashier.adapter;

import com.calvelio.cashier.R;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.base.UserManager;
import com.calvelio.cashier.entity.output.LoginOutputBean;
import com.calvelio.cashier.entity.output.QuickPayRecordOutputBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 今日收款记录：付款人、应收、补贴（与表头一样只在开启补贴时显示）、实付、时间
 */
public class QuickPayRecordAdapter extends BaseQuickAdapter<QuickPayRecordOutputBean.Record, BaseViewHolder> {

    public QuickPayRecordAdapter(List<QuickPayRecordOutputBean.Record> data) {
        super(R.layout.item_quick_pay_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuickPayRecordOutputBean.Record item) {
        // The login info and the job-number setting are read again for every bound row. A change
        // to either shows up on the next refresh without rebuilding the adapter.
        LoginOutputBean loginInfo = UserManager.getInstance().getLoginInfo();
        String name = ConfigManager.getInstance().getIsOpenJobNumber()
                ? helper.itemView.getContext().getString(R.string.item_job_number, item.getJob_number())
                : item.getUser_name();
        helper.setText(R.id.tv_name, name)
                .setText(R.id.tv_price, item.getPrice())
                .setText(R.id.tv_subsidy, item.getMeal_allowance())
                .setGone(R.id.tv_subsidy, loginInfo == null || !"1".equals(loginInfo.getIs_open_allowance()))
                .setText(R.id.tv_receivable, item.getReceivable())
                .setText(R.id.tv_time, item.getGmt_created());
    }
}
