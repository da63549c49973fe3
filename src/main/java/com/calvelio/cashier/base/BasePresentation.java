package com.calvelio.cashier.base;

import android.app.Presentation;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the guest (second) screens. onCreate sets getLayoutResID() as content, then runs
 * bindEvent, initControl and initValue; onResume runs on every show(), also when already showing.
 * Below API 31 the window is an overlay (the app asks for that permission first), so it is not
 * tied to the activity that built it; from API 31 the presentation has its own window context.
 */
public abstract class BasePresentation extends Presentation {

    public BasePresentation(FragmentActivity outerContext, Display display) {
        super(outerContext, display);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResID());
        bindEvent();
        initControl();
        initValue();
    }

    @Override
    public void show() {
        super.show();
        onResume();
    }

    /**
     * 每次显示时调用
     */
    public void onResume() {
    }

    public void onDestroy() {
        dismiss();
    }

    protected abstract int getLayoutResID();

    protected abstract void bindEvent();

    protected abstract void initControl();

    protected abstract void initValue();
}
