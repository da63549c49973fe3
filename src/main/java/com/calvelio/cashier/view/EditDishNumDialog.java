/*
 * A centered dialog for typing a number on an on-screen NumberKeyboard. The digit, clear-all and
 * delete keys edit the text in tvInputNum, and confirm passes that text as a string to the
 * listener given to showDilog before the dialog closes. showDilog calls show() first, so onCreate
 * binds the views and registers the dialog as the keyboard's listener. It then sets the title and
 * hint and clears any earlier input.
 */
package com.calvelio.cashier.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvelio.cashier.R;
import com.calvelio.cashier.util.DisplayUtil;

import java.lang.ref.WeakReference;

public class EditDishNumDialog extends AlertDialog implements NumberKeyboard.NumberClickListener{

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_input_num)
    TextView tvInputNum;
    @BindView(R.id.keyboard_change_good)
    NumberKeyboard keyboardChangeGood;

    private WeakReference<Context> reference;
    private EditDishNumListener listener;
    /**
     * Looked up by the same id as tvTitle, so both refer to the title view.
     */
    private TextView tv;

    public EditDishNumDialog(@NonNull Context context) {
        super(context);
        reference = new WeakReference<>(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_edit_dish_num);
        ButterKnife.bind(this);

        // Must follow ButterKnife.bind, which assigns keyboardChangeGood.
        keyboardChangeGood.setNumberClickListener(this);

        tv = findViewById(R.id.tv_title);

        init();
    }

    private void init() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DisplayUtil.dip2px(reference.get(), 450);
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);

        window.setBackgroundDrawableResource(R.drawable.shape_white_bg_corners_10);
    }

    @OnClick({R.id.tv_cancel, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                // Sends the raw text, which is empty if nothing was typed; no number check happens
                // here. The listener runs before the dialog is dismissed.
                listener.confrimSure(tvInputNum.getText().toString());
                dismiss();
                break;
        }
    }

    public void showDilog(String title, String hint, EditDishNumListener listener){
        show();
        tvInputNum.setHint(hint);
        tvTitle.setText(title);
        tv.setText(title);
        // Clears input left from an earlier show, since the dialog instance and its views are
        // reused.
        tvInputNum.setText("");
        this.listener = listener;
    }

    public interface EditDishNumListener{
        void confrimSure(String number);
    }

    @Override
    public void clickNumber(String number) {
        // Appends the key's text to the end; for example, pressing "1" and then "2" gives "12".
        String origin = tvInputNum.getText().toString();
        tvInputNum.setText(origin+number);
    }

    @Override
    public void clickClearALL() {
        tvInputNum.setText("");
    }

    @Override
    public void clickDelete() {
        String origin = tvInputNum.getText().toString();
        // Drops the last character, so "125" becomes "12". Empty text is left unchanged.
        if(tvInputNum.length()>0){
            tvInputNum.setText(origin.substring(0,tvInputNum.length()-1));
        }

    }
}
