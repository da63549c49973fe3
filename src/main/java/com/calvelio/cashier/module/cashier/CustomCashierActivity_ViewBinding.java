/*
 * Binds a CustomCashierActivity's header, amount, keypad, list and offline-hint views to its
 * fields and clears them on unbind. The constructor finds each view by id under the root and
 * checks its type. Only the log-out and finish icons get debounced click listeners, and both call
 * onViewClicked. unbind clears target first, so a second call throws; it then nulls the fields and
 * removes the two listeners.
 */
package com.calvelio.cashier.module.cashier;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvelio.cashier.R;
import com.calvelio.cashier.view.KeyBoardView;

public class CustomCashierActivity_ViewBinding implements Unbinder {
  private CustomCashierActivity target;

  /**
   * These two fields keep the clickable views so unbind can remove their listeners; no other bound
   * view has a listener.
   */
  private View view7f0700c8;

  private View view7f0700c7;

  @UiThread
  public CustomCashierActivity_ViewBinding(CustomCashierActivity target) {
    // Binds against the window's decor view, so the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomCashierActivity_ViewBinding(final CustomCashierActivity target, View source) {
    this.target = target;

    View view;
    target.tvBaseTopTime = Utils.findRequiredViewAsType(source, R.id.tv_base_top_time, "field 'tvBaseTopTime'", TextView.class);
    target.tvBaseTopName = Utils.findRequiredViewAsType(source, R.id.tv_base_top_name, "field 'tvBaseTopName'", TextView.class);
    target.tvBaseTopMealTimes = Utils.findRequiredViewAsType(source, R.id.tv_base_top_meal_times, "field 'tvBaseTopMealTimes'", TextView.class);
    // ivBaseTopChange is bound here with no click listener, unlike in the MainActivity binding, so
    // tapping it does nothing on this screen.
    target.ivBaseTopChange = Utils.findRequiredViewAsType(source, R.id.iv_base_top_change, "field 'ivBaseTopChange'", ImageView.class);
    // Any missing id or wrong view class throws during binding, and the message names the field
    // and method.
    view = Utils.findRequiredView(source, R.id.iv_base_top_log_out, "field 'ivBaseTopLogOut' and method 'onViewClicked'");
    target.ivBaseTopLogOut = Utils.castView(view, R.id.iv_base_top_log_out, "field 'ivBaseTopLogOut'", ImageView.class);
    view7f0700c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both listeners go to onViewClicked, which switches on the view id to tell log-out from
        // finish.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_base_top_finish, "field 'ivBaseTopFinish' and method 'onViewClicked'");
    target.ivBaseTopFinish = Utils.castView(view, R.id.iv_base_top_finish, "field 'ivBaseTopFinish'", ImageView.class);
    view7f0700c7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.reclerview = Utils.findRequiredViewAsType(source, R.id.reclerview, "field 'reclerview'", RecyclerView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvContentUnit = Utils.findRequiredViewAsType(source, R.id.tv_content_unit, "field 'tvContentUnit'", TextView.class);
    target.keyBoardView = Utils.findRequiredViewAsType(source, R.id.key_board_view, "field 'keyBoardView'", KeyBoardView.class);
    target.tvOfflineHint = Utils.findRequiredViewAsType(source, R.id.tv_offline_hint, "field 'tvOfflineHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomCashierActivity target = this.target;
    // Clearing target before anything else makes a repeated unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBaseTopTime = null;
    target.tvBaseTopName = null;
    target.tvBaseTopMealTimes = null;
    target.ivBaseTopChange = null;
    target.ivBaseTopLogOut = null;
    target.ivBaseTopFinish = null;
    target.reclerview = null;
    target.tvContent = null;
    target.tvContentUnit = null;
    target.keyBoardView = null;
    target.tvOfflineHint = null;

    // Removing the listeners drops the anonymous listeners that hold the activity.
    view7f0700c8.setOnClickListener(null);
    view7f0700c8 = null;
    view7f0700c7.setOnClickListener(null);
    view7f0700c7 = null;
  }
}
