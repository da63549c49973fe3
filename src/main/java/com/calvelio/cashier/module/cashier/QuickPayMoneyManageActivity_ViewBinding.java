/*
 * Connects QuickPayMoneyManageActivity's recycler view by id and sends clicks on both the cancel
 * and save buttons to the same onViewClicked(View). The clicked view is passed on so the activity
 * can pick the branch by its id. unbind clears the field and both listeners and throws on a second
 * call.
 */
package com.calvelio.cashier.module.cashier;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvelio.cashier.R;

public class QuickPayMoneyManageActivity_ViewBinding implements Unbinder {
  private QuickPayMoneyManageActivity target;

  /**
   * The two button views are kept so unbind can detach their listeners.
   */
  private View view7f070179;

  private View view7f07019c;

  @UiThread
  public QuickPayMoneyManageActivity_ViewBinding(QuickPayMoneyManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuickPayMoneyManageActivity_ViewBinding(final QuickPayMoneyManageActivity target,
      View source) {
    this.target = target;

    View view;
    target.reclerview = Utils.findRequiredViewAsType(source, R.id.reclerview, "field 'reclerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    view7f070179 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view through, because onViewClicked switches on its id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onViewClicked'");
    view7f07019c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuickPayMoneyManageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reclerview = null;

    view7f070179.setOnClickListener(null);
    view7f070179 = null;
    view7f07019c.setOnClickListener(null);
    view7f07019c = null;
  }
}
