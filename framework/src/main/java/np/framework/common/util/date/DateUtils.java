/*
 * Converts between legacy Date and LocalDateTime in the JVM's default time zone, and parses,
 * formats and does day arithmetic on dates. The two of overloads and the two parseDateToStr
 * overloads mirror each other for the two types, and each passes null straight through. parseDate
 * chooses a date-time or a date-only parser from the pattern, and dateTimeNow formats the current
 * moment through the Date overload.
 */
package np.framework.common.util.date;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;

/**
 * Conversions between {@link Date} and {@link LocalDateTime}, and date parsing and formatting.
 */
public class DateUtils {

    public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    public static final String YYYY_MM_DD = "yyyy-MM-dd";

    /** A day-stamp format, for file names. */
    public static final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

    public static LocalDateTime of(Date date) {
        if (date == null) {
            return null;
        }
        // The instant is read in the system default zone, so servers set to different zones turn
        // the same Date into different wall-clock values.
        return LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
    }

    public static Date of(LocalDateTime date) {
        if (date == null) {
            return null;
        }
        return Date.from(date.atZone(ZoneId.systemDefault()).toInstant());
    }

    /** Parses a date or date-time in the pattern; a date alone gives its start of day. */
    public static LocalDateTime parseDate(String text, String pattern) {
        // Null or blank text gives null instead of a parse exception.
        if (text == null || text.isBlank()) {
            return null;
        }
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern);
        // A pattern with an hour letter is parsed as a full date-time; any other pattern has no
        // time fields for LocalDateTime.parse, so the date is parsed alone and placed at 00:00 of
        // that day.
        if (pattern.contains("H")) {
            return LocalDateTime.parse(text.trim(), formatter);
        }
        return LocalDate.parse(text.trim(), formatter).atStartOfDay();
    }

    public static String parseDateToStr(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    public static String parseDateToStr(LocalDateTime date, String pattern) {
        return date == null ? null : date.format(DateTimeFormatter.ofPattern(pattern));
    }

    public static String dateTimeNow() {
        return dateTimeNow("yyyyMMddHHmmss");
    }

    public static String dateTimeNow(String pattern) {
        return parseDateToStr(new Date(), pattern);
    }

    public static Date buildTime(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        // clear() resets every field, milliseconds included, so two calls with the same arguments
        // give equal Dates.
        calendar.clear();
        // Calendar counts months from 0, so the 1-based month is shifted: month 1 becomes
        // Calendar's 0, January.
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTime();
    }

    /** Whole days from the first to the second date. */
    public static int differentDaysByMillisecond(Date date1, Date date2) {
        // A day is 86,400,000 ms and the integer division truncates toward zero: 36 hours apart
        // gives 1, and a second date earlier than the first gives a negative count.
        return (int) ((date2.getTime() - date1.getTime()) / (1000L * 3600 * 24));
    }

    public static int differentDaysByMillisecond(LocalDateTime date1, LocalDateTime date2) {
        // toDays also counts only whole 24-hour spans, truncating any remainder.
        return (int) Duration.between(date1, date2).toDays();
    }

    /** The date moved by the amount in the {@link Calendar} field. */
    public static Date addDate(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add carries into larger fields, so adding 1 to Calendar.MONTH on a 31st lands
        // on the last day of a shorter next month.
        calendar.add(field, amount);
        return calendar.getTime();
    }
}
