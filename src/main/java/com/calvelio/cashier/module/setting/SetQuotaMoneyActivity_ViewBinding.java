/*
 * Butter Knife binding for SetQuotaMoneyActivity. It finds the RecyclerView and the cancel and
 * confirm buttons in the given root view. The list goes into the activity's reclerview field,
 * which initAdapter fills later. Both buttons forward clicks through debouncing listeners to
 * onViewClicked, which branches on the view id. unbind() clears the field and both listeners, and
 * a second call throws.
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

public class SetQuotaMoneyActivity_ViewBinding implements Unbinder {
  private SetQuotaMoneyActivity target;

  /**
   * Kept so unbind() can take the listener off the cancel button; view7f0701a5 does the same for
   * confirm.
   */
  private View view7f070179;

  private View view7f0701a5;

  @UiThread
  public SetQuotaMoneyActivity_ViewBinding(SetQuotaMoneyActivity target) {
    // Looks views up in the decor view, so setContentView must have run before this binding is
    // created.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetQuotaMoneyActivity_ViewBinding(final SetQuotaMoneyActivity target, View source) {
    this.target = target;

    View view;
    target.reclerview = Utils.findRequiredViewAsType(source, R.id.reclerview, "field 'reclerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    view7f070179 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onViewClicked'");
    view7f0701a5 = view;
    // Debouncing keeps a fast double tap on confirm from saving the list and finishing twice.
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
    SetQuotaMoneyActivity target = this.target;
    // target is set to null on the first unbind(), so this check makes any later call fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reclerview = null;

    view7f070179.setOnClickListener(null);
    view7f070179 = null;
    view7f0701a5.setOnClickListener(null);
    view7f0701a5 = null;
  }
}
