/*
 * Formats epoch milliseconds with a SimpleDateFormat chosen by the caller. DEFAULT_DATE_FORMAT
 * gives year-month-day and 24-hour hour:minute without seconds, in the device's default time zone
 * and locale.
 */
package cn.com.norberel.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具
 */
public class TimeUtils {

    /** 预约时间格式 */
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /** 当前时间（毫秒） */
    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }

    /** 毫秒时间按格式转为文本 */
    public static String getTime(long timeInMillis, SimpleDateFormat dateFormat) {
        return dateFormat.format(new Date(timeInMillis));
    }

    /** 当前时间按格式转为文本 */
    public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
        return getTime(getCurrentTimeInLong(), dateFormat);
    }
}
