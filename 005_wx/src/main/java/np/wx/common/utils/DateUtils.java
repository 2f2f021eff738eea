/*
 * Date helpers built on commons-lang3 DateUtils. parseDate accepts any object, returns a Date as
 * it is and tries the listed patterns on a string form, giving null rather than throwing. The
 * other helpers use the JVM's default time zone; the day-bound helpers return seconds, while
 * timeStampToLocalDateTime takes milliseconds.
 */
package np.wx.common.utils;

import java.text.ParseException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * 时间工具类：时间戳与日期的互相转换（企业微信接口的时间为秒级时间戳）
 */
public class DateUtils extends org.apache.commons.lang3.time.DateUtils {

    private static final String[] PARSE_PATTERNS = {
            "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM",
            "yyyy/MM/dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM",
            "yyyy.MM.dd", "yyyy.MM.dd HH:mm:ss", "yyyy.MM.dd HH:mm", "yyyy.MM"};

    /**
     * 日期型字符串转化为日期，支持常见的几种格式；无法解析时返回 null
     */
    public static Date parseDate(Object str) {
        if (str == null) {
            return null;
        }
        if (str instanceof Date) {
            return (Date) str;
        }
        String s = str.toString().trim();
        if (s.isEmpty()) {
            return null;
        }
        try {
            // Patterns are tried in order and the first one that consumes the whole string wins;
            // this parse is lenient, so a value such as month 13 may roll over instead of failing.
            return parseDate(s, PARSE_PATTERNS);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 毫秒时间戳转为本地时间
     */
    public static LocalDateTime timeStampToLocalDateTime(long timeStamp) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(timeStamp), ZoneId.systemDefault());
    }

    /**
     * 指定日期当天 00:00:00 的秒级时间戳
     */
    public static long getStartTimeStamp(Date date) {
        LocalDate day = toLocalDate(date);
        return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /**
     * 指定日期当天 23:59:59 的秒级时间戳
     */
    public static long getEndTimeStamp(Date date) {
        LocalDate day = toLocalDate(date);
        // The end bound is 23:59:59, not the next midnight, so it is inclusive to the second: on a
        // day with no daylight-saving shift it is 86399 seconds after getStartTimeStamp.
        return LocalDateTime.of(day, LocalTime.of(23, 59, 59)).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    private static LocalDate toLocalDate(Date date) {
        // A null date stands for today, so both day-bound helpers then return today's bounds.
        if (date == null) {
            return LocalDate.now();
        }
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
