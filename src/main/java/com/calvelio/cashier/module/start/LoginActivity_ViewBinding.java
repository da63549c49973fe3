/*
 * Looks up LoginActivity's three text fields and its privacy image, and wires the privacy image,
 * the login button and the privacy link to one handler, onViewClicked, which tells them apart by
 * view id. The three clickable views are kept in fields so unbind can remove their listeners.
 * unbind clears every reference and may be called only once.
 */
package com.calvelio.cashier.module.start;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvelio.cashier.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View ivPrivacyClickView;

  private View loginClickView;

  private View privacyClickView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view is the root for every lookup below, so the login layout must be inflated
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not an EditText, naming
    // the field in the message.
    target.edStoreCode = Utils.findRequiredViewAsType(source, R.id.ed_store_code, "field 'edStoreCode'", EditText.class);
    target.edAccount = Utils.findRequiredViewAsType(source, R.id.ed_account, "field 'edAccount'", EditText.class);
    target.edPassword = Utils.findRequiredViewAsType(source, R.id.ed_password, "field 'edPassword'", EditText.class);
    // iv_privacy is both a bound field and a click source, so it is looked up once and the same
    // view gets cast and wired.
    view = Utils.findRequiredView(source, R.id.iv_privacy, "field 'ivPrivacy' and method 'onViewClicked'");
    target.ivPrivacy = Utils.castView(view, R.id.iv_privacy, "field 'ivPrivacy'", ImageView.class);
    ivPrivacyClickView = view;
    // The debounced listener passes the clicked view on, so onViewClicked can switch on its id.
    // Rapid repeat taps within one frame are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_login and tv_privacy have no field in the activity, so only the reference needed to
    // remove their listeners is kept.
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'onViewClicked'");
    loginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy, "method 'onViewClicked'");
    privacyClickView = view;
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
    LoginActivity target = this.target;
    // The target is cleared first, so a second call fails here instead of touching views that are
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edStoreCode = null;
    target.edAccount = null;
    target.edPassword = null;
    target.ivPrivacy = null;

    // Removing each listener drops the anonymous class's reference to the activity, after which
    // the view reference itself is cleared.
    ivPrivacyClickView.setOnClickListener(null);
    ivPrivacyClickView = null;
    loginClickView.setOnClickListener(null);
    loginClickView = null;
    privacyClickView.setOnClickListener(null);
    privacyClickView = null;
  }
}
