/*
 * Butter Knife binding for ChangeMealTimeActivity. It finds the RecyclerView and the cancel and
 * confirm buttons in the given root view. The list goes into the activity's reclerview field,
 * which initData later fills. Both buttons get debouncing listeners that call onViewClicked, where
 * the view id decides between closing and saving. unbind() nulls the field, removes both listeners
 * and throws if called a second time.
 */
package com.calvelio.cashier.module.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvelio.cashier.R;

public class ChangeMealTimeActivity_ViewBinding implements Unbinder {
  private ChangeMealTimeActivity target;

  /**
   * Holds the cancel button only so unbind() can detach its listener; view7f0701a5 serves the
   * confirm button.
   */
  private View view7f070179;

  private View view7f0701a5;

  @UiThread
  public ChangeMealTimeActivity_ViewBinding(ChangeMealTimeActivity target) {
    // Searches the decor view, so the activity must have set its layout before this binding is
    // built.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeMealTimeActivity_ViewBinding(final ChangeMealTimeActivity target, View source) {
    this.target = target;

    View view;
    // The lookup fails with an error naming the field if the layout has no view with this id or it
    // is not a RecyclerView.
    target.reclerview = Utils.findRequiredViewAsType(source, R.id.reclerview, "field 'reclerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    view7f070179 = view;
    // The debouncing listener drops a repeat click that comes before the previous one is handled,
    // so confirm saves and finishes once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onViewClicked'");
    view7f0701a5 = view;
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
    ChangeMealTimeActivity target = this.target;
    // After the first unbind() target is null, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reclerview = null;

    view7f070179.setOnClickListener(null);
    view7f070179 = null;
    view7f0701a5.setOnClickListener(null);
    view7f0701a5 = null;
  }
}
