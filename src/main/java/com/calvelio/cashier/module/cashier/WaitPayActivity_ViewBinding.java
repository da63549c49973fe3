/*
 * Binds the price, error text, camera container and the two camera texture views of a
 * WaitPayActivity, and sends taps on the finish icon to its no-argument onViewClicked(). unbind()
 * nulls the same five fields, drops the finish listener and can run only once per instance, since
 * it throws when the target is already cleared.
 */
package com.calvelio.cashier.module.cashier;

import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvelio.cashier.R;
import com.calvelio.cashier.util.camera.AutoTexturePreviewView;

public class WaitPayActivity_ViewBinding implements Unbinder {
  private WaitPayActivity target;

  private View finishView;

  @UiThread
  public WaitPayActivity_ViewBinding(WaitPayActivity target) {
    // Searches the whole window from its decor view, so the content view has to be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WaitPayActivity_ViewBinding(final WaitPayActivity target, View source) {
    this.target = target;

    View view;
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvErrorInfo = Utils.findRequiredViewAsType(source, R.id.tv_error_info, "field 'tvErrorInfo'", TextView.class);
    target.rCamera = Utils.findRequiredViewAsType(source, R.id.r_camera, "field 'rCamera'", RelativeLayout.class);
    target.mAutoCameraPreviewView = Utils.findRequiredViewAsType(source, R.id.auto_camera_preview_view, "field 'mAutoCameraPreviewView'", AutoTexturePreviewView.class);
    target.mDrawDetectFaceView = Utils.findRequiredViewAsType(source, R.id.draw_detect_face_view, "field 'mDrawDetectFaceView'", TextureView.class);
    // The finish icon has no field on the activity, so the view is kept only in finishView for
    // later listener removal; a missing iv_finish id still throws during construction.
    view = Utils.findRequiredView(source, R.id.iv_finish, "method 'onViewClicked'");
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WaitPayActivity target = this.target;
    // A null target is the only marker that unbind() already ran, so a repeated call fails here
    // before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPrice = null;
    target.tvErrorInfo = null;
    target.rCamera = null;
    target.mAutoCameraPreviewView = null;
    target.mDrawDetectFaceView = null;

    finishView.setOnClickListener(null);
    finishView = null;
  }
}
