/*
 * Packs an age given as years, months and days into one double of the form years.MMDD, unpacks it
 * again, and converts between that number and Chinese or y/m/d text. Encoding checks ranges and
 * carries 12 months into a year. Decoding splits the fraction into two-digit month and day fields
 * and then rolls overflow upward. parseAgeString turns text into counts and hands them to
 * encodeAge. The formatAge overloads call decodeAge and render the components in a chosen style,
 * and AgeComponents is the immutable value passed between the two.
 */
package np.module.system.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 年龄编码与解析核心工具类
 * 主要功能：
 * 1. 将年、月、日编码为一个数字
 * 2. 从编码数字中解析出年、月、日组件
 * 3. 多种格式的智能解析和格式化
 */
public class AgeEncoded {

    /**
     * 编码年龄
     * @param years 年（0-999）
     * @param months 月（0-12）
     * @param days 日（0-31）
     * @return 编码后的数字，小数点形式：年.月日（如：年是5，月是3，日是8，结果为5.0308）
     */
    public static double encodeAge(int years, int months, int days) {
        // Ranges are checked before the carry below, so 12 months is accepted and then becomes a
        // year, while 13 is rejected.
        if (years < 0 || years > 999) {
            throw new IllegalArgumentException("岁数必须在0-999之间");
        }
        if (months < 0 || months > 12) {
            throw new IllegalArgumentException("月数必须在0-12之间");
        }
        if (days < 0 || days > 31) {
            throw new IllegalArgumentException("天数必须在0-31之间");
        }

        // 如果月数为12，自动进位到年
        if (months == 12) {
            years++;
            months = 0;
        }

        // 编码公式：年 + 月/100 + 日/10000
        // 这样可以保证年、月、日的整数部分分别在小数点前和小数点后
        double encoded = years + (months / 100.0) + (days / 10000.0);
        return encoded;
    }

    /**
     * 编码年龄（含精度控制）
     * @param years 年（0-999）
     * @param months 月（0-12）
     * @param days 日（0-31）
     * @param precision 精度，可选，null表示不限制精度
     * @return 编码后的数字，小数点形式：年.月日（如：年是5，月是3，日是8，结果为5.0308）
     */
    public static double encodeAge(int years, int months, int days, Integer precision) {
        if (years < 0 || years > 999) {
            throw new IllegalArgumentException("岁数必须在0-999之间");
        }
        if (months < 0 || months > 12) {
            throw new IllegalArgumentException("月数必须在0-12之间");
        }
        if (days < 0 || days > 31) {
            throw new IllegalArgumentException("天数必须在0-31之间");
        }

        // 如果月数为12，自动进位到年
        if (months == 12) {
            years++;
            months = 0;
        }

        // 编码公式：年 + 月/100 + 日/10000
        double encoded = years + (months / 100.0) + (days / 10000.0);

        // 精度控制
        if (precision == null) {
            return encoded;
        }

        // Math.round returns a long here, which widens back to double, so 5.0308 becomes 5.0.
        if (precision == 0) {
            // 整数，四舍五入取整
            return Math.round(encoded);
        }

        // 计算精度
        double factor = Math.pow(10, precision);

        // 四舍五入到指定精度
        double rounded = Math.round(encoded * factor) / factor;

        return rounded;
    }

    /**
     * 编码年龄（年、月）
     * @param years 年（0-999）
     * @param months 月（0-12）
     * @return 编码后的数字，小数点形式：年.月（如：年是5，月是3，结果为5.03）
     */
    public static double encodeAge(int years, int months) {
        // Delegates with days 0, so 5, 3 encodes to 5.03.
        return encodeAge(years, months, 0);
    }

    /**
     * 编码年龄（年）
     * @param years 年（0-999）
     * @return 编码后的数字（如：年是5，结果为5.0）
     */
    public static double encodeAge(int years) {
        return encodeAge(years, 0, 0);
    }

    /**
     * 解析编码后的数字为年、月、日
     * @param encodedAge 编码后的数字
     * @return 包含年、月、日的组件对象
     */
    public static AgeComponents decodeAge(double encodedAge) {
        // The check uses the same bound as encodeAge's 999-year limit, so any value encodeAge can
        // produce is accepted.
        if (encodedAge < 0 || encodedAge >= 1000) {
            throw new IllegalArgumentException("编码数字必须在0-999.9999之间");
        }

        // 分离整数和小数部分（保持原样）
        int totalYears = (int) encodedAge;
        double decimalPart = encodedAge - totalYears;

        // 解析月（两位数）
        int months = (int) Math.round(decimalPart * 100);
        // Days are the four-digit fraction minus the month hundreds: round(308 - 300) = 8.
        int remainingAfterMonths = (int) Math.round(decimalPart * 10000 - months * 100);

        // 解析日（两位数）
        int days = (int) Math.round(remainingAfterMonths);

        // 规范化（处理进位和借位）
        // 处理日>=100的情况（多余的日进位到月）
        if (days >= 100) {
            months += days / 100;  // 100天为一月
            days = days % 100;     // 日取余
        }

        // 处理月>=100的情况（多余的月进位到年）
        if (months >= 100) {
            totalYears += months / 100;  // 100月为一年
            months = months % 100;       // 月取余
        }

        // 处理月>12的情况（进位到年）
        if (months > 12) {
            totalYears += months / 12;  // 12月为一年
            months = months % 12;       // 月取余
        }

        // 处理日>31的情况（进位到月）
        if (days > 31) {
            months += days / 31;  // 31天为一月
            days = days % 31;     // 日取余
        }

        return new AgeComponents(totalYears, months, days);
    }



    /**
     * 解析年龄字符串（支持多种格式）
     * 支持的格式：
     * 1. 纯数字：如 "1.0503"、"10"，直接作为编码数字返回
     * 2. 带单位：如 "1岁5个月"、"1年5月3日"、"1 y 5 m 3 d"、"3岁" 等
     *
     * @param ageStr 年龄字符串
     * @return 编码后的数字（如1岁5个月3天 = 1.0503）
     */
    public static double parseAgeString(String ageStr) {
        // Blank input is rejected here; a null input would fail when normalized below.
        if (ageStr == null || ageStr.trim().isEmpty()) {
            throw new IllegalArgumentException("年龄字符串不能为空");
        }

        // 移除所有空格并转为小写
        String normalized = ageStr.toLowerCase()
                .replaceAll("\\s+", "")
                .replace("岁", "y")
                .replace("年", "y")
                .replace("个月", "m")
                .replace("月", "m")
                .replace("天", "d")
                .replace("日", "d");

        // 提取数字和单位
        Pattern pattern = Pattern.compile("(\\d+)([ymd])");
        Matcher matcher = pattern.matcher(normalized);

        int years = 0, months = 0, days = 0;
        boolean matched = false;
        while (matcher.find()) {
            matched = true;
            // Digit runs too long for an int throw NumberFormatException from here, because this
            // call sits outside the try block.
            int value = Integer.parseInt(matcher.group(1));
            // A repeated unit overwrites the earlier value rather than adding to it, and unmatched
            // units stay 0.
            switch (matcher.group(2)) {
                case "y": years = value; break;
                case "m": months = value; break;
                case "d": days = value; break;
            }
        }

        // 如果没有找到任何年月日标记，尝试作为纯数字处理
        if (!matched) {
            try {
                // Text with no unit, such as 12, is taken as an already-encoded number and
                // returned without a range check. A negative number falls through and encodes all
                // zeros as 0.0.
                double value = Double.parseDouble(ageStr.trim());
                if (value >= 0) return value; // 直接作为编码数字返回
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("无法解析年龄字符串: " + ageStr);
            }
        }

        // Counts go through encodeAge's range checks, so 13m throws while 12m becomes one more
        // year.
        return encodeAge(years, months, days);
    }

    /**
     * 格式化编码数字为可读字符串
     * @param encodedAge 编码数字
     * @param format 输出格式："short"(短格式)、"full"(完整格式)、"compact"(紧凑格式)，其他为默认格式
     * @return 格式化后的字符串
     */
    public static String formatAge(double encodedAge, String format) {
        AgeComponents comp = decodeAge(encodedAge);

        // Style names match in any letter case, and an unknown name uses the default style.
        switch (format.toLowerCase()) {
            case "short":
                return formatShort(comp);
            case "full":
                return formatFull(comp);
            case "compact":
                return formatCompact(comp);
            default:
                return formatDefault(comp);
        }
    }

    /**
     * 格式化编码数字为可读字符串 - 智能格式
     * @param encodedAge 编码数字
     * @return 格式化后的字符串
     */
    public static String formatAge(double encodedAge) {
        AgeComponents comp = decodeAge(encodedAge);
        // Only the largest non-zero unit is shown, so 5.06 gives 5岁 and 0.0315 gives 3个月.
        if (comp.years > 0) {
            return comp.years + "岁";
        } else if (comp.months > 0) {
            return comp.months + "个月";
        } else {
            return comp.days + "天";
        }
    }

    /**
     * When years are present, days are left out: 5.06 renders as 5岁6个月.
     */
    private static String formatShort(AgeComponents comp) {
        StringBuilder sb = new StringBuilder();
        if (comp.years > 0) {
            sb.append(comp.years).append("岁");
            if (comp.months > 0) {
                sb.append(comp.months).append("个月");
            }
        } else if (comp.months > 0) {
            sb.append(comp.months).append("个月");
        } else {
            sb.append(comp.days).append("天");
        }

        if (sb.length() == 0) {
            return "0天";
        }
        return sb.toString();
    }

    private static String formatFull(AgeComponents comp) {
        // Every field is always printed, so 10.0101 renders as 10岁1个月1天.
        return String.format("%d岁%d个月%d天", comp.years, comp.months, comp.days);
    }

    private static String formatCompact(AgeComponents comp) {
        // 0.0315 renders as 0y3m15d.
        return String.format("%dy%dm%dd", comp.years, comp.months, comp.days);
    }

    private static String formatDefault(AgeComponents comp) {
        // Gives the same choice as the smart formatAge for non-negative fields: 2.0 renders as 2岁.
        if (comp.years == 0 && comp.months == 0) {
            return comp.days + "天";
        } else if (comp.years == 0) {
            return comp.months + "个月";
        } else {
            return comp.years + "岁";
        }
    }

    /**
     * Immutable holder that decodeAge returns and the formatters read.
     */
    public static class AgeComponents {
        public final int years;
        public final int months;
        public final int days;

        public AgeComponents(int years, int months, int days) {
            this.years = years;
            this.months = months;
            this.days = days;
        }

        @Override
        public String toString() {
            return String.format("AgeComponents{years=%d, months=%d, days=%d}", years, months, days);
        }

        /**
         * 转换为编码数字
         */
        public double toEncoded() {
            // Goes through encodeAge's range checks, so out-of-range fields throw instead of
            // encoding.
            return encodeAge(years, months, days);
        }

        /**
         * 获取格式化字符串
         */
        public String toFormattedString(String format) {
            // Round-trips through encoding and decoding, so fields such as 12 months come back
            // normalized to an extra year.
            return AgeEncoded.formatAge(toEncoded(), format);
        }
    }

    /**
     * Runs each formatter style and several input formats of the parser on sample values, such as
     * 3个月15天, which encodes to 0.0315.
     */
    public static void main(String[] args) {
        // 格式化输出 - 多种风格
        AgeEncoded.formatAge(10.0101, "full");
        AgeEncoded.formatAge(5.06, "short");
        AgeEncoded.formatAge(0.0315, "compact");
        AgeEncoded.formatAge(2.0, "default");

        // 从各种格式解析
        AgeEncoded.parseAgeString("10岁1个月1天");
        AgeEncoded.parseAgeString("5岁6个月");
        AgeEncoded.parseAgeString("3个月15天");
        AgeEncoded.parseAgeString("2y3m4d");
        AgeEncoded.parseAgeString("12");
    }
}
