/*
 * Looks up each view WriteOffActivity needs under a root view and stores it in the activity's
 * fields. Clicks on seven views are routed to the activity's single onViewClicked handler, which
 * must tell them apart by view id. The constructor does all of this at once, and unbind reverses
 * it by clearing the activity's fields and detaching the listeners. The seven clickable views are
 * also kept in fields here, because unbind must reach them. Two of them, iv_finish and
 * ll_all_select, have no field in the activity at all.
 */
package com.calvelio.cashier.module.writeoff;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Binds WriteOffActivity's list, bottom bar, camera, identity and visitor-ticket views, and sends
 * the clicks of its seven buttons to onViewClicked. unbind() may run only once.
 */
public class WriteOffActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to mark the bindings as already
   * cleared.
   */
  private WriteOffActivity target;

  /**
   * Each of these seven fields holds a clickable view so that unbind can remove its listener; each
   * is set once in the constructor.
   */
  private View ivFinishView;
  private View ivDownView;
  private View tvSureView;
  private View tvSureVisitorView;
  private View tvTitleView;
  private View llAllSelectView;
  private View tvCancelView;

  @UiThread
  public WriteOffActivity_ViewBinding(WriteOffActivity target) {
    // Searches the window's decor view, so it must run after setContentView; before that, the
    // views are not in the window and the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WriteOffActivity_ViewBinding(final WriteOffActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing under source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.tvAllSelect = Utils.findRequiredViewAsType(source, R.id.tv_all_select, "field 'tvAllSelect'", TextView.class);
    target.tvSelectNum = Utils.findRequiredViewAsType(source, R.id.tv_select_num, "field 'tvSelectNum'", TextView.class);
    target.ivAllSelect = Utils.findRequiredViewAsType(source, R.id.iv_all_select, "field 'ivAllSelect'", ImageView.class);
    target.llBottomBox = Utils.findRequiredViewAsType(source, R.id.ll_bottom_box, "field 'llBottomBox'", LinearLayout.class);
    // Clickable views with an activity field take two steps, findRequiredView and then castView,
    // so the same View is both stored in the activity and kept here for unbind.
    view = Utils.findRequiredView(source, R.id.iv_down, "field 'ivDown' and method 'onViewClicked'");
    target.ivDown = Utils.castView(view, R.id.iv_down, "field 'ivDown'", ImageView.class);
    ivDownView = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one has been
    // handled, so the rapid clicks are not all passed to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.reclerview, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onViewClicked'");
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    tvTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMealName = Utils.findRequiredViewAsType(source, R.id.tv_meal_name, "field 'tvMealName'", TextView.class);
    target.llCamera = Utils.findRequiredViewAsType(source, R.id.ll_camera, "field 'llCamera'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onViewClicked'");
    target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
    tvSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.mDrawDetectFaceView = Utils.findRequiredViewAsType(source, R.id.draw_detect_face_view, "field 'mDrawDetectFaceView'", TextureView.class);
    target.mAutoCameraPreviewView = Utils.findRequiredViewAsType(source, R.id.auto_camera_preview_view, "field 'mAutoCameraPreviewView'", AutoTexturePreviewView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvFaceStatu = Utils.findRequiredViewAsType(source, R.id.tv_face_statu, "field 'tvFaceStatu'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_sure_visitor, "field 'tvSureVisitor' and method 'onViewClicked'");
    target.tvSureVisitor = Utils.castView(view, R.id.tv_sure_visitor, "field 'tvSureVisitor'", TextView.class);
    tvSureVisitorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlVisitorWriteOff = Utils.findRequiredViewAsType(source, R.id.rl_visitor_write_off, "field 'rlVisitorWriteOff'", RelativeLayout.class);
    target.tvDindingObject = Utils.findRequiredViewAsType(source, R.id.tv_dining_object, "field 'tvDindingObject'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvTermOfValidity = Utils.findRequiredViewAsType(source, R.id.tv_term_of_validity, "field 'tvTermOfValidity'", TextView.class);
    target.tvUseTime = Utils.findRequiredViewAsType(source, R.id.tv_use_time, "field 'tvUseTime'", TextView.class);
    target.tvUseMealTime = Utils.findRequiredViewAsType(source, R.id.tv_user_meal_time, "field 'tvUseMealTime'", TextView.class);
    // This view and ll_all_select get a listener but no activity field, so the activity reaches
    // them only through the View passed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.iv_finish, "method 'onViewClicked'");
    ivFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_all_select, "method 'onViewClicked'");
    llAllSelectView = view;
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
    WriteOffActivity target = this.target;
    // A second call to unbind throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the remaining steps, so if one of them throws, a later call still reports the
    // bindings as cleared.
    this.target = null;

    // After this, activity code that reads these fields gets null, and the activity no longer
    // holds the views.
    target.tvAllSelect = null;
    target.tvSelectNum = null;
    target.ivAllSelect = null;
    target.llBottomBox = null;
    target.ivDown = null;
    target.recyclerView = null;
    target.tvTitle = null;
    target.tvMealName = null;
    target.llCamera = null;
    target.tvSure = null;
    target.ivAvatar = null;
    target.mDrawDetectFaceView = null;
    target.mAutoCameraPreviewView = null;
    target.tvName = null;
    target.tvCancel = null;
    target.tvFaceStatu = null;
    target.tvSureVisitor = null;
    target.rlVisitorWriteOff = null;
    target.tvDindingObject = null;
    target.tvPrice = null;
    target.tvTermOfValidity = null;
    target.tvUseTime = null;
    target.tvUseMealTime = null;

    // The listeners are removed because each one still holds the activity; this class is the only
    // place that keeps these seven views.
    ivFinishView.setOnClickListener(null);
    ivFinishView = null;
    ivDownView.setOnClickListener(null);
    ivDownView = null;
    tvSureView.setOnClickListener(null);
    tvSureView = null;
    tvSureVisitorView.setOnClickListener(null);
    tvSureVisitorView = null;
    tvTitleView.setOnClickListener(null);
    tvTitleView = null;
    llAllSelectView.setOnClickListener(null);
    llAllSelectView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
