/*
 * Keeps one process-wide loading dialog that shows a message in a fixed-width, centred,
 * transparent-backed window. Callers set a Context with setContext, then call showLoading, which
 * closes any dialog already shown and builds a fresh one; dismissLoading hides it. The Context is
 * held weakly, and the touch-outside setting carries over to every later dialog.
 */
package com.calvelio.cashier.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calvelio.cashier.R;
import com.calvelio.cashier.util.DisplayUtil;

import java.lang.ref.WeakReference;

public class LoadingDialog {

    private AlertDialog dialog;
    private AlertDialog.Builder builder;
    /**
     * Weak so the singleton does not keep the Context alive; setContext must run before
     * showLoading, or this field is still null there.
     */
    private WeakReference<Context> reference;
    private boolean isCancelOnTouch = false;

    private LoadingDialog() {
    }

    /**
     * 静态内部类
     */
    private static class LoadingProgressDialogHolder {
        /**
         * The holder class defers creating the instance until getInstance first touches it, and
         * class initialization makes that creation happen once.
         */
        private static LoadingDialog instance = new LoadingDialog();
    }

    public static LoadingDialog getInstance() {
        return LoadingProgressDialogHolder.instance;
    }

    /*设置上下文，必须*/
    public LoadingDialog setContext(Context context) {
        reference = new WeakReference<>(context);
        return this;
    }

    /**
     * Applies to the current dialog if there is one and is remembered for dialogs built later.
     */
    public LoadingDialog setIsCancelOnTouch(boolean isCancel) {
        isCancelOnTouch = isCancel;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(isCancel);
        }
        return this;
    }

    /*显示*/
    public void showLoading(String message) {
        // Replaces rather than stacks: a second call closes the first dialog before building the
        // next.
        dismissLoading();

        builder = new AlertDialog.Builder(reference.get());
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(isCancelOnTouch);

        if (dialog == null) return;

        // Shown before the window is customised, because the dialog installs its own content when
        // first shown and would otherwise overwrite the custom layout.
        dialog.show();

        Window window = dialog.getWindow();

        window.setContentView(R.layout.view_loading);

        WindowManager.LayoutParams params = window.getAttributes();

        // Width is fixed at 200 dp converted through DisplayUtil; height keeps the window's
        // default.
        params.width = DisplayUtil.dip2px(reference.get(), 200);
        window.setAttributes(params);

        window.setGravity(Gravity.CENTER);

        window.setBackgroundDrawableResource(R.drawable.transparent);

        TextView tvMessage = window.findViewById(R.id.loading_text);
        tvMessage.setText(message);
    }

    /*消失*/
    public void dismissLoading() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (NullPointerException e) {
        }
    }

    public AlertDialog getDialog() {
        return dialog;
    }

}
