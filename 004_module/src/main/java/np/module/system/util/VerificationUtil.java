/*
 * Validates phone numbers, resident ID numbers and digit strings, and derives gender and age from
 * an ID number. Each ID-based getter first calls isIdCard, so invalid input yields null, and the
 * age getters then reuse parseBirthday to read the birth date embedded in the number. All members
 * are static, and the patterns and the strict date formatter are shared immutable constants.
 */
package np.module.system.util;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.regex.Pattern;

/**
 * 校验工具：手机号、身份证号、数字的校验，以及由身份证号得到性别、年龄
 */
public class VerificationUtil {

    /**
     * 严格的大陆手机号：1 开头、第二位 3-9、共 11 位
     */
    private static final Pattern STRICT_PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * 宽松的电话号码：7-12 位数字，可带 +、- 与空格
     */
    private static final Pattern LOOSE_PHONE = Pattern.compile("^\\+?[\\d\\- ]{7,15}$");
    /**
     * Checks the format only; isIdCard adds the birth-date and check-character tests, and a
     * lowercase x is upper-cased before the comparison.
     */
    private static final Pattern ID_CARD_18 = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final Pattern ID_CARD_15 = Pattern.compile("^\\d{15}$");
    private static final Pattern NUMERIC = Pattern.compile("^\\d+$");

    /**
     * 18 位身份证号前 17 位的加权因子
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * 18 位身份证号校验码（按加权和对 11 取模的结果索引）
     */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * STRICT resolving with uuuu rejects impossible dates, so 19900230 fails to parse instead of
     * being adjusted to a real day.
     */
    private static final DateTimeFormatter BIRTHDAY = DateTimeFormatter.ofPattern("uuuuMMdd")
            .withResolverStyle(ResolverStyle.STRICT);

    private VerificationUtil() {
    }

    /**
     * 是否为手机号
     *
     * @param value               待校验的值
     * @param verificationStatus  是否严格校验：true 时须为 11 位大陆手机号；false 时 7-15 位的数字号码（可带 +、-、空格）即可
     */
    public static boolean isPhone(String value, boolean verificationStatus) {
        if (value == null) {
            return false;
        }
        String v = value.trim();
        if (verificationStatus) {
            return STRICT_PHONE.matcher(v).matches();
        }
        // The pattern limits the whole string to 15 characters, and the digit count below then
        // requires 7 to 12 digits. So 12345678901234 matches the pattern but is rejected with 14
        // digits, while 010-1234 5678 passes with 11.
        if (!LOOSE_PHONE.matcher(v).matches()) {
            return false;
        }
        long digits = v.chars().filter(Character::isDigit).count();
        return digits >= 7 && digits <= 12;
    }

    /**
     * 是否为合法身份证号：18 位（校验出生日期与校验码）或 15 位（校验出生日期）
     */
    public static boolean isIdCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        String v = idCard.trim();
        if (ID_CARD_18.matcher(v).matches()) {
            // Runs before the checksum, so an impossible birth date fails even when the check
            // character fits.
            if (parseBirthday(v) == null) {
                return false;
            }
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (v.charAt(i) - '0') * WEIGHTS[i];
            }
            // Example: a weighted sum of 189 gives 189 % 11 = 2, so the last character must be
            // CHECK_CODES[2], an X or x.
            return CHECK_CODES[sum % 11] == Character.toUpperCase(v.charAt(17));
        }
        if (ID_CARD_15.matcher(v).matches()) {
            return parseBirthday(v) != null;
        }
        return false;
    }

    /**
     * 是否为纯数字（非空、仅 0-9）
     */
    public static boolean isNumeric(String value) {
        // The value is trimmed first, so " 42 " passes, while an empty or blank string fails
        // because the pattern needs at least one digit.
        return value != null && NUMERIC.matcher(value.trim()).matches();
    }

    /**
     * 由身份证号得到性别：“男” / “女”；不是合法身份证号时返回 null
     */
    public static String getGenderByIdCard(String idCard) {
        if (!isIdCard(idCard)) {
            return null;
        }
        String v = idCard.trim();
        // Reads the 17th character of an 18-digit number or the 15th of a 15-digit one; isIdCard
        // guarantees it is a digit. For example, 7 gives 7 % 2 = 1, male.
        char genderDigit = v.length() == 18 ? v.charAt(16) : v.charAt(14);
        return (genderDigit - '0') % 2 == 1 ? "男" : "女";
    }

    /**
     * 由身份证号得到周岁年龄；不是合法身份证号时返回 null
     */
    public static Integer getAgeByIdCard(String idCard) {
        LocalDate birthday = isIdCard(idCard) ? parseBirthday(idCard.trim()) : null;
        if (birthday == null) {
            return null;
        }
        // A birth date after today gives a negative Period, which is clamped to 0 here; the
        // age-code getters return null instead, through agePeriod.
        return Math.max(0, Period.between(birthday, LocalDate.now()).getYears());
    }

    /**
     * 由身份证号得到年龄编码（见 {@link AgeEncoded#encodeAge(int, int, int, Integer)}，如 5 岁 3 个月 8 天为 5.0308）
     *
     * @param idCard    身份证号
     * @param precision 小数位数，null 表示不限制
     * @return 年龄编码；不是合法身份证号或出生日期晚于今天时返回 null
     */
    public static Double getAgeCodeByIdCard(String idCard, Integer precision) {
        Period period = agePeriod(idCard);
        if (period == null) {
            return null;
        }
        return AgeEncoded.encodeAge(Math.min(period.getYears(), 999), period.getMonths(), period.getDays(), precision);
    }

    /**
     * 由身份证号得到可读的年龄文字（见 {@link AgeEncoded#formatAge(double, String)}）
     *
     * @param idCard 身份证号
     * @param format 输出格式："short"、"full"、"compact"，其他（含空串）为默认格式
     * @return 年龄文字；不是合法身份证号或出生日期晚于今天时返回 null
     */
    public static String paseAgeCodeByIdCard(String idCard, String format) {
        Period period = agePeriod(idCard);
        if (period == null) {
            return null;
        }
        // Uses the overload without a precision argument, and turns a null format into an empty
        // string, which falls to the default format.
        double encoded = AgeEncoded.encodeAge(Math.min(period.getYears(), 999), period.getMonths(), period.getDays());
        return AgeEncoded.formatAge(encoded, format == null ? "" : format);
    }

    private static Period agePeriod(String idCard) {
        LocalDate birthday = isIdCard(idCard) ? parseBirthday(idCard.trim()) : null;
        if (birthday == null || birthday.isAfter(LocalDate.now())) {
            return null;
        }
        return Period.between(birthday, LocalDate.now());
    }

    /**
     * 身份证号中的出生日期；日期不合法时返回 null
     */
    private static LocalDate parseBirthday(String idCard) {
        // An 18-digit number holds the full yyyyMMdd at positions 6-13. A 15-digit number holds
        // only yyMMdd at positions 6-11, which is read as 19xx, so 850101 becomes 19850101.
        String birth = idCard.length() == 18 ? idCard.substring(6, 14) : "19" + idCard.substring(6, 12);
        try {
            return LocalDate.parse(birth, BIRTHDAY);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

}
