/*
 * Connects a WriteOffPresentation to its layout: it finds each bound view by id in a source view,
 * by default the window's decor view, and assigns it to the matching field. It also routes clicks
 * on the select-all row to onViewClicked. unbind reverses this by clearing the fields and the
 * click listener, and it may run only once.
 */
package com.calvelio.cashier.guestscreen;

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

public class WriteOffPresentation_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null target marks the bindings as already cleared.
   */
  private WriteOffPresentation target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View llAllSelectView;

  @UiThread
  public WriteOffPresentation_ViewBinding(WriteOffPresentation target) {
    // Uses the presentation window's decor view as the root that all ids are looked up in.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WriteOffPresentation_ViewBinding(final WriteOffPresentation target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has the wrong type, with a
    // message naming the field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.reclerview, "field 'recyclerView'", RecyclerView.class);
    target.llBottomBox = Utils.findRequiredViewAsType(source, R.id.ll_bottom_box, "field 'llBottomBox'", LinearLayout.class);
    target.ivAllSelect = Utils.findRequiredViewAsType(source, R.id.iv_all_select, "field 'ivAllSelect'", ImageView.class);
    target.tvSelectNum = Utils.findRequiredViewAsType(source, R.id.tv_select_num, "field 'tvSelectNum'", TextView.class);
    target.rlVisitorWriteOff = Utils.findRequiredViewAsType(source, R.id.rl_visitor_write_off, "field 'rlVisitorWriteOff'", RelativeLayout.class);
    target.tvDindingObject = Utils.findRequiredViewAsType(source, R.id.tv_dining_object, "field 'tvDindingObject'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvTermOfValidity = Utils.findRequiredViewAsType(source, R.id.tv_term_of_validity, "field 'tvTermOfValidity'", TextView.class);
    target.tvUseTime = Utils.findRequiredViewAsType(source, R.id.tv_use_time, "field 'tvUseTime'", TextView.class);
    target.cameraPreviewView = Utils.findRequiredViewAsType(source, R.id.camera_preview_view, "field 'cameraPreviewView'", TextureView.class);
    target.mDrawDetectFaceView = Utils.findRequiredViewAsType(source, R.id.draw_detect_face_view, "field 'mDrawDetectFaceView'", TextureView.class);
    target.llCamera = Utils.findRequiredViewAsType(source, R.id.ll_camera, "field 'llCamera'", LinearLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvUseMealTime = Utils.findRequiredViewAsType(source, R.id.tv_user_meal_time, "field 'tvUseMealTime'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_all_select, "method 'onViewClicked'");
    llAllSelectView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WriteOffPresentation target = this.target;
    // A second unbind fails fast instead of silently clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.llBottomBox = null;
    target.ivAllSelect = null;
    target.tvSelectNum = null;
    target.rlVisitorWriteOff = null;
    target.tvDindingObject = null;
    target.tvPrice = null;
    target.tvTermOfValidity = null;
    target.tvUseTime = null;
    target.cameraPreviewView = null;
    target.mDrawDetectFaceView = null;
    target.llCamera = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.tvUseMealTime = null;

    // Detaching the listener drops its reference to the target, so the removed presentation is no
    // longer held by the view.
    llAllSelectView.setOnClickListener(null);
    llAllSelectView = null;
  }
}
