/*
 * Connects ConfrimBtnDialog's fields to the views in its window and routes taps on the cancel,
 * sure and other buttons to onViewClicked through debouncing listeners. The constructor looks up
 * each view by id and throws if one is missing or of the wrong type. unbind undoes this once,
 * clearing the dialog's fields and the click listeners it set.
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

public class ConfrimBtnDialog_ViewBinding implements Unbinder {
  private ConfrimBtnDialog target;

  /**
   * These three are kept so unbind can remove the click listeners after the dialog's own fields
   * have been cleared.
   */
  private View cancelTvView;
  private View otherTvView;
  private View subTvView;

  @UiThread
  public ConfrimBtnDialog_ViewBinding(ConfrimBtnDialog target) {
    // Searches from the dialog window's decor view, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfrimBtnDialog_ViewBinding(final ConfrimBtnDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not a TextView. The
    // description string names the field in that error.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.contentTv, "field 'contentTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancelTv, "field 'cancelTv' and method 'onViewClicked'");
    target.cancelTv = Utils.castView(view, R.id.cancelTv, "field 'cancelTv'", TextView.class);
    cancelTvView = view;
    // DebouncingOnClickListener ignores taps that follow before it is re-enabled on the main
    // thread, so a fast double tap usually reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.subTv, "field 'subTv' and method 'onViewClicked'");
    target.subTv = Utils.castView(view, R.id.subTv, "field 'subTv'", TextView.class);
    subTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.otherTv, "field 'otherTv' and method 'onViewClicked'");
    target.otherTv = Utils.castView(view, R.id.otherTv, "field 'otherTv'", TextView.class);
    otherTvView = view;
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
    ConfrimBtnDialog target = this.target;
    // Because the first call nulls target, a second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.contentTv = null;
    target.cancelTv = null;
    target.subTv = null;
    target.otherTv = null;

    cancelTvView.setOnClickListener(null);
    cancelTvView = null;
    subTvView.setOnClickListener(null);
    subTvView = null;
    otherTvView.setOnClickListener(null);
    otherTvView = null;
  }
}
