package com.calvelio.cashier.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvelio.cashier.R;
import com.calvelio.cashier.util.DisplayUtil;

import java.lang.ref.WeakReference;

/**
 * App update dialog: the description with cancel and update buttons; once the download starts
 * (hideBtn) a percent progress; on a network error a message and the buttons again, so the user
 * can retry or give up.
 */
public class UpdateDialog {

    private WeakReference<Context> reference;
    private AlertDialog dialog;
    private MyDialogClickListener listener;

    private TextView tvDesc;
    private ProgressBar pbUpdate;
    private TextView tvPercent;
    private TextView tvError;
    private View llBtn;

    public UpdateDialog(Context context) {
        reference = new WeakReference<>(context);
    }

    public void setUpdateDialogListener(MyDialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * 显示更新说明。 Not cancelable: the user has to pick update or cancel.
     */
    public void showDialog(String updateDesc) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(reference.get()).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The content view and width are applied after show(), on the shown window.
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_update);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DisplayUtil.dip2px(reference.get(), 450);
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);

        tvDesc = window.findViewById(R.id.tv_update_desc);
        pbUpdate = window.findViewById(R.id.pb_update);
        tvPercent = window.findViewById(R.id.tv_update_percent);
        tvError = window.findViewById(R.id.tv_update_error);
        llBtn = window.findViewById(R.id.ll_update_btn);
        tvDesc.setText(updateDesc);

        window.findViewById(R.id.tv_update_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.clickCancel();
            }
        });
        window.findViewById(R.id.tv_update_sure).setOnClickListener(v -> {
            if (listener != null) {
                listener.clickSure();
            }
        });
    }

    /**
     * 开始下载: the buttons give way to the progress.
     */
    public void hideBtn() {
        llBtn.setVisibility(View.GONE);
        tvError.setVisibility(View.GONE);
        pbUpdate.setVisibility(View.VISIBLE);
        tvPercent.setVisibility(View.VISIBLE);
    }

    /**
     * @param percent 0..100
     */
    public void updateProgress(int percent) {
        pbUpdate.setProgress(percent);
        tvPercent.setText(percent + "%");
    }

    public void netError() {
        tvError.setVisibility(View.VISIBLE);
        llBtn.setVisibility(View.VISIBLE);
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public interface MyDialogClickListener {
        void clickCancel();

        void clickSure();
    }
}
