/*
 * Lazily builds one shared OkHttpClient that retries failed connections and uses the same timeout
 * in seconds for connect, read and write, guarded by double-checked locking on the ApiRequester
 * class.
 */
package com.calvelio.cashier.net.core;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkhttpShortUtil {

    OkhttpShortUtil(String tampPath){

    }

    private static OkHttpClient okHttpClient;

    public static OkHttpClient getInstance(int time) {
        // Only the first call's time value is used; later calls return the existing client
        // whatever time they pass.
        if (okHttpClient == null) {
            synchronized (ApiRequester.class) {
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient.Builder()
                            .retryOnConnectionFailure(true)
                            .connectTimeout(time, TimeUnit.SECONDS)
                            .readTimeout(time, TimeUnit.SECONDS)
                            .writeTimeout(time, TimeUnit.SECONDS)
                            .build();
                }
            }
        }

        return okHttpClient;
    }


}
