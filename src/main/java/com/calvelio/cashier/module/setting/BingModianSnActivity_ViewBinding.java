/*
 * Butter Knife binding for BingModianSnActivity. It finds the input and the two buttons in the
 * given root view. The input goes into the activity's edSn field, and both buttons get click
 * listeners that forward to onViewClicked, where the view id picks cancel or confirm. unbind()
 * clears the field and both listeners and may run only once.
 */
package com.calvelio.cashier.module.setting;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvelio.cashier.R;

public class BingModianSnActivity_ViewBinding implements Unbinder {
  private BingModianSnActivity target;

  /**
   * The cancel button is kept so unbind() can remove its listener; view7f0701a5 does the same for
   * the confirm button.
   */
  private View view7f070179;

  private View view7f0701a5;

  @UiThread
  public BingModianSnActivity_ViewBinding(BingModianSnActivity target) {
    // With no root given, the activity's decor view is searched, so the layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BingModianSnActivity_ViewBinding(final BingModianSnActivity target, View source) {
    this.target = target;

    View view;
    target.edSn = Utils.findRequiredViewAsType(source, R.id.ed_sn, "field 'edSn'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    view7f070179 = view;
    // Butter Knife's debouncing listener ignores a second click that arrives before the first is
    // handled, so a double tap on confirm sends one request.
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
    BingModianSnActivity target = this.target;
    // target doubles as the bound flag: it is nulled below, so a second unbind() throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edSn = null;

    view7f070179.setOnClickListener(null);
    view7f070179 = null;
    view7f0701a5.setOnClickListener(null);
    view7f0701a5 = null;
  }
}
