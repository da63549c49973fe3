/*
 * Connects EditDishNumDialog's title, input and keyboard fields to views in its window by id. Taps
 * on the cancel and confirm buttons are sent to onViewClicked through debouncing click listeners.
 * Cancel and confirm are looked up only to attach their listeners, so the dialog has no fields for
 * them. unbind clears the three fields and those two listeners, and it works only once.
 */
package com.calvelio.cashier.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvelio.cashier.R;

public class EditDishNumDialog_ViewBinding implements Unbinder {
  private EditDishNumDialog target;

  /**
   * Held only so that unbind can detach the listeners set on these two buttons.
   */
  private View cancelView;
  private View confirmView;

  @UiThread
  public EditDishNumDialog_ViewBinding(EditDishNumDialog target) {
    // Searches from the window's decor view, so the content view must already be set, as it is in
    // onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditDishNumDialog_ViewBinding(final EditDishNumDialog target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvInputNum = Utils.findRequiredViewAsType(source, R.id.tv_input_num, "field 'tvInputNum'", TextView.class);
    target.keyboardChangeGood = Utils.findRequiredViewAsType(source, R.id.keyboard_change_good, "field 'keyboardChangeGood'", NumberKeyboard.class);
    // findRequiredView throws if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
    confirmView = view;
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
    EditDishNumDialog target = this.target;
    // Guards against a second unbind, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvInputNum = null;
    target.keyboardChangeGood = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
