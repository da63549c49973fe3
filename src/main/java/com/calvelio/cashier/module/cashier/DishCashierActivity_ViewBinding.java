/*
 * Connects DishCashierActivity's view fields to the views in its layout, routes four clickable
 * views to onViewClicked, and undoes all of this on unbind. Each lookup goes through
 * Utils.findRequiredView or findRequiredViewAsType, which take a description naming the field or
 * method for the error raised when a view is missing or of the wrong type. Clicks go through
 * DebouncingOnClickListener, and the four clicked views are kept in fields so that unbind can
 * detach their listeners.
 */
package com.calvelio.cashier.module.cashier;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvelio.cashier.R;

/**
 * Holds the target until unbind; a second unbind finds it null and throws.
 */
public class DishCashierActivity_ViewBinding implements Unbinder {
  private DishCashierActivity target;

  private View ivBaseTopFinishView;

  private View ivClearView;

  private View tvSureReceiveView;

  private View tvClearView;

  /**
   * Binds against the activity window's decor view, so the layout must already be set.
   */
  @UiThread
  public DishCashierActivity_ViewBinding(DishCashierActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DishCashierActivity_ViewBinding(final DishCashierActivity target, View source) {
    this.target = target;

    View view;
    target.tvBaseTopTime = Utils.findRequiredViewAsType(source, R.id.tv_base_top_time, "field 'tvBaseTopTime'", TextView.class);
    target.tvBaseTopName = Utils.findRequiredViewAsType(source, R.id.tv_base_top_name, "field 'tvBaseTopName'", TextView.class);
    target.tvBaseTopMealTimes = Utils.findRequiredViewAsType(source, R.id.tv_base_top_meal_times, "field 'tvBaseTopMealTimes'", TextView.class);
    target.rvCart = Utils.findRequiredViewAsType(source, R.id.rv_cart, "field 'rvCart'", RecyclerView.class);
    target.TvNum = Utils.findRequiredViewAsType(source, R.id._tv_num, "field 'TvNum'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.tvTatol = Utils.findRequiredViewAsType(source, R.id.tv_tatol, "field 'tvTatol'", TextView.class);
    target.rvDish = Utils.findRequiredViewAsType(source, R.id.rv_dish, "field 'rvDish'", RecyclerView.class);
    target.ivBaseTopLogOut = Utils.findRequiredViewAsType(source, R.id.iv_base_top_log_out, "field 'ivBaseTopLogOut'", ImageView.class);
    // iv_base_top_finish is both a field and a click target, so it is found as a plain View, cast
    // for the field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_base_top_finish, "field 'ivBaseTopFinish' and method 'onViewClicked'");
    target.ivBaseTopFinish = Utils.castView(view, R.id.iv_base_top_finish, "field 'ivBaseTopFinish'", ImageView.class);
    ivBaseTopFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'edSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onViewClicked'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    ivClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.swip = Utils.findRequiredViewAsType(source, R.id.swip, "field 'swip'", SwipeRefreshLayout.class);
    target.tvOfflineHint = Utils.findRequiredViewAsType(source, R.id.tv_offline_hint, "field 'tvOfflineHint'", TextView.class);
    target.rvClass = Utils.findRequiredViewAsType(source, R.id.rv_class, "field 'rvClass'", RecyclerView.class);
    // tv_sure_receive and tv_clear have no field on the activity; only their click listeners are
    // set.
    view = Utils.findRequiredView(source, R.id.tv_sure_receive, "method 'onViewClicked'");
    tvSureReceiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear, "method 'onViewClicked'");
    tvClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears target first so that a repeated unbind throws, nulls every bound field, then removes
   * the four click listeners so those views no longer reach the activity through this binding.
   */
  @Override
  @CallSuper
  public void unbind() {
    DishCashierActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBaseTopTime = null;
    target.tvBaseTopName = null;
    target.tvBaseTopMealTimes = null;
    target.rvCart = null;
    target.TvNum = null;
    target.tvNum = null;
    target.tvTatol = null;
    target.rvDish = null;
    target.ivBaseTopLogOut = null;
    target.ivBaseTopFinish = null;
    target.edSearch = null;
    target.ivClear = null;
    target.swip = null;
    target.tvOfflineHint = null;
    target.rvClass = null;

    ivBaseTopFinishView.setOnClickListener(null);
    ivBaseTopFinishView = null;
    ivClearView.setOnClickListener(null);
    ivClearView = null;
    tvSureReceiveView.setOnClickListener(null);
    tvSureReceiveView = null;
    tvClearView.setOnClickListener(null);
    tvClearView = null;
  }
}
