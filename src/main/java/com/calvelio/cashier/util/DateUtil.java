/*
 * Formats the current time, or a day offset from now, with a new `SimpleDateFormat` on each call,
 * in the device time zone with the Chinese locale. No formatter is cached, so calls share no
 * formatter state.
 */
package com.calvelio.cashier.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtil {

    public static final String DATE_FORMAT_DATEONLY = "yyyy-MM-dd";

    private static final String DATE_FORMAT_LONG = "yyyy-MM-dd HH:mm:ss";

    /**
     * 今天加上 dayOffset 天（可为负）
     */
    public static Date getDate(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        // `Calendar.add` carries into the month and year. One day after the last day of a month is
        // the first of the next month, and the time of day is kept.
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return calendar.getTime();
    }

    public static String formatDate(Date date, String pattern) {
        // The `pattern` is passed straight to `SimpleDateFormat`, so an invalid pattern throws
        // `IllegalArgumentException`.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getLongDateStr() {
        return formatDate(new Date(), DATE_FORMAT_LONG);
    }

    /**
     * 今天 yyyy-MM-dd
     */
    public static String today() {
        return formatDate(new Date(), DATE_FORMAT_DATEONLY);
    }

    /**
     * 当前时间 HH:mm:ss
     */
    public static String currentTimeHHmmss() {
        return formatDate(new Date(), "HH:mm:ss");
    }

    /**
     * 当前时间 MMddHHmmss（离线订单号的一段）
     */
    public static String currentTimeMMddHHmmss() {
        // The result has 10 digits with no year, so the same value recurs every year.
        return formatDate(new Date(), "MMddHHmmss");
    }
}
