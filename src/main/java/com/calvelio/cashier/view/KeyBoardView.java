/*
 * A numeric keypad view that turns each key tap into a call on InputBoardClickLister. The digit
 * keys, including the double-zero key, send their own label text, while the decimal point, delete,
 * last and sure keys each have their own callback. Taps are ignored until setLister has supplied a
 * listener.
 */
package com.calvelio.cashier.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvelio.cashier.R;

public class KeyBoardView extends LinearLayout {

    /**
     * Stays null until setLister is called, and onViewClicked drops every tap while it is null.
     */
    private InputBoardClickLister lister;

    public void setLister(InputBoardClickLister lister) {
        this.lister = lister;
    }

    public KeyBoardView(Context context) {
        super(context);
    }

    public KeyBoardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflates the keypad layout into this view and binds the key clicks. The two-argument
        // constructor is the one used when the view is created from XML.
        ButterKnife.bind(this, inflate(context, R.layout.view_input_keyboard,this));
    }

    public KeyBoardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @OnClick({R.id.tv_0, R.id.tv_1, R.id.tv_2,
            R.id.tv_3, R.id.tv_4, R.id.tv_5,
            R.id.tv_6, R.id.tv_7, R.id.tv_8,
            R.id.tv_9, R.id.tv_00, R.id.tv_spot,
            R.id.tv_last, R.id.tv_sure, R.id.tv_del})
    public void onViewClicked(View view) {
        if(lister==null)return;
        // Every bound key is cast to TextView so that a digit key can pass its label.
        TextView tv = (TextView) view;
        switch (view.getId()) {
            case R.id.tv_del:
                // The delete key reports clickClear.
                lister.clickClear();
                break;
            case R.id.tv_last:
                lister.clickLast();
                break;
            case R.id.tv_sure:
                lister.clickSure();
                break;
            case R.id.tv_spot:
                lister.clickSpot();
                break;
            case R.id.tv_0:
            case R.id.tv_00:
            case R.id.tv_1:
            case R.id.tv_2:
            case R.id.tv_3:
            case R.id.tv_4:
            case R.id.tv_5:
            case R.id.tv_6:
            case R.id.tv_7:
            case R.id.tv_8:
            case R.id.tv_9:
                // Sends the label as shown, so the double-zero key passes its whole label in a
                // single call.
                lister.clickNum(tv.getText().toString());
                break;
        }
    }

    public interface InputBoardClickLister{
        void clickNum(String value);
        void clickLast();
        void clickSure();
        void clickSpot();
        void clickClear();
    }
}
