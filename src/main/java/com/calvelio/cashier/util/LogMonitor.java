/*
 * A single background `HandlerThread` owns the delayed stack dump. `startMonitor` schedules it and
 * `removeMonitor` cancels it. Each start must be followed by a remove within `BLOCK_TIME`, or the
 * dump is logged.
 */
package com.calvelio.cashier.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 主线程卡顿监控：主线程每处理一条消息前 startMonitor，处理完 removeMonitor；
 * 超过 BLOCK_TIME 仍未处理完时，在后台线程打印主线程的调用栈。
 */
public class LogMonitor {

    private static final String TAG = "LogMonitor";

    /**
     * The value is in milliseconds. A message that takes 1000 ms or more gets logged.
     */
    private static final long BLOCK_TIME = 1000;

    private static LogMonitor instance;

    private final Handler handler;

    private final Runnable printStackRunnable = new Runnable() {
        @Override
        public void run() {
            StringBuilder sb = new StringBuilder("main thread blocked:\n");
            // The stack is read when the runnable fires, so it shows what the main thread is doing
            // while it is still blocked.
            for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
                sb.append(element.toString()).append("\n");
            }
            LogUtil.e(TAG, sb.toString());
        }
    };

    public static LogMonitor getInstance() {
        if (instance == null) {
            instance = new LogMonitor();
        }
        return instance;
    }

    private LogMonitor() {
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        // The thread is started first; `getLooper` waits until its looper exists.
        handler = new Handler(thread.getLooper());
    }

    public void startMonitor() {
        // Two starts without a remove queue two dumps. One `removeCallbacks` drops every pending
        // post of this runnable.
        handler.postDelayed(printStackRunnable, BLOCK_TIME);
    }

    public void removeMonitor() {
        handler.removeCallbacks(printStackRunnable);
    }
}
