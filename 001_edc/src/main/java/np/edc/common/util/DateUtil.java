/*
 * Parses and formats dates found in external interface data. parseDate(String) picks a
 * SimpleDateFormat pattern by matching the trimmed text against the LINK_FORMATS regex table
 * through getLinkDateFormat, while parseDate(String, String) applies a caller pattern strictly.
 * getMinMaxTime clamps dates into a fixed 1900 to 2099 window computed once at class load. The
 * parsing and formatting methods create a new SimpleDateFormat per call, so no formatter state is
 * shared between threads.
 */
package np.edc.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 日期工具（外部接口数据的日期解析与格式化）
 */
public class DateUtil {

    public static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";

    /**
     * 接口数据中可接受的最小时间
     */
    private static final long MIN_TIME = parseFixed("1900-01-01 00:00:00");
    /**
     * 接口数据中可接受的最大时间，超出的视为无效（如 HIS 用 9999 年表示“未出院”）
     */
    private static final long MAX_TIME = parseFixed("2099-12-31 23:59:59");

    /**
     * 日期字符串形状 -> 格式，按先后顺序匹配
     */
    private static final Object[][] LINK_FORMATS = {
            {Pattern.compile("^\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}\\.\\d{1,3}$"), "yyyy-MM-dd HH:mm:ss.SSS"},
            {Pattern.compile("^\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}$"), "yyyy-MM-dd HH:mm:ss"},
            {Pattern.compile("^\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}$"), "yyyy-MM-dd HH:mm"},
            {Pattern.compile("^\\d{4}-\\d{1,2}-\\d{1,2}$"), "yyyy-MM-dd"},
            {Pattern.compile("^\\d{4}/\\d{1,2}/\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}\\.\\d{1,3}$"), "yyyy/MM/dd HH:mm:ss.SSS"},
            {Pattern.compile("^\\d{4}/\\d{1,2}/\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}$"), "yyyy/MM/dd HH:mm:ss"},
            {Pattern.compile("^\\d{4}/\\d{1,2}/\\d{1,2} \\d{1,2}:\\d{1,2}$"), "yyyy/MM/dd HH:mm"},
            {Pattern.compile("^\\d{4}/\\d{1,2}/\\d{1,2}$"), "yyyy/MM/dd"},
            {Pattern.compile("^\\d{17}$"), "yyyyMMddHHmmssSSS"},
            {Pattern.compile("^\\d{14}$"), "yyyyMMddHHmmss"},
            {Pattern.compile("^\\d{12}$"), "yyyyMMddHHmm"},
            {Pattern.compile("^\\d{8}$"), "yyyyMMdd"},
            {Pattern.compile("^\\d{4}年\\d{1,2}月\\d{1,2}日 \\d{1,2}:\\d{1,2}:\\d{1,2}$"), "yyyy年MM月dd日 HH:mm:ss"},
            {Pattern.compile("^\\d{4}年\\d{1,2}月\\d{1,2}日$"), "yyyy年MM月dd日"},
    };

    private static final DateUtil INSTANCE = new DateUtil();

    private DateUtil() {
    }

    public static DateUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 按日期字符串的形状返回与之匹配的格式（每次新建，线程安全）
     *
     * @param dateStr 日期字符串（已去掉 T 与时区后缀）
     * @return 匹配的格式；无法识别时返回 yyyy-MM-dd HH:mm:ss
     */
    public SimpleDateFormat getLinkDateFormat(String dateStr) {
        // Null becomes an empty string, which matches no row, so null and any unrecognized text
        // get the yyyy-MM-dd HH:mm:ss pattern.
        String s = dateStr == null ? "" : dateStr.trim();
        for (Object[] linkFormat : LINK_FORMATS) {
            if (((Pattern) linkFormat[0]).matcher(s).matches()) {
                return new SimpleDateFormat((String) linkFormat[1]);
            }
        }
        return new SimpleDateFormat(YMDHMS);
    }

    /**
     * 按日期字符串的形状解析日期
     */
    public static Date parseDate(String dateStr) throws ParseException {
        if (dateStr == null || dateStr.trim().isEmpty()) {
            throw new ParseException("日期为空", 0);
        }
        String s = dateStr.trim();
        // The chosen format is lenient, so out-of-range fields roll over (2024-13-01 becomes
        // 2025-01-01), and a .SSS fraction is read as a millisecond count, so .5 gives 5 ms.
        return getInstance().getLinkDateFormat(s).parse(s);
    }

    /**
     * 按指定格式解析日期，无法解析时抛出 IllegalArgumentException
     */
    public static Date parseDate(String dateStr, String format) {
        if (dateStr == null || dateStr.trim().isEmpty()) {
            return null;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // Strict parsing rejects values such as 2024-02-30 instead of rolling them into March;
            // blank input returns null rather than failing.
            sdf.setLenient(false);
            return sdf.parse(dateStr.trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException("日期[" + dateStr + "]不符合格式[" + format + "]", e);
        }
    }

    /**
     * 按指定格式格式化日期
     */
    public static String formatDate(String format, Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * 格式化为 yyyy-MM-dd HH:mm:ss
     */
    public static String formatDateYMDHMS(Date date) {
        return formatDate(YMDHMS, date);
    }

    /**
     * 可接受的最大时间
     */
    public static Date getMaxTime() {
        return new Date(MAX_TIME);
    }

    /**
     * 把时间限制在 [最小时间, 最大时间] 范围内；null 返回 null
     */
    public static Date getMinMaxTime(Date time) {
        // Returns the argument itself when in range and a new Date only when clamping, e.g. a date
        // in year 9999 comes back as 2099-12-31 23:59:59.
        if (time == null) {
            return null;
        }
        if (time.getTime() < MIN_TIME) {
            return new Date(MIN_TIME);
        }
        if (time.getTime() > MAX_TIME) {
            return new Date(MAX_TIME);
        }
        return time;
    }

    /**
     * 去掉毫秒
     */
    public static Date getTimeWithoutMS(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 取日期当天的指定时刻
     *
     * @param date        日期
     * @param hour        时
     * @param minute      分
     * @param second      秒
     * @param millisecond 毫秒
     */
    public static Date getDaySomeTime(Date date, int hour, int minute, int second, int millisecond) {
        if (date == null) {
            return null;
        }
        // Calendar is lenient, so out-of-range arguments roll over and hour 24 lands on the next
        // day; e.g. 0,0,0,0 gives the start of the day and 23,59,59,999 its last millisecond, in
        // the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, millisecond);
        return calendar.getTime();
    }

    private static long parseFixed(String value) {
        try {
            return new SimpleDateFormat(YMDHMS).parse(value).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
