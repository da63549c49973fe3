/*
 * Binds the five TextView fields of a ModifyDishNumDialog and routes taps on three of them to its
 * onViewClicked, then undoes both in unbind. The title and message views are only assigned, while
 * the cancel, confirm and other views are also kept here so their listeners can be removed later.
 * unbind clears the dialog's fields and listeners and throws if called a second time.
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

public class ModifyDishNumDialog_ViewBinding implements Unbinder {
  private ModifyDishNumDialog target;

  private View cancelTvView;
  private View subTvView;
  private View otherTvView;

  @UiThread
  public ModifyDishNumDialog_ViewBinding(ModifyDishNumDialog target) {
    // Searches from the window's decor view, so the views are found only after setContentView has
    // installed the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyDishNumDialog_ViewBinding(final ModifyDishNumDialog target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.contentTv, "field 'contentTv'", TextView.class);
    // One lookup serves both the field and the listener; castView throws if the found view is not
    // a TextView.
    view = Utils.findRequiredView(source, R.id.cancelTv, "field 'cancelTv' and method 'onViewClicked'");
    target.cancelTv = Utils.castView(view, R.id.cancelTv, "field 'cancelTv'", TextView.class);
    cancelTvView = view;
    // Captures the final parameter, so taps keep reaching the dialog until unbind removes this
    // listener.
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
    // Copied to a local because the field is nulled before the dialog's own fields are cleared
    // through it.
    ModifyDishNumDialog target = this.target;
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
