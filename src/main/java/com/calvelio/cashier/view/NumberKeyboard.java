/*
 * Custom on-screen number pad that inflates its own layout of ten digit keys plus delete and clear
 * keys and reports presses to a NumberClickListener. A digit tap passes the tapped button's
 * displayed text, so the value sent is whatever the layout labels that key. Delete and clear have
 * their own callbacks, and a long press on delete also clears everything. The listener must be set
 * before any key is pressed, since the handlers call it without a null check.
 */
package com.calvelio.cashier.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.calvelio.cashier.R;

public class NumberKeyboard extends RelativeLayout {

    @BindView(R.id.btn_key_seven)
    Button btnKeySeven;
    @BindView(R.id.btn_key_eight)
    Button btnKeyEight;
    @BindView(R.id.btn_key_nine)
    Button btnKeyNine;
    @BindView(R.id.btn_key_delete)
    Button btnKeyDelete;
    @BindView(R.id.btn_key_four)
    Button btnKeyFour;
    @BindView(R.id.btn_key_five)
    Button btnKeyFive;
    @BindView(R.id.btn_key_six)
    Button btnKeySix;
    @BindView(R.id.btn_key_clear)
    Button btnKeyClear;
    @BindView(R.id.btn_key_one)
    Button btnKeyOne;
    @BindView(R.id.btn_key_two)
    Button btnKeyTwo;
    @BindView(R.id.btn_key_three)
    Button btnKeyThree;
    @BindView(R.id.btn_key_zero)
    Button btnKeyZero;

    private AlertDialog numberDialog = null;
    private NumberClickListener numberClickListener;

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setNumberClickListener(NumberClickListener numberClickListener) {
        this.numberClickListener = numberClickListener;
    }

    public NumberKeyboard(Context context) {
        this(context, null);
    }

    public NumberKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The one-argument constructor comes here; the three-argument one inflates and binds too.
        View view = inflate(context, R.layout.layout_number_keyboard, this);
        ButterKnife.bind(this, view);
    }

    /**
     * Used when a default style attribute is given; it repeats the inflate-and-bind step, so every
     * constructor yields a fully bound keyboard.
     */
    public NumberKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = inflate(context, R.layout.layout_number_keyboard, this);
        ButterKnife.bind(this, view);
    }

    @OnClick({R.id.btn_key_seven, R.id.btn_key_eight, R.id.btn_key_nine, R.id.btn_key_delete, R.id.btn_key_four, R.id.btn_key_five, R.id.btn_key_six, R.id.btn_key_clear, R.id.btn_key_one, R.id.btn_key_two, R.id.btn_key_three, R.id.btn_key_zero})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_key_seven:
                numberClickListener.clickNumber(btnKeySeven.getText().toString());
                break;
            case R.id.btn_key_eight:
                numberClickListener.clickNumber(btnKeyEight.getText().toString());
                break;
            case R.id.btn_key_nine:
                numberClickListener.clickNumber(btnKeyNine.getText().toString());
                break;
            // Delete sends no text; the listener alone decides what to remove.
            case R.id.btn_key_delete:
                numberClickListener.clickDelete();
                break;
            case R.id.btn_key_four:
                numberClickListener.clickNumber(btnKeyFour.getText().toString());
                break;
            case R.id.btn_key_five:
                numberClickListener.clickNumber(btnKeyFive.getText().toString());
                break;
            case R.id.btn_key_six:
                numberClickListener.clickNumber(btnKeySix.getText().toString());
                break;
            // Clear reaches the same callback as a long press on delete, so the listener cannot
            // tell the two apart.
            case R.id.btn_key_clear:
                numberClickListener.clickClearALL();
                break;
            case R.id.btn_key_one:
                numberClickListener.clickNumber(btnKeyOne.getText().toString());
                break;
            case R.id.btn_key_two:
                numberClickListener.clickNumber(btnKeyTwo.getText().toString());
                break;
            case R.id.btn_key_three:
                numberClickListener.clickNumber(btnKeyThree.getText().toString());
                break;
            case R.id.btn_key_zero:
                numberClickListener.clickNumber(btnKeyZero.getText().toString());
                break;
        }
    }

    @OnLongClick(R.id.btn_key_delete)
    public boolean onLongClick(View view) {
        // Only the delete key is registered for long clicks, so this switch needs just the one
        // case.
        switch (view.getId()) {
            case R.id.btn_key_delete: {
                numberClickListener.clickClearALL();
                break;
            }
        }
        // Returning true consumes the long press, so releasing the key delivers no extra click.
        return true;
    }

    /**
     * The keyboard keeps no entered value itself; all input state lives in the implementation of
     * this interface.
     */
    public interface NumberClickListener {
        void clickNumber(String number);

        void clickDelete();

        void clickClearALL();
    }

}
