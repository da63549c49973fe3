/*
 * Butter Knife binding for PrivacyActivity. It finds the WebView, the title text and the back icon
 * in the given root view and stores each one in the activity's matching field. The back icon also
 * gets a debouncing click listener that calls onViewClicked, which closes the screen. unbind()
 * nulls the three fields, removes the listener and throws if the binding was already cleared.
 */
package com.calvelio.cashier.module.setting;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvelio.cashier.R;

public class PrivacyActivity_ViewBinding implements Unbinder {
  private PrivacyActivity target;

  private View view7f0700c7;

  @UiThread
  public PrivacyActivity_ViewBinding(PrivacyActivity target) {
    // Uses the decor view as the root, so the activity's layout has to be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacyActivity_ViewBinding(final PrivacyActivity target, View source) {
    this.target = target;

    View view;
    target.web = Utils.findRequiredViewAsType(source, R.id.web, "field 'web'", WebView.class);
    target.tvBaseTopName = Utils.findRequiredViewAsType(source, R.id.tv_base_top_name, "field 'tvBaseTopName'", TextView.class);
    // The back icon is both a field and a click target, so it is found as a plain View first for
    // the listener and then cast to ImageView for the field.
    view = Utils.findRequiredView(source, R.id.iv_base_top_finish, "field 'ivBaseTopFinish' and method 'onViewClicked'");
    target.ivBaseTopFinish = Utils.castView(view, R.id.iv_base_top_finish, "field 'ivBaseTopFinish'", ImageView.class);
    // Kept only so unbind() can remove the listener from the same view.
    view7f0700c7 = view;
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
    PrivacyActivity target = this.target;
    // A null target means unbind() already ran, so the call fails instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.web = null;
    target.tvBaseTopName = null;
    target.ivBaseTopFinish = null;

    view7f0700c7.setOnClickListener(null);
    view7f0700c7 = null;
  }
}
