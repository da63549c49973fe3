/*
 * Lets the user edit the preset amounts in place. Each row's EditText writes its text straight
 * back into its bean. A row whose money is "-1" is drawn as an add tile with no editor and no
 * delete icon. Because rows are reused, the watcher attached to an EditText is stored in that
 * view's tag, so it can be detached before the view is bound to another bean.
 */
package com.calvelio.cashier.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.calvelio.cashier.R;
import com.calvelio.cashier.entity.QuickPayMoneyBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 快捷金额管理：每格一个可编辑金额和删除按钮 iv；金额为 "-1" 的格子是“添加”格。
 * 输入直接写回 bean 的 money，保存时读取。
 */
public class QuickPayMoneyManageAdapter extends BaseQuickAdapter<QuickPayMoneyBean, BaseViewHolder> {

    public QuickPayMoneyManageAdapter(List<QuickPayMoneyBean> data) {
        super(R.layout.item_quick_pay_money_manage, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final QuickPayMoneyBean item) {
        boolean isAdd = "-1".equals(item.getMoney());
        // setGone(id, true) shows the view, so the add tile shows only tv_add. Amount rows show
        // the editor and the delete icon, whose clicks go to the child-click listener.
        helper.setGone(R.id.tv_add, !isAdd)
                .setGone(R.id.ed_money, isAdd)
                .setGone(R.id.iv, isAdd)
                .addOnClickListener(R.id.iv);
        EditText edMoney = helper.getView(R.id.ed_money);
        // 复用的输入框先摘掉上一个 bean 的监听，再填值
        TextWatcher old = (TextWatcher) edMoney.getTag();
        if (old != null) {
            edMoney.removeTextChangedListener(old);
        }
        if (isAdd) {
            // The old watcher has already been removed. Clearing the tag stops the next bind from
            // removing it a second time, and the add tile gets no watcher, so nothing is written
            // into the "-1" bean.
            edMoney.setTag(null);
            return;
        }
        // 新加的格子金额为 "0"，显示为空等待输入
        boolean isEmptyNew = item.isNew() && "0".equals(item.getMoney());
        // The text is set while no watcher is attached, so filling the field neither overwrites
        // the previous bean nor echoes back into this one.
        edMoney.setText(isEmptyNew ? "" : item.getMoney());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit stores the raw text, which may be empty or not a valid number. Whoever
                // saves the list has to check the money strings.
                item.setMoney(s.toString());
            }
        };
        edMoney.addTextChangedListener(watcher);
        edMoney.setTag(watcher);
        if (isEmptyNew) {
            // Only a freshly added, still-zero amount takes focus. Rebinding other rows therefore
            // does not move the cursor.
            edMoney.requestFocus();
        }
    }
}
