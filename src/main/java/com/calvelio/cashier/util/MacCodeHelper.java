/*
 * Computes the device code once per process and caches it in a static field. Later calls return
 * the cached value unless it is empty. `readMac` looks for preferred interface names first and
 * then any non-loopback interface, with `toHex` rejecting placeholder addresses. Each empty result
 * falls through to the next source.
 */
package com.calvelio.cashier.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.calvelio.cashier.base.MyApplication;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 设备码：优先取网卡 MAC（有线优先），取不到时退回 ANDROID_ID，再退回序列号
 */
public class MacCodeHelper {

    private static String macCode;

    public static String getMacCode() {
        // An empty cached value, for example when every source failed, is recomputed on the next
        // call.
        if (TextUtils.isEmpty(macCode)) {
            macCode = readMac();
            if (TextUtils.isEmpty(macCode)) {
                macCode = readAndroidId();
            }
            if (TextUtils.isEmpty(macCode)) {
                // `Build.SERIAL` can also be empty or a placeholder. It is returned as is.
                macCode = Build.SERIAL;
            }
        }
        return macCode;
    }

    private static String readMac() {
        try {
            // Any exception while listing interfaces, including a null enumeration, ends in the
            // catch and yields null.
            List<NetworkInterface> list = Collections.list(NetworkInterface.getNetworkInterfaces());
            String[] preferred = {"eth0", "wlan0"};
            // `eth0` is checked against every interface before `wlan0`, so a usable wired address
            // always wins.
            for (String name : preferred) {
                for (NetworkInterface ni : list) {
                    if (name.equalsIgnoreCase(ni.getName())) {
                        String mac = toHex(ni.getHardwareAddress());
                        if (!TextUtils.isEmpty(mac)) {
                            return mac;
                        }
                    }
                }
            }
            // The fallback takes the first non-loopback interface with a usable address, in the
            // order the system lists them.
            for (NetworkInterface ni : list) {
                if (!ni.isLoopback()) {
                    String mac = toHex(ni.getHardwareAddress());
                    if (!TextUtils.isEmpty(mac)) {
                        return mac;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        return null;
    }

    /**
     * 全 0 与 Android 6.0 起的占位地址 02:00:00:00:00:00 视为取不到
     */
    private static String toHex(byte[] address) {
        if (address == null || address.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        boolean allZero = true;
        for (byte b : address) {
            // Bytes are written as uppercase hex with no separators, so six bytes give 12
            // characters.
            sb.append(String.format("%02X", b & 0xff));
            if (b != 0) {
                allZero = false;
            }
        }
        String mac = sb.toString();
        return allZero || "020000000000".equals(mac) ? null : mac;
    }

    @SuppressLint("HardwareIds")
    private static String readAndroidId() {
        return Settings.Secure.getString(MyApplication.getMyApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
