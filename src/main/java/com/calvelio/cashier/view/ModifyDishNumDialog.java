/*
 * Confirmation dialog with a title, a message and up to three buttons whose taps are reported to a
 * listener. showThree shows the dialog and fills every text; showDouble and showSingle call it and
 * then hide the surplus buttons, so one layout serves one, two or three choices. ButterKnife binds
 * the views in onCreate, which must have run before any text is set.
 */
package com.calvelio.cashier.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvelio.cashier.R;

import java.lang.ref.WeakReference;

public class ModifyDishNumDialog extends AlertDialog {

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

    private WeakReference<Context> reference;
    /**
     * When false, taps still reach the listener but leave the dialog open.
     */
    private boolean isClickDismiss = true;
    private ConfrimDialogClickListener listener;

    public ModifyDishNumDialog(Context context) {
        super(context);
        reference = new WeakReference<>(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confrim);
        // Binding follows setContentView, so the TextView fields stay null until the dialog has
        // been created.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        Window window = getWindow();
        window.setAttributes(window.getAttributes());
        window.setGravity(Gravity.CENTER);

        window.setBackgroundDrawableResource(R.drawable.shape_white_bg_corners_10);
    }

    public ModifyDishNumDialog setClickUnDismiss() {
        isClickDismiss = false;
        return this;
    }

    public ModifyDishNumDialog setTouchOutNotHide() {
        this.setCanceledOnTouchOutside(false);
        return this;
    }

    public void showSingle(String title, String content, String sub, ConfrimDialogClickListener listener) {
        // Passes an empty cancel label and then hides the cancel button, leaving only the confirm
        // button visible.
        showDouble(title, content, sub, "", listener);
        cancelTv.setVisibility(View.GONE);
        otherTv.setVisibility(View.GONE);
    }

    public void showDouble(String title, String content, String sub, String cancel, ConfrimDialogClickListener listener) {
        showThree(title, content, sub, cancel, "", listener);
        otherTv.setVisibility(View.GONE);
    }

    public void showThree(String title, String content, String sub, String cancel, String other, ConfrimDialogClickListener listener) {
        // show() must come first: on the first call it runs onCreate, which binds titleTv and the
        // rest; setting text before that would dereference null fields.
        show();
        titleTv.setText(title);
        contentTv.setText(content);
        subTv.setText(sub);
        cancelTv.setText(cancel);
        otherTv.setText(other);
        // Replaced on every show, so only the latest caller receives taps.
        this.listener = listener;
    }

    public void updateSubText(String sub) {
        // Works only after a show call, because subTv is bound in onCreate.
        subTv.setText(sub);
    }

    @OnClick({R.id.cancelTv, R.id.otherTv, R.id.subTv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancelTv: {
                // With no listener a tap does nothing at all, not even dismiss, even when
                // isClickDismiss is true.
                if (listener == null) return;
                // Dismiss runs before the callback, so the listener acts with the dialog already
                // closing.
                if (isClickDismiss) dismiss();
                listener.confrimCancel();
                break;
            }
            case R.id.subTv: {
                if (listener == null) return;
                if (isClickDismiss) dismiss();
                listener.confrimSure();
                break;
            }
            case R.id.otherTv: {
                if (listener == null) return;
                if (isClickDismiss) dismiss();
                listener.confrimOther();
                break;
            }
        }
    }

    public interface ConfrimDialogClickListener {
        void confrimCancel();

        void confrimSure();

        void confrimOther();
    }

}
