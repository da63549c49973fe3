/*
 * Butter Knife binder that finds the cart RecyclerView and the two cart text views by id in the
 * presentation's window and assigns them to its package-visible fields. unbind sets those fields
 * back to null.
 */
package com.calvelio.cashier.guestscreen;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvelio.cashier.R;

public class DishCartPresentation_ViewBinding implements Unbinder {
  private DishCartPresentation target;

  @UiThread
  public DishCartPresentation_ViewBinding(DishCartPresentation target) {
    // With no explicit source, the views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DishCartPresentation_ViewBinding(DishCartPresentation target, View source) {
    this.target = target;

    target.rvCart = Utils.findRequiredViewAsType(source, R.id.rv_cart, "field 'rvCart'", RecyclerView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.tvTatol = Utils.findRequiredViewAsType(source, R.id.tv_tatol, "field 'tvTatol'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DishCartPresentation target = this.target;
    // A second call to unbind throws because target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCart = null;
    target.tvNum = null;
    target.tvTatol = null;
  }
}
