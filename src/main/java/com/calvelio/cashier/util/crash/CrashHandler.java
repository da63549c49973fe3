/*
 * Writes uncaught crashes to a timestamped text file under external storage, shows a short toast,
 * then ends the process. The handler read at construction as the default handler is the fallback:
 * it takes over only when the throwable is null. Otherwise uncaughtException calls
 * handleException, which starts the toast thread and writes the log file, then waits two seconds
 * and kills the process.
 */
package com.calvelio.cashier.util.crash;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import com.calvelio.cashier.base.MyApplication;
import com.calvelio.cashier.util.LogUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Read once, when this object is created, so it holds whatever default handler was installed
     * before then.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler = Thread
            .getDefaultUncaughtExceptionHandler();
    private MyApplication application;
    /**
     * Built when the class loads, so MyApplication.instance must already be set by then.
     */
    private static final String PATH = Environment.getExternalStorageDirectory().getPath() + "/"
            + MyApplication.instance.getPackageName() + "/log";
    private static final String FILE_NAME_SUFEIX = ".txt";

    public CrashHandler(MyApplication application) {
        this.application = application;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, so delegation happens only
        // then. A null throwable with no earlier handler falls through to the sleep and the kill
        // like a normal crash.
        if (!handleException(ex) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
            return;
        } else {
            try {
                // Gives the toast thread time to show its message before the process is killed.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                LogUtil.e(e.toString());
            }
        }
        killProcess();
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // A Toast needs a thread with a Looper, so a fresh thread prepares one and then loops to
        // keep it alive while the toast is shown.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(application.getApplicationContext(), "很抱歉，程序出现异常，即将重启", Toast.LENGTH_SHORT)
                        .show();
                Looper.loop();
            }
        }.start();
        // Runs on the crashing thread, so the log is fully written before the sleep and kill that
        // follow.
        writeToSDcard(ex);
        return true;
    }

    private void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void writeToSDcard(Throwable ex) {
        try {
            File dir = new File(PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            } else {
                // Clear out old crash logs once there are too many
                if (dir.listFiles().length > 1000) {
                    for (File file : dir.listFiles()) {
                        file.delete();
                    }
                }
            }
            long current = System.currentTimeMillis();

            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date(current));
            // The name has second precision, e.g. "crash" + "yyyy-MM-dd HH-mm-ss" + ".txt", with no
            // colon, which external storage forbids in names.
            // FileWriter truncates, so two crashes in the same second keep only the later log.
            File file = new File(PATH + File.separator + "crash" + time.replace(":", "-")
                    + FILE_NAME_SUFEIX);
            PrintWriter pw = new PrintWriter(new BufferedWriter(
                    new FileWriter(file)));
            // File layout: the timestamp, then "app version:" versionName_versionCode, then "os
            // version:" release_SDK level, then the full stack trace.
            pw.println(time);
            PackageInfo pi = application.getPackageManager().getPackageInfo(
                    application.getPackageName(), PackageManager.GET_ACTIVITIES);
            pw.println("app version:" + pi.versionName + "_" + pi.versionCode);
            pw.println("os version:" + Build.VERSION.RELEASE + "_"
                    + Build.VERSION.SDK_INT);
            ex.printStackTrace(pw);
            pw.close();
        } catch (Exception e) {
        }
    }
}
