/*
 * Connects the widgets of a QuotaCashierActivity layout to that activity's fields and routes taps
 * on the top-bar finish and log-out icons to its onViewClicked(View). The constructors look up
 * each view by id under one root view and assign it to the target. unbind() later nulls those same
 * fields and detaches both click listeners. Each instance serves one target and can be unbound
 * only once, and it must be built on the UI thread before the activity reads any bound field.
 */
package com.calvelio.cashier.module.cashier;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvelio.cashier.R;
import com.calvelio.cashier.util.camera.AutoTexturePreviewView;

public class QuotaCashierActivity_ViewBinding implements Unbinder {
  private QuotaCashierActivity target;

  /**
   * Kept so unbind() can remove the finish icon's click listener, because the activity's own field
   * for it is nulled first.
   */
  private View finishView;

  private View logOutView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set or every required lookup below fails.
   */
  @UiThread
  public QuotaCashierActivity_ViewBinding(QuotaCashierActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuotaCashierActivity_ViewBinding(final QuotaCashierActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the quoted field when the id is missing from
    // the layout or the view has another type, so a layout change breaks binding here rather than
    // later.
    target.tvBaseTopTime = Utils.findRequiredViewAsType(source, R.id.tv_base_top_time, "field 'tvBaseTopTime'", TextView.class);
    target.tvBaseTopName = Utils.findRequiredViewAsType(source, R.id.tv_base_top_name, "field 'tvBaseTopName'", TextView.class);
    target.tvBaseTopMealTimes = Utils.findRequiredViewAsType(source, R.id.tv_base_top_meal_times, "field 'tvBaseTopMealTimes'", TextView.class);
    // The finish icon is fetched untyped first because the same view is both stored in a field and
    // given a listener; castView then checks that it is an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_base_top_finish, "field 'ivBaseTopFinish' and method 'onViewClicked'");
    target.ivBaseTopFinish = Utils.castView(view, R.id.iv_base_top_finish, "field 'ivBaseTopFinish'", ImageView.class);
    finishView = view;
    // Both icons call the same onViewClicked(View), which must tell them apart by the passed
    // view's id; the debouncing listener ignores a further tap that arrives before the main thread
    // has finished with the current one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_base_top_log_out, "field 'ivBaseTopLogOut' and method 'onViewClicked'");
    target.ivBaseTopLogOut = Utils.castView(view, R.id.iv_base_top_log_out, "field 'ivBaseTopLogOut'", ImageView.class);
    logOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvShouldReceive = Utils.findRequiredViewAsType(source, R.id.tv_should_receive, "field 'tvShouldReceive'", TextView.class);
    target.tvSubsidy = Utils.findRequiredViewAsType(source, R.id.tv_subsidy, "field 'tvSubsidy'", TextView.class);
    target.tvActualPayment = Utils.findRequiredViewAsType(source, R.id.tv_actual_payment, "field 'tvActualPayment'", TextView.class);
    target.tvContentUnit = Utils.findRequiredViewAsType(source, R.id.tv_content_unit, "field 'tvContentUnit'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.reclerview = Utils.findRequiredViewAsType(source, R.id.reclerview, "field 'reclerview'", RecyclerView.class);
    target.tvStatu = Utils.findRequiredViewAsType(source, R.id.tv_statu, "field 'tvStatu'", TextView.class);
    target.tvOfflineHint = Utils.findRequiredViewAsType(source, R.id.tv_offline_hint, "field 'tvOfflineHint'", TextView.class);
    target.rCamera = Utils.findRequiredViewAsType(source, R.id.r_camera, "field 'rCamera'", RelativeLayout.class);
    target.mAutoCameraPreviewView = Utils.findRequiredViewAsType(source, R.id.auto_camera_preview_view, "field 'mAutoCameraPreviewView'", AutoTexturePreviewView.class);
    target.mDrawDetectFaceView = Utils.findRequiredViewAsType(source, R.id.draw_detect_face_view, "field 'mDrawDetectFaceView'", TextureView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuotaCashierActivity target = this.target;
    // Clearing target before anything else makes a second unbind() throw instead of touching the
    // views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBaseTopTime = null;
    target.tvBaseTopName = null;
    target.tvBaseTopMealTimes = null;
    target.ivBaseTopFinish = null;
    target.ivBaseTopLogOut = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.tvShouldReceive = null;
    target.tvSubsidy = null;
    target.tvActualPayment = null;
    target.tvContentUnit = null;
    target.tvPrice = null;
    target.reclerview = null;
    target.tvStatu = null;
    target.tvOfflineHint = null;
    target.rCamera = null;
    target.mAutoCameraPreviewView = null;
    target.mDrawDetectFaceView = null;

    // Listeners are detached through the saved views because the matching activity fields were
    // already set to null above.
    finishView.setOnClickListener(null);
    finishView = null;
    logOutView.setOnClickListener(null);
    logOutView = null;
  }
}
