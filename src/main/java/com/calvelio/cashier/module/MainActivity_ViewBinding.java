/*
 * Binds a MainActivity's views under a root view to its fields and sends clicks on four image
 * views to its onViewClicked method, then undoes this on unbind. The constructor looks up each
 * view by id, checks its type and stores it in the activity. For each clickable view it also keeps
 * the view in a field of its own, so unbind can remove the listener without looking it up again.
 * unbind works once: it clears target first, so a second call throws.
 */
package com.calvelio.cashier.module;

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

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared at the start of unbind; a null value means the bindings are
   * already gone.
   */
  private MainActivity target;

  /**
   * These four fields hold the clickable views only so that unbind can detach their listeners; the
   * other bound views get no field here.
   */
  private View view7f0700c6;

  private View view7f0700c8;

  private View view7f0700c7;

  private View view7f0700c9;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root, so the lookup covers the whole activity layout,
    // and the layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is not found under source or the view is not of the
    // given class, so a layout change fails here rather than later.
    target.tvBaseTopTime = Utils.findRequiredViewAsType(source, R.id.tv_base_top_time, "field 'tvBaseTopTime'", TextView.class);
    target.tvBaseTopName = Utils.findRequiredViewAsType(source, R.id.tv_base_top_name, "field 'tvBaseTopName'", TextView.class);
    target.tvBaseTopMealTimes = Utils.findRequiredViewAsType(source, R.id.tv_base_top_meal_times, "field 'tvBaseTopMealTimes'", TextView.class);
    // The lookup and the cast are separate steps so the same untyped view can be both stored in
    // the activity and given a click listener.
    view = Utils.findRequiredView(source, R.id.iv_base_top_change, "field 'ivBaseTopChange' and method 'onViewClicked'");
    target.ivBaseTopChange = Utils.castView(view, R.id.iv_base_top_change, "field 'ivBaseTopChange'", ImageView.class);
    view7f0700c6 = view;
    // The debouncing listener drops clicks that arrive before an earlier debounced click has been
    // handled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four listeners call the same onViewClicked, which must tell them apart by view id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_base_top_log_out, "field 'ivBaseTopLogOut' and method 'onViewClicked'");
    target.ivBaseTopLogOut = Utils.castView(view, R.id.iv_base_top_log_out, "field 'ivBaseTopLogOut'", ImageView.class);
    view7f0700c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.reclerview, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_base_top_upload, "field 'ivBaseTopUpload' and method 'onViewClicked'");
    target.ivBaseTopUpload = Utils.castView(view, R.id.iv_base_top_upload, "field 'ivBaseTopUpload'", ImageView.class);
    view7f0700c9 = view;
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
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBaseTopTime = null;
    target.tvBaseTopName = null;
    target.tvBaseTopMealTimes = null;
    target.ivBaseTopChange = null;
    target.ivBaseTopLogOut = null;
    target.ivBaseTopFinish = null;
    target.recyclerView = null;
    target.ivBaseTopUpload = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which in turn
    // hold the activity.
    view7f0700c6.setOnClickListener(null);
    view7f0700c6 = null;
    view7f0700c8.setOnClickListener(null);
    view7f0700c8 = null;
    view7f0700c7.setOnClickListener(null);
    view7f0700c7 = null;
    view7f0700c9.setOnClickListener(null);
    view7f0700c9 = null;
  }
}
