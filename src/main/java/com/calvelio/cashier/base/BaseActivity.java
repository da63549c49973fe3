/*
 * Provides the shared lifecycle for the cashier's screens. onCreate registers the activity, lets
 * the subclass set its layout, binds views, and runs the three init hooks. Only then does it start
 * listening for connectivity changes, and onDestroy undoes both the listener and the registration.
 * It also hides the soft keyboard when the user touches outside the focused text field, and it
 * asks for the overlay permission that the guest screens need.
 */
package com.calvelio.cashier.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.calvelio.cashier.util.ActivityUtil;
import com.calvelio.cashier.util.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of every screen. onCreate runs setContentView(), ButterKnife.bind, initView, initData and
 * initEvent in that order, then watches connectivity: each change sets CommonUtil.isNetWork and
 * calls onNetChange(). The activity is kept in ActivityUtil's stack while it lives.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Request code of the overlay permission settings page; StartActivity.onActivityResult
     * continues with it.
     */
    public static final int REQUEST_CODE_OVERLAY = 102;

    /**
     * Kept so that onDestroy can unregister this same receiver. It is null before registration and
     * again after it is released.
     */
    private BroadcastReceiver netReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is added to the stack before any subclass hook runs, so it is tracked even
        // if initialisation fails.
        ActivityUtil.getInstance().addActivity(this);
        setContentView();
        // Binding must come after setContentView, because ButterKnife looks up the views in the
        // layout that was just set.
        ButterKnife.bind(this);
        initView();
        initData();
        initEvent();
        // The receiver is registered last, so onNetChange never runs before the views and data
        // exist. CONNECTIVITY_ACTION is a sticky broadcast, so onReceive normally fires soon after
        // registration with the current state.
        registerNetReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and the reset avoid unregistering twice, which would throw
        // IllegalArgumentException.
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
            netReceiver = null;
        }
        ActivityUtil.getInstance().removeActivity(this);
    }

    /**
     * 设置布局，子类调用 setContentView(R.layout.x)
     */
    protected abstract void setContentView();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();

    /**
     * true: a touch outside the focused input hides the soft keyboard.
     */
    protected boolean initIsOpenKeyboardEvent() {
        // Subclasses return false to keep the keyboard open when the user touches elsewhere.
        return true;
    }

    /**
     * 网络变化，CommonUtil.isNetWork 已更新
     */
    public void onNetChange() {
    }

    /**
     * 顶部时间
     */
    public String updateTime() {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. The
        // pattern has minute precision, so the text changes at most once a minute.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
    }

    /**
     * 检查悬浮窗权限: granted at once when allowed, else the settings page opens with request
     * code 102 and onActivityResult goes on.
     */
    public void checkHaveCanDrawOverlays(PermissionListener listener) {
        // Before API 23 there is no runtime overlay permission, so the listener is called right
        // away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            listener.granted();
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName()));
        // The listener is not kept. The result comes back only through onActivityResult with
        // REQUEST_CODE_OVERLAY, which the screen that calls this must handle.
        startActivityForResult(intent, REQUEST_CODE_OVERLAY);
    }

    private void registerNetReceiver() {
        netReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // If the connectivity service is missing, or there is no active network, the state
                // is treated as offline.
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                CommonUtil.isNetWork = info != null && info.isConnected();
                onNetChange();
            }
        };
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a gesture is checked, so a drag that leaves the field does not close
        // the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && initIsOpenKeyboardEvent()) {
            View focus = getCurrentFocus();
            if (focus instanceof EditText) {
                Rect rect = new Rect();
                focus.getGlobalVisibleRect(rect);
                // A touch inside the focused field's visible bounds leaves the keyboard open.
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                    }
                }
            }
        }
        // The event is always passed on, so hiding the keyboard does not consume the touch.
        return super.dispatchTouchEvent(ev);
    }
}
