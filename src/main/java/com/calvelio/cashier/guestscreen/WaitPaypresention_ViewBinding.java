/*
 * Butter Knife binder that finds the wait-pay screen's price and message text views, the
 * camera-area layout, and the two TextureViews by id, then assigns them to the presentation's
 * fields. unbind nulls those fields.
 */
package com.calvelio.cashier.guestscreen;

import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvelio.cashier.R;

public class WaitPaypresention_ViewBinding implements Unbinder {
  private WaitPaypresention target;

  @UiThread
  public WaitPaypresention_ViewBinding(WaitPaypresention target) {
    // With no explicit source, the views are looked up under the window's decor view, which holds
    // the inflated guest_wait_pay layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WaitPaypresention_ViewBinding(WaitPaypresention target, View source) {
    this.target = target;

    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvErrorInfo = Utils.findRequiredViewAsType(source, R.id.tv_error_info, "field 'tvErrorInfo'", TextView.class);
    // The preview TextureView and the face-frame overlay are separate views. The presentation
    // draws camera bitmaps on the first and detection frames on the second.
    target.cameraPreviewView = Utils.findRequiredViewAsType(source, R.id.camera_preview_view, "field 'cameraPreviewView'", TextureView.class);
    target.mDrawDetectFaceView = Utils.findRequiredViewAsType(source, R.id.draw_detect_face_view, "field 'mDrawDetectFaceView'", TextureView.class);
    target.rCamera = Utils.findRequiredViewAsType(source, R.id.r_camera, "field 'rCamera'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WaitPaypresention target = this.target;
    // A second unbind throws because target is cleared on the first call, before the view fields
    // are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPrice = null;
    target.tvErrorInfo = null;
    target.cameraPreviewView = null;
    target.mDrawDetectFaceView = null;
    target.rCamera = null;
  }
}
