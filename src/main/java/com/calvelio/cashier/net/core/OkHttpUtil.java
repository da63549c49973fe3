/*
 * Keeps one shared OkHttpClient and rebuilds it whenever the timeout asked for differs from the
 * cached client's connect timeout, setting connect, read and write to the same seconds.
 */
package com.calvelio.cashier.net.core;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpUtil {

    private OkHttpClient okHttpClient = null;


    private static OkHttpUtil instance;

    public static OkHttpUtil getInstance() {
        if (instance == null) {
            instance = new OkHttpUtil();
        }
        return instance;
    }

    private OkHttpUtil() {
    }

    // 对 OkHttpClient 配置一些参数, 超时时间变化时重新创建
    public OkHttpClient getOkHttpClient(int timeoutSeconds) {
        // For example, asking for 30, then 60, then 30 builds three clients, because each change
        // replaces the cached one.
        if (okHttpClient == null || okHttpClient.connectTimeoutMillis() != timeoutSeconds * 1000) {
            okHttpClient = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)                        // 自动重连
                    .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }
}
