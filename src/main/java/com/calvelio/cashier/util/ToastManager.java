/*
 * A lazily created singleton that shows short or long toasts through the application context.
 * Callers need no Activity, and no view is held between calls.
 */
package com.calvelio.cashier.util;

import android.widget.Toast;

import com.calvelio.cashier.base.MyApplication;

/**
 * 全局 Toast（使用 Application context）
 */
public class ToastManager {

    private static ToastManager instance;

    public static ToastManager getInstance() {
        if (instance == null) {
            instance = new ToastManager();
        }
        return instance;
    }

    private ToastManager() {
    }

    public void shortToast(String msg) {
        // Toasts must be created on a thread with a `Looper`, normally the main thread.
        Toast.makeText(MyApplication.getMyApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    public void longToast(String msg) {
        Toast.makeText(MyApplication.getMyApplication(), msg, Toast.LENGTH_LONG).show();
    }
}
