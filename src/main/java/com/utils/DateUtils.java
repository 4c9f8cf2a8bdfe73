/*
 * Formats millisecond instants as text in one fixed pattern and parses that text back. Parse
 * failures become null or 0. It also splits millisecond spans into day, hour, minute and second
 * parts by integer division and remainder. Formatting and parsing use the default time zone, so
 * text and instants match only under the same zone setting.
 */
package com.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具。日期文字都是 "yyyy-MM-dd HH:mm:ss"，时间和时长都以毫秒计
 */
public class DateUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    /**
     * Every year counts as 365 days, so getYear1 and getDay1 ignore leap days.
     */
    private static final long YEAR = 365 * DAY;

    public static String gettime(long ms) {
        // A new formatter per call means callers on different threads never share one
        // SimpleDateFormat, which keeps mutable state while it works.
        return new SimpleDateFormat(PATTERN).format(new Date(ms));
    }

    public static String gettime1(long ms) {
        return gettime(ms);
    }

    public static String date2Str(Date date) {
        return gettime(date.getTime());
    }

    /**
     * 当前时间
     */
    public static String getTimeString() {
        return gettime(System.currentTimeMillis());
    }

    /**
     * 解析失败返回null
     */
    public static Date parse(String time) {
        try {
            return new SimpleDateFormat(PATTERN).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 日期文字转毫秒，解析失败返回0
     */
    public static long getlongTime(String time) {
        Date date = parse(time);
        return date == null ? 0 : date.getTime();
    }

    public static long getlongTime1(String time) {
        return getlongTime(time);
    }

    /**
     * 两个时间相差的毫秒数
     */
    public static long getMil(Date start, Date end) {
        // The result is negative when end is earlier than start.
        return end.getTime() - start.getTime();
    }

    /**
     * "2017-05-01 10:00:00" 得 "2017-05-01"
     */
    public static String str2Datem(String time) {
        Date date = parse(time);
        return date == null ? time : new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * "2017-05-01 10:00:00" 得 "2017-05-01 10:00"
     */
    public static String str2Datem1(String time) {
        Date date = parse(time);
        return date == null ? time : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    /**
     * 时间戳（毫秒）距现在多久：刚刚、n分钟前、n小时前、n天前
     */
    public static String getStandardDate(String timestamp) {
        // A timestamp later than now gives a negative gap and falls through to 刚刚. Text that is
        // not a whole number throws NumberFormatException. Example: a gap of 5,400,000 ms (90
        // minutes) passes the hour test and gives 1小时前.
        long gap = System.currentTimeMillis() - Long.parseLong(timestamp);
        if (gap >= DAY) {
            return gap / DAY + "天前";
        } else if (gap >= HOUR) {
            return gap / HOUR + "小时前";
        } else if (gap >= MINUTE) {
            return gap / MINUTE + "分钟前";
        }
        return "刚刚";
    }

    /**
     * 剩余时间的天数、小时（不足一天的部分）、分钟（不足一小时的部分）
     */
    public static String getday(long ms) {
        return String.valueOf(ms / DAY);
    }

    public static String getHour(long ms) {
        return String.valueOf(ms % DAY / HOUR);
    }

    public static String getMinute(long ms) {
        return String.valueOf(ms % HOUR / MINUTE);
    }

    /**
     * 剩余时间拆成年、天、时、分、秒，每一项只含上一级放不下的部分
     */
    public static long getYear1(long ms) {
        // Example: 90,061,000 ms gives 0 years, then 1 day, 1 hour, 1 minute and 1 second from the
        // methods below.
        return ms / YEAR;
    }

    public static long getDay1(long ms) {
        return ms % YEAR / DAY;
    }

    public static long getHour1(long ms) {
        return ms % DAY / HOUR;
    }

    public static long getMinute1(long ms) {
        return ms % HOUR / MINUTE;
    }

    public static long getSecond1(long ms) {
        return ms % MINUTE / SECOND;
    }

    /**
     * 播放秒数的分钟部分，两位，如 "125" 得 "02"
     */
    public static String getNotemint(String seconds) {
        // The cast applies before the division, so fractions of a second are dropped first:
        // "125.9" becomes 125, and 125 / 60 = 2 gives "02".
        return String.format("%02d", (long) Double.parseDouble(seconds) / 60);
    }

    /**
     * 播放秒数的秒部分，两位，如 "125" 得 "05"
     */
    public static String getNoteSecond(String seconds) {
        return String.format("%02d", (long) Double.parseDouble(seconds) % 60);
    }
}
