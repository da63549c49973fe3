/*
 * Wires fifteen keys of a KeyBoardView to its single onViewClicked handler and later detaches
 * them. The constructor looks up each key by id under source, keeps the view in a field and
 * installs a debouncing listener that forwards the clicked View to the target. Because every key
 * shares one handler, the target must tell keys apart by the View it receives. unbind reverses
 * this: it clears the target, removes every listener and drops every stored view, and it may
 * succeed only once per binding.
 */
package com.calvelio.cashier.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvelio.cashier.R;

public class KeyBoardView_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterward, which is how unbind detects a second call.
   */
  private KeyBoardView target;

  /**
   * Each stored view exists only so unbind can remove the listener installed on it; the target
   * gets no field for any of these keys.
   */
  private View tv1View;
  private View tv4View;
  private View tv7View;
  private View tv0View;
  private View tv2View;
  private View tv5View;
  private View tv8View;
  private View tv00View;
  private View tv3View;
  private View tv6View;
  private View tv9View;
  private View tvSpotView;
  private View tvLastView;
  private View tvDelView;
  private View tvSureView;

  @UiThread
  public KeyBoardView_ViewBinding(KeyBoardView target) {
    // Uses the target itself as the search root, so every key must be a descendant of the
    // KeyBoardView.
    this(target, target);
  }

  @UiThread
  public KeyBoardView_ViewBinding(final KeyBoardView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if tv_1 is absent under source, with the description string in the
    // message, so a missing key fails at bind time instead of going silently unwired.
    view = Utils.findRequiredView(source, R.id.tv_1, "method 'onViewClicked'");
    tv1View = view;
    // The anonymous listener captures the final target parameter, not the field, so nulling the
    // field in unbind does not stop it; only removing the listener does.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every key ends in this same call; p0 is the tapped view, whose id the target can switch
        // on.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_4, "method 'onViewClicked'");
    tv4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_7, "method 'onViewClicked'");
    tv7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_0, "method 'onViewClicked'");
    tv0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_2, "method 'onViewClicked'");
    tv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_5, "method 'onViewClicked'");
    tv5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_8, "method 'onViewClicked'");
    tv8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_00, "method 'onViewClicked'");
    tv00View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_3, "method 'onViewClicked'");
    tv3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_6, "method 'onViewClicked'");
    tv6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_9, "method 'onViewClicked'");
    tv9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The four non-digit keys (spot, last, del, sure) reach the same handler as the digits, so the
    // target must distinguish them by id.
    view = Utils.findRequiredView(source, R.id.tv_spot, "method 'onViewClicked'");
    tvSpotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_last, "method 'onViewClicked'");
    tvLastView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_del, "method 'onViewClicked'");
    tvDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onViewClicked'");
    tvSureView = view;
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
    // A second unbind throws here instead of dereferencing the views already nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so even if a later step throws, the binding is already marked as cleared.
    target = null;

    // Removing the listener releases the captured target from the view; nulling the field releases
    // the view from this binding.
    tv1View.setOnClickListener(null);
    tv1View = null;
    tv4View.setOnClickListener(null);
    tv4View = null;
    tv7View.setOnClickListener(null);
    tv7View = null;
    tv0View.setOnClickListener(null);
    tv0View = null;
    tv2View.setOnClickListener(null);
    tv2View = null;
    tv5View.setOnClickListener(null);
    tv5View = null;
    tv8View.setOnClickListener(null);
    tv8View = null;
    tv00View.setOnClickListener(null);
    tv00View = null;
    tv3View.setOnClickListener(null);
    tv3View = null;
    tv6View.setOnClickListener(null);
    tv6View = null;
    tv9View.setOnClickListener(null);
    tv9View = null;
    tvSpotView.setOnClickListener(null);
    tvSpotView = null;
    tvLastView.setOnClickListener(null);
    tvLastView = null;
    tvDelView.setOnClickListener(null);
    tvDelView = null;
    tvSureView.setOnClickListener(null);
    tvSureView = null;
  }
}
