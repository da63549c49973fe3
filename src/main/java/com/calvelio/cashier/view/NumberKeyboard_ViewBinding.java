/*
 * Connects NumberKeyboard's key buttons to it. Each id is looked up in source, cast to Button and
 * stored in the matching target field, and the raw view is kept here as well. Every key's click
 * goes to the one target.onClick, so that method has to tell keys apart by the view it gets; only
 * the delete key also reports long presses. unbind nulls the target's fields, then detaches every
 * listener this class set and forgets the views.
 */
package com.calvelio.cashier.view;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvelio.cashier.R;

/**
 * Binds NumberKeyboard's twelve buttons and sends their clicks to onClick; a long press on delete
 * goes to onLongClick. unbind() may run only once.
 */
public class NumberKeyboard_ViewBinding implements Unbinder {
  /**
   * Stays set from the constructor until unbind, which uses null as the mark that the bindings are
   * gone.
   */
  private NumberKeyboard target;

  /**
   * The views are kept apart from the target's fields because unbind nulls those first and still
   * needs the views to remove listeners.
   */
  private View btnKeySevenView;
  private View btnKeyEightView;
  private View btnKeyNineView;
  private View btnKeyDeleteView;
  private View btnKeyFourView;
  private View btnKeyFiveView;
  private View btnKeySixView;
  private View btnKeyClearView;
  private View btnKeyOneView;
  private View btnKeyTwoView;
  private View btnKeyThreeView;
  private View btnKeyZeroView;

  @UiThread
  public NumberKeyboard_ViewBinding(NumberKeyboard target) {
    // With one argument the keyboard itself is the root searched for its keys.
    this(target, target);
  }

  @UiThread
  public NumberKeyboard_ViewBinding(final NumberKeyboard target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this text if the layout lacks the id, naming the field and
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.btn_key_seven, "field 'btnKeySeven' and method 'onClick'");
    // castView fails, naming the field, when the view found is not a Button.
    target.btnKeySeven = Utils.castView(view, R.id.btn_key_seven, "field 'btnKeySeven'", Button.class);
    btnKeySevenView = view;
    // ButterKnife's debouncing listener lets one click through per main-looper turn across all
    // bound views, so a quick double tap on the keys counts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_key_eight, "field 'btnKeyEight' and method 'onClick'");
    target.btnKeyEight = Utils.castView(view, R.id.btn_key_eight, "field 'btnKeyEight'", Button.class);
    btnKeyEightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_key_nine, "field 'btnKeyNine' and method 'onClick'");
    target.btnKeyNine = Utils.castView(view, R.id.btn_key_nine, "field 'btnKeyNine'", Button.class);
    btnKeyNineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The delete key is the only one bound to two methods.
    view = Utils.findRequiredView(source, R.id.btn_key_delete, "field 'btnKeyDelete' and methods 'onClick' and 'onLongClick'");
    target.btnKeyDelete = Utils.castView(view, R.id.btn_key_delete, "field 'btnKeyDelete'", Button.class);
    btnKeyDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Not debounced; if target.onLongClick returns true, the long press is consumed and Android
    // sends no click when the finger lifts.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_key_four, "field 'btnKeyFour' and method 'onClick'");
    target.btnKeyFour = Utils.castView(view, R.id.btn_key_four, "field 'btnKeyFour'", Button.class);
    btnKeyFourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_key_five, "field 'btnKeyFive' and method 'onClick'");
    target.btnKeyFive = Utils.castView(view, R.id.btn_key_five, "field 'btnKeyFive'", Button.class);
    btnKeyFiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_key_six, "field 'btnKeySix' and method 'onClick'");
    target.btnKeySix = Utils.castView(view, R.id.btn_key_six, "field 'btnKeySix'", Button.class);
    btnKeySixView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Clear uses the same onClick as the digit keys.
    view = Utils.findRequiredView(source, R.id.btn_key_clear, "field 'btnKeyClear' and method 'onClick'");
    target.btnKeyClear = Utils.castView(view, R.id.btn_key_clear, "field 'btnKeyClear'", Button.class);
    btnKeyClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_key_one, "field 'btnKeyOne' and method 'onClick'");
    target.btnKeyOne = Utils.castView(view, R.id.btn_key_one, "field 'btnKeyOne'", Button.class);
    btnKeyOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_key_two, "field 'btnKeyTwo' and method 'onClick'");
    target.btnKeyTwo = Utils.castView(view, R.id.btn_key_two, "field 'btnKeyTwo'", Button.class);
    btnKeyTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_key_three, "field 'btnKeyThree' and method 'onClick'");
    target.btnKeyThree = Utils.castView(view, R.id.btn_key_three, "field 'btnKeyThree'", Button.class);
    btnKeyThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Zero is the last key; after this all twelve target fields are set.
    view = Utils.findRequiredView(source, R.id.btn_key_zero, "field 'btnKeyZero' and method 'onClick'");
    target.btnKeyZero = Utils.castView(view, R.id.btn_key_zero, "field 'btnKeyZero'", Button.class);
    btnKeyZeroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NumberKeyboard target = this.target;
    // A second unbind fails here instead of on the null views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on NumberKeyboard's button fields are null, so its code must not use them after
    // unbind.
    target.btnKeySeven = null;
    target.btnKeyEight = null;
    target.btnKeyNine = null;
    target.btnKeyDelete = null;
    target.btnKeyFour = null;
    target.btnKeyFive = null;
    target.btnKeySix = null;
    target.btnKeyClear = null;
    target.btnKeyOne = null;
    target.btnKeyTwo = null;
    target.btnKeyThree = null;
    target.btnKeyZero = null;

    // Removing the listeners stops the buttons from calling into the keyboard once unbound.
    btnKeySevenView.setOnClickListener(null);
    btnKeySevenView = null;
    btnKeyEightView.setOnClickListener(null);
    btnKeyEightView = null;
    btnKeyNineView.setOnClickListener(null);
    btnKeyNineView = null;
    btnKeyDeleteView.setOnClickListener(null);
    // The delete key also drops its long-press listener, the only one this class set.
    btnKeyDeleteView.setOnLongClickListener(null);
    btnKeyDeleteView = null;
    btnKeyFourView.setOnClickListener(null);
    btnKeyFourView = null;
    btnKeyFiveView.setOnClickListener(null);
    btnKeyFiveView = null;
    btnKeySixView.setOnClickListener(null);
    btnKeySixView = null;
    btnKeyClearView.setOnClickListener(null);
    btnKeyClearView = null;
    btnKeyOneView.setOnClickListener(null);
    btnKeyOneView = null;
    btnKeyTwoView.setOnClickListener(null);
    btnKeyTwoView = null;
    btnKeyThreeView.setOnClickListener(null);
    btnKeyThreeView = null;
    btnKeyZeroView.setOnClickListener(null);
    // The binding now holds no view or target reference.
    btnKeyZeroView = null;
  }
}
