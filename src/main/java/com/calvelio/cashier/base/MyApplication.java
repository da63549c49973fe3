/*
 * Sets up the process when it starts. onCreate first publishes the application as a static
 * instance, because ConfigManager and other helpers reach the Context through getMyApplication. It
 * then adds main-thread stall monitoring and chooses LeakCanary for debug builds or a crash
 * handler otherwise. After that it starts a background copy of bundled assets to external storage,
 * records the device model, and initialises voice synthesis, floating windows, the GreenDao
 * session and the log manager. getDaoSession and isUserModianScan serve the rest of the app once
 * onCreate has run.
 */
package com.calvelio.cashier.base;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Printer;

import com.calvelio.cashier.db.MyDBHelper;
import com.calvelio.cashier.gen.DaoMaster;
import com.calvelio.cashier.gen.DaoSession;
import com.calvelio.cashier.util.CommonUtil;
import com.calvelio.cashier.util.DisplayUtil;
import com.calvelio.cashier.util.LogMonitor;
import com.calvelio.cashier.util.LogUtil;
import com.calvelio.cashier.util.crash.CrashHandler;
import com.calvelio.cashier.util.log.AliSLSLogManger;
import com.calvelio.cashier.util.voice.VoiceSynthesisUtil;
import com.lzf.easyfloat.EasyFloat;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

import org.greenrobot.greendao.database.Database;

public class MyApplication extends Application {

    /**
     * Built once by initDB during onCreate; getDaoSession returns null before that point.
     */
    private DaoSession mDaoSession;
    public int model;   //1 D2mini 2 其他机型

    public static MyApplication instance;

    private RefWatcher mRefWatcher;     // LeakCanary监听类

    private CrashHandler crashHandler;    //捕获异常

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come before every call below, since ConfigManager's constructor reads this field
        // and would otherwise store a null Context.
        instance = this;

        setUICheck();

        DisplayUtil.init(this);

        //更新
        LogUtil.e("-------------------update---------------");

        // Debug and release builds get exclusive handling: a debug build never installs
        // CrashHandler, and a release build never installs LeakCanary.
        if (CommonUtil.isApkInDebug(this)) {
            //debug时保证内存稳定
            initLeakCanary();
        } else {
            //捕获异常
            initCrash();
        }

        // The asset copy does file I/O, so it runs on its own thread and onCreate does not wait
        // for it; the copied files may not exist yet when later code starts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initAssets();
            }
        }).start();


        // The match is exact and case-sensitive: "D2mini" gives 1, and any other model string,
        // such as "D2", gives 2.
        model = Build.MODEL.equals("D2mini") ? 1 : 2;

        //语音合成
        VoiceSynthesisUtil.getInstance().init();

        //悬浮框
        EasyFloat.init(this);

        // Runs on the main thread, so the session exists by the time onCreate returns.
        initDB();

        initUM();

        //初始化阿里云日志
        AliSLSLogManger.getInstance();
    }


    /**
     * 判断主线程是否被阻塞
     */
    private void setUICheck() {

        //设置主线程监听器
        Looper.getMainLooper().setMessageLogging(new Printer() {

            // The main Looper prints a line with these prefixes before and after it dispatches
            // each message, so the two calls below bracket each message's handling.
            private static final String START = ">>>>> Dispatching";
            private static final String END = "<<<<< Finished";

            @Override
            public void println(String s) {

                if (s.startsWith(START)) {
                    // 开始阻塞
                    LogMonitor.getInstance().startMonitor();

                }
                if (s.startsWith(END)) {
                    // 阻塞结束
                    LogMonitor.getInstance().removeMonitor();
                }

            }
        });

    }


    /**
     * 初始化LeakCanary
     */
    private void initLeakCanary() {

        // LeakCanary runs its heap analysis in a separate process; that process gets a disabled
        // watcher and skips installation.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            //1 This process is dedicated to LeakCanary for heap analysis.
            //2 You should not init your app in this process.
            mRefWatcher = RefWatcher.DISABLED;
            return;
        }

        mRefWatcher = LeakCanary.install(this);

    }


    /**
     * 捕获线程异常
     */
    public void initCrash() {

        // The null check means repeated calls install the handler only once; setting it replaces
        // any default handler set earlier.
        if (crashHandler == null) {

            crashHandler = new CrashHandler(this);

            //设置该CrashHandler为程序的默认处理器
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);

        }

    }


    /**
     * 初始化GreenDao数据库
     */
    private void initDB() {

        // Opens or creates the database file qy_db.db through MyDBHelper, and the single session
        // built from it is shared through getDaoSession.
        MyDBHelper helper = new MyDBHelper(this, "qy_db.db", null);
        Database db = helper.getWritableDb();

        mDaoSession = new DaoMaster(db).newSession();

    }


    public DaoSession getDaoSession() {
        return mDaoSession;
    }


    public static MyApplication getMyApplication() {
        return instance;
    }


    //加载assets目录下的资源
    private void initAssets() {

        Log.d("TAG", "initAssets: ------------->");

        AssetManager mAsset = getAssets();

        try {

            //获取assets目录下的资源文件名
            String[] name = mAsset.list("custom_resource");

            isHaveCamera();

            //拷贝文件至sd卡
            String path = Environment.getExternalStorageDirectory().getPath();

            // The loop sits inside the outer try, so an exception on any file ends the loop and
            // the remaining names are not copied.
            for (int i = 0; i < name.length; i++) {

                File file = new File(path + "/" + name[i]);

                // Existing files are skipped, so a file already on storage is never overwritten. A
                // partly written file left by a failed copy also counts as present on the next
                // launch.
                if (!file.exists()) {

                    Log.d("TAG", "initAssets: -------->" + "文件不存在");

                    //先拿到文件的输入流; both streams close when the copy ends or fails
                    try (InputStream in = getClass().getClassLoader().getResourceAsStream("assets/custom_resource/" + name[i]);
                         FileOutputStream outputStream = new FileOutputStream(new File(path + "/" + name[i]))) {

                        int len = -1;
                        byte[] b = new byte[1024];

                        // Copies in 1024-byte chunks until read returns -1 at end of stream; for
                        // example, a 2500-byte asset takes three writes of 1024, 1024 and 452
                        // bytes.
                        while ((len = in.read(b)) != -1) {
                            outputStream.write(b, 0, len);
                            outputStream.flush();
                        }
                    }

                } else {
                    Log.d("TAG", "initAssets: -------->" + "文件存在");
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports whether any attached USB device's first interface name contains "Orb" or "Astra"; a
     * name such as "Astra Pro" returns true, and the loop stops at the first match.
     */
    public boolean isHaveCamera() {

        UsbManager usbManager;

        boolean isHaveVisualBox;

        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);

        Map<String, UsbDevice> device = usbManager.getDeviceList();

        /**
         * 确认是否插入摄像头
         */
        isHaveVisualBox = false;

        for (Map.Entry<String, UsbDevice> entry : device.entrySet()) {

            UsbDevice device_detail = entry.getValue();


            if (!TextUtils.isEmpty(device_detail.getInterface(0).getName())
                    && device_detail.getInterface(0).getName().contains("Orb")) {
                isHaveVisualBox = true;
                break;
            }

            if (!TextUtils.isEmpty(device_detail.getInterface(0).getName())
                    && device_detail.getInterface(0).getName().contains("Astra")) {
                isHaveVisualBox = true;
                break;
            }

        }

        return isHaveVisualBox;
    }


    public void initUM() {
    }

    //初始化开发数据
    public void initDBToDevFat() {
    }

    /**
     * Model 1 devices always report true; other devices use the stored flag, which is false until
     * it is set.
     */
    public boolean isUserModianScan() {
        return (model == 1 || ConfigManager.getInstance().getIsUseModianScan());
    }

}
