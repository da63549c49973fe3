/*
 * Binds SettingActivity's views for ButterKnife. The constructor finds each bound id in the source
 * view, casts it to the field's type and stores it into the activity's fields. For every id listed
 * in the activity's @OnClick, it installs a DebouncingOnClickListener that forwards the tapped
 * view to onViewClicked. Three clickable ids (tv_set, tv_set_modian_sn, tv_privacy) have no field;
 * their views are kept here only so their listeners can be cleared. unbind reverses all of this,
 * and a second call throws.
 */
package com.calvelio.cashier.module.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvelio.cashier.R;

/**
 * Holds the bound activity and every clicked view between construction and unbind.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as already cleared.
   */
  private SettingActivity target;

  /**
   * Each click view is kept so unbind can remove the listener it was given.
   */
  private View ivBaseTopFinishClickView;

  private View ivIsShowDishCashierClickView;

  private View ivIsShowWriteOffClickView;

  private View ivOpenFaceClickView;

  private View ivOpenScanClickView;

  private View ivIsSkipSureFaceClickView;

  private View ivIsOpenJobNumberClickView;

  private View ivIsOpenOfflineClickView;

  private View ivIsOpenModianScanClickView;

  private View tvSetClickView;

  private View tvSetModianSnClickView;

  private View tvPrivacyClickView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Binds against the activity window's decor view, so the layout must already be inflated;
    // otherwise the required-view lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not a TextView; the quoted
    // field description goes into that error message.
    target.tvBaseTopTime = Utils.findRequiredViewAsType(source, R.id.tv_base_top_time, "field 'tvBaseTopTime'", TextView.class);
    target.tvBaseTopName = Utils.findRequiredViewAsType(source, R.id.tv_base_top_name, "field 'tvBaseTopName'", TextView.class);
    target.tvBaseTopMealTimes = Utils.findRequiredViewAsType(source, R.id.tv_base_top_meal_times, "field 'tvBaseTopMealTimes'", TextView.class);
    // A view that is both a field and a click target is found once and then cast, so the field and
    // the listener share the same view object.
    view = Utils.findRequiredView(source, R.id.iv_base_top_finish, "field 'ivBaseTopFinish' and method 'onViewClicked'");
    target.ivBaseTopFinish = Utils.castView(view, R.id.iv_base_top_finish, "field 'ivBaseTopFinish'", ImageView.class);
    ivBaseTopFinishClickView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier click is still being
    // debounced, so a quick double tap does not flip a setting twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_is_show_dish_cashier, "field 'ivIsShowDishCashier' and method 'onViewClicked'");
    target.ivIsShowDishCashier = Utils.castView(view, R.id.iv_is_show_dish_cashier, "field 'ivIsShowDishCashier'", ImageView.class);
    ivIsShowDishCashierClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_is_show_write_off, "field 'ivIsShowWriteOff' and method 'onViewClicked'");
    target.ivIsShowWriteOff = Utils.castView(view, R.id.iv_is_show_write_off, "field 'ivIsShowWriteOff'", ImageView.class);
    ivIsShowWriteOffClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_open_face, "field 'ivOpenFace' and method 'onViewClicked'");
    target.ivOpenFace = Utils.castView(view, R.id.iv_open_face, "field 'ivOpenFace'", ImageView.class);
    ivOpenFaceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_open_scan, "field 'ivOpenScan' and method 'onViewClicked'");
    target.ivOpenScan = Utils.castView(view, R.id.iv_open_scan, "field 'ivOpenScan'", ImageView.class);
    ivOpenScanClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_is_skip_sure_face, "field 'ivIsSkipSureFace' and method 'onViewClicked'");
    target.ivIsSkipSureFace = Utils.castView(view, R.id.iv_is_skip_sure_face, "field 'ivIsSkipSureFace'", ImageView.class);
    ivIsSkipSureFaceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These two views are fields only and get no listener.
    target.lModian = Utils.findRequiredViewAsType(source, R.id.l_modian, "field 'lModian'", LinearLayout.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_is_open_job_number, "field 'ivIsOpenJobNumber' and method 'onViewClicked'");
    target.ivIsOpenJobNumber = Utils.castView(view, R.id.iv_is_open_job_number, "field 'ivIsOpenJobNumber'", ImageView.class);
    ivIsOpenJobNumberClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_is_open_offline, "field 'ivIsOpenOffline' and method 'onViewClicked'");
    target.ivIsOpenOffline = Utils.castView(view, R.id.iv_is_open_offline, "field 'ivIsOpenOffline'", ImageView.class);
    ivIsOpenOfflineClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The row is bound without a listener; only the toggle image inside it, bound next, is
    // clickable.
    target.llIsOpenModianScan = Utils.findRequiredViewAsType(source, R.id.ll_is_open_modian_scan, "field 'llIsOpenModianScan'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_is_open_modian_scan, "field 'ivIsOpenModianScan' and method 'onViewClicked'");
    target.ivIsOpenModianScan = Utils.castView(view, R.id.iv_is_open_modian_scan, "field 'ivIsOpenModianScan'", ImageView.class);
    ivIsOpenModianScanClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound only for its click; the description names just the method because there is no field to
    // fill.
    view = Utils.findRequiredView(source, R.id.tv_set, "method 'onViewClicked'");
    tvSetClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Click-only binding; onViewClicked opens the modian SN screen for this id.
    view = Utils.findRequiredView(source, R.id.tv_set_modian_sn, "method 'onViewClicked'");
    tvSetModianSnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Click-only binding; onViewClicked starts PrivacyActivity for this id.
    view = Utils.findRequiredView(source, R.id.tv_privacy, "method 'onViewClicked'");
    tvPrivacyClickView = view;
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
    // Copying target and then nulling the field makes a second unbind hit the
    // IllegalStateException, even though the fields were already cleared.
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field, including tvBaseTopMealTimes, so the activity keeps no references
    // to views after unbind.
    target.tvBaseTopTime = null;
    target.tvBaseTopName = null;
    target.tvBaseTopMealTimes = null;
    target.ivBaseTopFinish = null;
    target.ivIsShowDishCashier = null;
    target.ivIsShowWriteOff = null;
    target.ivOpenFace = null;
    target.ivOpenScan = null;
    target.ivIsSkipSureFace = null;
    target.lModian = null;
    target.tvVersion = null;
    target.ivIsOpenJobNumber = null;
    target.ivIsOpenOffline = null;
    target.llIsOpenModianScan = null;
    target.ivIsOpenModianScan = null;

    // Each anonymous listener captures the activity, so removing the listeners breaks the link
    // from the views back to it before the view references are dropped.
    ivBaseTopFinishClickView.setOnClickListener(null);
    ivBaseTopFinishClickView = null;
    ivIsShowDishCashierClickView.setOnClickListener(null);
    ivIsShowDishCashierClickView = null;
    ivIsShowWriteOffClickView.setOnClickListener(null);
    ivIsShowWriteOffClickView = null;
    ivOpenFaceClickView.setOnClickListener(null);
    ivOpenFaceClickView = null;
    ivOpenScanClickView.setOnClickListener(null);
    ivOpenScanClickView = null;
    ivIsSkipSureFaceClickView.setOnClickListener(null);
    ivIsSkipSureFaceClickView = null;
    ivIsOpenJobNumberClickView.setOnClickListener(null);
    ivIsOpenJobNumberClickView = null;
    ivIsOpenOfflineClickView.setOnClickListener(null);
    ivIsOpenOfflineClickView = null;
    ivIsOpenModianScanClickView.setOnClickListener(null);
    ivIsOpenModianScanClickView = null;
    tvSetClickView.setOnClickListener(null);
    tvSetClickView = null;
    tvSetModianSnClickView.setOnClickListener(null);
    tvSetModianSnClickView = null;
    tvPrivacyClickView.setOnClickListener(null);
    tvPrivacyClickView = null;
  }
}
