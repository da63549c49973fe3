/*
 * Butter Knife binder that finds the five text views of the payment-success screen by id and
 * assigns them to the presentation's fields. unbind nulls those fields and may run only once.
 */
package com.calvelio.cashier.guestscreen;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvelio.cashier.R;

public class PaySuccessPresentation_ViewBinding implements Unbinder {
  private PaySuccessPresentation target;

  @UiThread
  public PaySuccessPresentation_ViewBinding(PaySuccessPresentation target) {
    // With no explicit source, the views are looked up under the window's decor view, which holds
    // the inflated guest_pay_success layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaySuccessPresentation_ViewBinding(PaySuccessPresentation target, View source) {
    this.target = target;

    // tvStatu is bound here, but the presentation's setData never writes to it, so it keeps its
    // layout text.
    target.tvStatu = Utils.findRequiredViewAsType(source, R.id.tv_statu, "field 'tvStatu'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvShouldReceive = Utils.findRequiredViewAsType(source, R.id.tv_should_receive, "field 'tvShouldReceive'", TextView.class);
    target.tvSubsidy = Utils.findRequiredViewAsType(source, R.id.tv_subsidy, "field 'tvSubsidy'", TextView.class);
    target.tvActualPayment = Utils.findRequiredViewAsType(source, R.id.tv_actual_payment, "field 'tvActualPayment'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaySuccessPresentation target = this.target;
    // Clearing target first makes any later unbind call fail fast instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStatu = null;
    target.tvName = null;
    target.tvShouldReceive = null;
    target.tvSubsidy = null;
    target.tvActualPayment = null;
  }
}
