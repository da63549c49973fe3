/*
 * Binds each recent fixed-amount payer to a row with a display name and a creation time. The name
 * is either the job number, placed into a string resource, or the user name, chosen by the global
 * job-number setting when the row is bound.
 */
package com.calvelio.cashier.adapter;

import com.calvelio.cashier.R;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.entity.output.QuotaPayRecordOutputBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 定额收款最近的付款人：姓名（工号模式下显示工号）和时间
 */
public class QuotaPayRecordAdapter extends BaseQuickAdapter<QuotaPayRecordOutputBean, BaseViewHolder> {

    public QuotaPayRecordAdapter(List<QuotaPayRecordOutputBean> data) {
        super(R.layout.item_quota_pay_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuotaPayRecordOutputBean item) {
        // In job-number mode the user name is never shown, even when a job number is missing.
        String name = ConfigManager.getInstance().getIsOpenJobNumber()
                ? helper.itemView.getContext().getString(R.string.item_job_number, item.getJob_number())
                : item.getUser_name();
        helper.setText(R.id.tv_name, name)
                .setText(R.id.tv_time, item.getGmt_created());
    }
}
