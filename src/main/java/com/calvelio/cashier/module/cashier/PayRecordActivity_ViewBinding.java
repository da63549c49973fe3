/*
 * Connects PayRecordActivity's annotated fields to their views by id and routes clicks on the back
 * button to onViewClicked. The one-argument constructor looks the views up under the activity
 * window's decor view. unbind clears the fields and the listener and may run only once.
 */
package com.calvelio.cashier.module.cashier;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvelio.cashier.R;

public class PayRecordActivity_ViewBinding implements Unbinder {
  private PayRecordActivity target;

  /**
   * Kept so unbind can remove the click listener it set on the back button.
   */
  private View view7f0700cd;

  @UiThread
  public PayRecordActivity_ViewBinding(PayRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayRecordActivity_ViewBinding(final PayRecordActivity target, View source) {
    this.target = target;

    View view;
    target.tvReceiveRecord = Utils.findRequiredViewAsType(source, R.id.tv_receive_record, "field 'tvReceiveRecord'", TextView.class);
    target.reclerview = Utils.findRequiredViewAsType(source, R.id.reclerview, "field 'reclerview'", RecyclerView.class);
    target.tvTatalMoney = Utils.findRequiredViewAsType(source, R.id.tv_tatal_money, "field 'tvTatalMoney'", TextView.class);
    target.tvTotalNum = Utils.findRequiredViewAsType(source, R.id.tv_total_num, "field 'tvTotalNum'", TextView.class);
    target.tvSubsidy = Utils.findRequiredViewAsType(source, R.id.tv_subsidy, "field 'tvSubsidy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_finish, "method 'onViewClicked'");
    view7f0700cd = view;
    // Debouncing listener, so rapid repeated taps do not call onViewClicked several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PayRecordActivity target = this.target;
    // target doubles as the bound flag: a second unbind finds it already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvReceiveRecord = null;
    target.reclerview = null;
    target.tvTatalMoney = null;
    target.tvTotalNum = null;
    target.tvSubsidy = null;

    view7f0700cd.setOnClickListener(null);
    view7f0700cd = null;
  }
}
