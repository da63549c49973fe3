/*
 * Fills FaceActivity's three view fields by looking up their ids under the given root view, by
 * default the window's decor view. Each lookup checks that the view exists and has the expected
 * type. unbind nulls the fields and forgets the activity.
 */
package com.calvelio.cashier.module;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvelio.cashier.R;
import com.calvelio.cashier.util.camera.AutoTexturePreviewView;

public class FaceActivity_ViewBinding implements Unbinder {
  private FaceActivity target;

  @UiThread
  public FaceActivity_ViewBinding(FaceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaceActivity_ViewBinding(FaceActivity target, View source) {
    this.target = target;

    target.mAutoCameraPreviewView = Utils.findRequiredViewAsType(source, R.id.auto_camera_preview_view, "field 'mAutoCameraPreviewView'", AutoTexturePreviewView.class);
    target.mDrawDetectFaceView = Utils.findRequiredViewAsType(source, R.id.draw_detect_face_view, "field 'mDrawDetectFaceView'", TextureView.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceActivity target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAutoCameraPreviewView = null;
    target.mDrawDetectFaceView = null;
    target.iv = null;
  }
}
