/*
 * Shows a centered confirm dialog with a title, a message and up to three buttons (sure, cancel,
 * other). Taps on the buttons reach ConfrimDialogClickListener through onViewClicked, which may
 * dismiss the dialog before the callback runs. setClickUnDismiss and setTouchOutNotHide return
 * this, so they can be chained ahead of a show call. showSingle and showDouble both run through
 * showThree, which sets every label, and then hide the buttons they do not use.
 */
package com.calvelio.cashier.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvelio.cashier.R;
import com.calvelio.cashier.util.DisplayUtil;

import java.lang.ref.WeakReference;

public class ConfrimBtnDialog extends AlertDialog {

    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.contentTv)
    TextView contentTv;
    @BindView(R.id.cancelTv)
    TextView cancelTv;
    @BindView(R.id.subTv)
    TextView subTv;
    @BindView(R.id.otherTv)
    TextView otherTv;

    /**
     * When true, which is the default, a button tap dismisses the dialog before the listener runs.
     * setClickUnDismiss turns it off for good on this instance.
     */
    private boolean isClickDismiss = true;
    /**
     * Read only in init, to convert the 450 dp window width to pixels.
     */
    private WeakReference<Context> reference;
    private ConfrimDialogClickListener listener;

    public ConfrimBtnDialog(Context context) {
        super(context);
        reference = new WeakReference<>(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_confrim);
        ButterKnife.bind(this);

        init();
    }

    /**
     * Sizes the created window to 450 dp wide, centers it and gives it a rounded white background.
     * It runs from onCreate, after the content view is set.
     */
    private void init() {

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DisplayUtil.dip2px(reference.get(), 450);
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);

        window.setBackgroundDrawableResource(R.drawable.shape_white_bg_corners_10);
    }

    @OnClick({R.id.cancelTv, R.id.subTv,R.id.otherTv})
    public void onViewClicked(View view) {
        // If no listener is set, each branch returns before dismissing, so the tap leaves the
        // dialog open and nothing is reported.
        switch (view.getId()) {
            case R.id.subTv:
                if (listener == null) {
                    return;
                }
                if (isClickDismiss) {
                    dismiss();
                }
                listener.confrimSure();
                break;
            case R.id.otherTv:
                if (listener == null) {
                    return;
                }
                if (isClickDismiss) {
                    dismiss();
                }
                listener.confrimOther();
                break;
            case R.id.cancelTv:
                if (listener == null) {
                    return;
                }
                if (isClickDismiss) {
                    dismiss();
                }
                listener.confrimCancel();
                break;
        }
    }

    public ConfrimBtnDialog setClickUnDismiss(){
        isClickDismiss = false;
        return this;
    }

    public ConfrimBtnDialog setTouchOutNotHide(){
        setCanceledOnTouchOutside(false);
        return this;
    }

    public void showSingle(String title, String content, String sureTxt, ConfrimDialogClickListener listener) {
        // Passes an empty cancel label, then hides both cancel and other, so only the sure button
        // stays visible.
        showDouble(title,content,sureTxt,"",listener);
        cancelTv.setVisibility(View.GONE);
        otherTv.setVisibility(View.GONE);
    }

    public void showDouble(String title, String content, String sureTxt, String cancelTxt, ConfrimDialogClickListener listener) {
        // Hides only the other button, after showThree has set every label.
        showThree(title,content,sureTxt,cancelTxt,"",listener);
        otherTv.setVisibility(View.GONE);
    }

    public void showThree(String title, String content, String sureTxt, String cancelTxt,String other, ConfrimDialogClickListener listener) {
        // show() comes first because the first call runs onCreate, which binds the TextViews.
        // Setting text before it would hit null fields.
        show();
        titleTv.setText(title);
        contentTv.setText(content);
        subTv.setText(sureTxt);
        cancelTv.setText(cancelTxt);
        otherTv.setText(other);
        // The listener is replaced on each show, so a reused dialog reports to the latest caller.
        this.listener = listener;
    }

    /**
     * Changes only the sure button label. The views are bound only after a show call, so it must
     * follow one.
     */
    public void updateSubText(String subText) {
        subTv.setText(subText);
    }

    public interface ConfrimDialogClickListener {
        void confrimCancel();
        void confrimOther();
        void confrimSure();
    }
}
