/*
 * Static helpers that share no state except the `isNetWork` flag. The date methods parse
 * `yyyy-MM-dd` with a new `SimpleDateFormat` on each call, in the default time zone. When either
 * input is null or cannot be parsed, they return 0 instead of failing.
 */
package com.calvelio.cashier.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具：网络状态标记、调试包判断、日期辅助
 */
public class CommonUtil {

    /**
     * 当前是否有网络；BaseActivity 随网络变化更新
     */
    public static boolean isNetWork = true;

    private static final String DATE_ONLY = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(new Date());
    }

    /**
     * 是否为 debug 包
     */
    public static boolean isApkInDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 比较两个 yyyy-MM-dd 日期：前者晚返回 1，前者早返回 -1，相同（或无法解析）返回 0
     */
    public static int compare_date(String date1, String date2) {
        Date d1 = changeStringToDate(date1);
        Date d2 = changeStringToDate(date2);
        if (d1 == null || d2 == null) {
            // Invalid input gives the same answer as equal dates, so callers cannot tell the two
            // apart.
            return 0;
        }
        // `Date.compareTo` already returns only -1, 0 or 1; `signum` keeps that contract explicit.
        return Integer.signum(d1.compareTo(d2));
    }

    /**
     * 两个 yyyy-MM-dd 日期相差的天数（后者减前者）
     */
    public static long dateDiff(String startDate, String endDate) {
        Date start = changeStringToDate(startDate);
        Date end = changeStringToDate(endDate);
        if (start == null || end == null) {
            return 0;
        }
        // Dividing by one day in milliseconds and rounding absorbs daylight-saving shifts. Two
        // midnights 23 hours apart give 0.958, which rounds to 1. When the end is earlier than the
        // start, the result is negative.
        return Math.round((end.getTime() - start.getTime()) / (24 * 60 * 60 * 1000d));
    }

    /**
     * yyyy-MM-dd 转 Date，无法解析时为 null
     */
    public static Date changeStringToDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            // `SimpleDateFormat` is lenient by default, so an out-of-range month or day rolls over
            // instead of failing, and text after the date is ignored.
            return new SimpleDateFormat(DATE_ONLY, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 年、月（从 0 开始，同 DatePicker）、日 转 yyyy-MM-dd
     */
    public static String getStrDate(int year, int month, int day) {
        // The month is shifted by one: 0 becomes 01 and 11 becomes 12. Year 5 pads to 0005.
        return String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day);
    }
}
