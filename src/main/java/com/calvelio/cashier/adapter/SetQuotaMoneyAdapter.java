/*
 * Lets the user type a fixed amount for each meal period. Each row's EditText writes its text back
 * into its MealTimeBean. The caller later saves the whole list, so the beans hold the edited
 * values. The watcher attached to a reused EditText is kept in the view's tag so that it can be
 * detached on rebind.
 */
package com.calvelio.cashier.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.calvelio.cashier.R;
import com.calvelio.cashier.entity.db.MealTimeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 设置各餐次的定额：输入直接写回 bean 的 quotaMoney，确定时整表保存
 */
public class SetQuotaMoneyAdapter extends BaseQuickAdapter<MealTimeBean, BaseViewHolder> {

    public SetQuotaMoneyAdapter(List<MealTimeBean> data) {
        super(R.layout.item_set_quota_money, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MealTimeBean item) {
        helper.setText(R.id.tv_name, item.getName());
        EditText edQuotaMoney = helper.getView(R.id.ed_quota_money);
        // 复用的输入框先摘掉上一个 bean 的监听，再填值
        TextWatcher old = (TextWatcher) edQuotaMoney.getTag();
        if (old != null) {
            edQuotaMoney.removeTextChangedListener(old);
        }
        // The text is set while no watcher is attached, so binding does not itself mark the bean
        // as edited.
        edQuotaMoney.setText(item.getQuotaMoney());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke stores the raw text, including an empty string. Checking that
                // the amount is a valid number is left to the code that saves the list.
                item.setQuotaMoney(s.toString());
            }
        };
        edQuotaMoney.addTextChangedListener(watcher);
        // The tag is how the next bind of this reused view finds the watcher to remove.
        edQuotaMoney.setTag(watcher);
    }
}
