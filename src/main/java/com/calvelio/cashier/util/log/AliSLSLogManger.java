/*
 * Lazily created singleton that builds a Log Service producer client and sends one key/value log
 * per network request. getInstance creates the instance on first use, and the constructor calls
 * createClient. send copies a RequestLogInfo together with page, user, screen and device details
 * into a Log, then hands it to client.addLog.
 */
package com.calvelio.cashier.util.log;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.calvelio.cashier.base.ConfigManager;
import com.calvelio.cashier.base.MyApplication;
import com.calvelio.cashier.base.UserManager;
import com.calvelio.cashier.net.RequestLogInfo;
import com.calvelio.cashier.util.ActivityUtil;
import com.calvelio.cashier.util.AppUtil;
import com.calvelio.cashier.util.DisplayUtil;
import com.calvelio.cashier.util.LogUtil;

public class AliSLSLogManger {

    private static final String PATH = Environment.getExternalStorageDirectory().getPath() + "/"
            + MyApplication.instance.getPackageName() + "/Alilog";
    private static final String FILE_NAME_SUFEIX = ".txt";

    private AliSLSLogManger() {
        try {
            LogUtil.e("log  -->", "createClient");

            createClient();
        } catch (LogProducerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public and mutable, so code outside getInstance can also replace or clear the shared
     * instance.
     */
    public static AliSLSLogManger instance = null;

    public static AliSLSLogManger getInstance() {
        if (instance == null) {
            LogUtil.e("log  -->", "getInstance");

            instance = new AliSLSLogManger();
        }
        return instance;
    }

    private boolean isOpen = true;
    private boolean isOnlyPro = false;

    String endpoint = "https://cn-beijing.log.aliyuncs.com";
    String project = "YOUR_PROJECT";
    String logstore = "YOUR_LOGSTORE";
    String accesskeyid = "YOUR_ACCESS_KEY_ID";
    String accesskeysecret = "YOUR_ACCESS_KEY_SECRET";
    /**
     * Set only by createClient and kept for the whole lifetime of the singleton.
     */
    LogProducerConfig config;
    LogProducerClient client;


    private void createClient() throws LogProducerException {
        config = new LogProducerConfig(endpoint, project, logstore, accesskeyid, accesskeysecret);
        config.setTopic("test_topic");
        config.addTag("test", "test_tag");
        // Batching limits: 1 MiB or 1024 logs per packet, a 3000 ms packet timeout, and a 64 MiB
        // buffer cap.
        config.setPacketLogBytes(1024 * 1024);
        config.setPacketLogCount(1024);
        config.setPacketTimeout(3000);
        config.setMaxBufferLimit(64 * 1024 * 1024);
        config.setSendThreadCount(1);
        // Persistence is passed as 0, and the persistent file path, count and size settings below
        // are given to the same config.
        config.setPersistent(0);
        config.setPersistentFilePath(MyApplication.getMyApplication().getFilesDir() + "/log.dat");
        config.setPersistentForceFlush(1);
        config.setPersistentMaxFileCount(10);
        config.setPersistentMaxFileSize(1024 * 1024);
        config.setPersistentMaxLogCount(64 * 1024);
        config.setConnectTimeoutSec(10);
        config.setSendTimeoutSec(10);
        config.setDestroyFlusherWaitSec(2);
        config.setDestroySenderWaitSec(2);
        config.setCompressType(1);
        config.setNtpTimeOffset(3);
        // 24 * 7 * 3600 = 604800 seconds, which is one week.
        config.setMaxLogDelayTime(24 * 7 * 3600);
        config.setDropDelayLog(0);
        config.setDropUnauthorizedLog(0);

        client = new LogProducerClient(config, new LogProducerCallback() {
            @Override
            public void onCall(int resultCode, String errorMessage, String logBytes, int count, int sendTime) {
                // Prints each send result with its error message, bytes, log count and send time
                // to standard output.
                System.out.printf("%s %s %s %s %s%n",
                        LogProducerResult.fromInt(resultCode), errorMessage, logBytes, count, sendTime);
            }
        });
    }

    public void send(RequestLogInfo requestLogInfo) {
        Log log = new Log();

        // Either flag makes the whole send a no-op. With the defaults (isOnlyPro false, isOpen
        // true) logs are sent.
        if (isOnlyPro) return;

        if (!isOpen) return;

        log.putContent("ua", "Android");
        log.putContent("begin", requestLogInfo.getRequest_time());
        log.putContent("time", requestLogInfo.getTime_diff());
        log.putContent("code", requestLogInfo.getResponse_code());
        log.putContent("api", requestLogInfo.getRequest_url());
        log.putContent("path", requestLogInfo.getPath());
        // Uses the current activity's class name relative to the package, so an activity must be
        // tracked by ActivityUtil at call time.
        log.putContent("page", ActivityUtil.getInstance().getCurrentActivity().getLocalClassName());
        log.putContent("traceid", requestLogInfo.getRequest_id());
        // The user and tenant fields are added only while login info is present, so anonymous
        // requests omit uid, username and tenantcode.
        if (UserManager.getInstance().getLoginInfo() != null) {
            log.putContent("uid", UserManager.getInstance().getLoginInfo().getRestaurant_id());
            log.putContent("username", UserManager.getInstance().getLoginInfo().getRestaurant_name());
            log.putContent("tenantcode", ConfigManager.getInstance().getCorpId());
        }
        // Only the exact string "200" counts as success ("1"); any other code, such as "404" or
        // "500", is recorded as "2".
        log.putContent("success", requestLogInfo.getResponse_code().equals("200") ? "1" : "2");
        log.putContent("msg", requestLogInfo.getResult_body());
        // The viewport is taken from DisplayUtil's stored width and height, for example
        // "1920x1080".
        log.putContent("vp", DisplayUtil.width + "x" + DisplayUtil.height);
        log.putContent("ct", "1");
        log.putContent("environment", "prod");
        log.putContent("device", "cashier");
        log.putContent("uuid", Build.SERIAL);
        log.putContent("version", AppUtil.getVersionName());

        if (client != null) {
            // The result of queueing is printed rather than checked, so a rejected log is only
            // visible on standard output.
            LogProducerResult res = client.addLog(log, 0);
            System.out.printf("%s %s%n",
                    res, res.isLogProducerResultOk());
        }

    }


    public String getIMEI() {
        // Reads the device ID through TelephonyManager, which needs the phone-state permission to
        // have been granted.
        TelephonyManager manager = (TelephonyManager) MyApplication.instance.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getDeviceId();
    }
}
