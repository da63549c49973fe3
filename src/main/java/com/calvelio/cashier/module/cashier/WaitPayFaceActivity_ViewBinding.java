/*
 * Fills the price, error, avatar, name and confirm-button fields of a WaitPayFaceActivity and
 * sends taps on both the confirm and recall buttons to its onViewClicked(View), which branches on
 * the view id. unbind() nulls those five fields, removes both listeners and throws if called a
 * second time.
 */
package com.calvelio.cashier.module.cashier;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvelio.cashier.R;

public class WaitPayFaceActivity_ViewBinding implements Unbinder {
  private WaitPayFaceActivity target;

  private View sureView;

  private View recallView;

  @UiThread
  public WaitPayFaceActivity_ViewBinding(WaitPayFaceActivity target) {
    // The decor view is the search root, so the activity's layout must be set before binding or
    // the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WaitPayFaceActivity_ViewBinding(final WaitPayFaceActivity target, View source) {
    this.target = target;

    View view;
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvErrorInfo = Utils.findRequiredViewAsType(source, R.id.tv_error_info, "field 'tvErrorInfo'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // The confirm button is both a field and a click source, so it is looked up untyped, checked
    // as a TextView, and also kept in sureView for unbind().
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onViewClicked'");
    target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The recall button has no activity field; recallView is the only reference used later to
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.tv_recall, "method 'onViewClicked'");
    recallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WaitPayFaceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPrice = null;
    target.tvErrorInfo = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.tvSure = null;

    // Listeners come off through sureView and recallView because target.tvSure was already nulled
    // and the recall button never had a field.
    sureView.setOnClickListener(null);
    sureView = null;
    recallView.setOnClickListener(null);
    recallView = null;
  }
}
