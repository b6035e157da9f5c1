/*
 * Turns millisecond timestamps into the install-time strings that PrefsHelper stores: a day key,
 * an hour key and a full date-time in the device's default time zone, plus a full date-time fixed
 * to GMT+8. Each call builds its own SimpleDateFormat, so no formatter object is shared between
 * calls.
 */
package com.ny.analytics.data;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期与时间格式化辅助类。
 * <p>
 * 内部统一使用 {@link SimpleDateFormat} 输出安装时间等字段。
 * 所有方法均为静态方法，无实例状态。
 */
public final class DateFormatter {

    /**
     * 返回日期字符串，格式：yyyyMMdd
     */
    public static String formatInstallDay(long timeMillis) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(timeMillis));
    }

    /**
     * 返回精确到小时的日期字符串，格式：yyyyMMddHH
     */
    public static String formatInstallHour(long timeMillis) {
        // Appends the 24-hour local hour to the day pattern, so this string always starts with the
        // matching formatInstallDay value.
        return new SimpleDateFormat("yyyyMMddHH").format(new Date(timeMillis));
    }

    /**
     * 返回完整时间字符串，格式：yyyy-MM-dd HH:mm:ss
     */
    public static String formatInstallDate(long timeMillis) {
        String installDate = "";
        Date date = new Date(timeMillis);
        try {
            installDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        } catch (Exception e) {
            // 格式转换异常时返回空字符串
        }
        // The result is logged even when it is empty.
        Logger.logDebug("InstallDate: " + installDate);
        return installDate;
    }

    /**
     * 时间戳转 GMT+8 时间字符串（yyyy-MM-dd HH:mm:ss）
     *
     * @param timeMillis 毫秒级时间戳，小于等于 0 时返回空字符串
     * @return GMT+8 格式时间字符串，异常时返回空字符串
     */
    public static String formatGmt8Date(long timeMillis) {
        // Zero and negative timestamps count as absent and give an empty string.
        if (timeMillis <= 0) {
            return "";
        }
        try {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            TimeZone timeZone = TimeZone.getTimeZone("GMT+8:00");
            fmt.setTimeZone(timeZone);
            // The long is boxed to a Number, which SimpleDateFormat accepts. Because the zone is
            // fixed, an instant at 16:00 UTC prints with hour 00 of the next day.
            return fmt.format(timeMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


}
