package np.framework.common.util.object;

import cn.hutool.core.convert.Convert;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

/**
 * Converts a value read from an outside system into the type of the field that takes it.
 */
public class ObjectUtils {

    /**
     * @param value      the value read
     * @param targetType the field's type
     * @param dateFormat the pattern of a date held as text, or null for the usual forms
     */
    public static Object typeConvertObj(Object value, Class<?> targetType, String dateFormat) {
        if (value == null || targetType.isInstance(value)) {
            return value;
        }
        if (value instanceof String s && s.isBlank() && targetType != String.class) {
            return null;
        }
        if (targetType == Date.class) {
            if (value instanceof LocalDateTime ldt) {
                return Date.from(ldt.atZone(ZoneId.systemDefault()).toInstant());
            }
            if (dateFormat != null && !dateFormat.isBlank()) {
                try {
                    return new SimpleDateFormat(dateFormat).parse(value.toString().trim());
                } catch (ParseException e) {
                    throw new IllegalArgumentException("date " + value + " does not match " + dateFormat, e);
                }
            }
        }
        if (targetType == LocalDateTime.class) {
            if (value instanceof Date d) {
                return LocalDateTime.ofInstant(d.toInstant(), ZoneId.systemDefault());
            }
            if (dateFormat != null && !dateFormat.isBlank()) {
                return LocalDateTime.parse(value.toString().trim(), DateTimeFormatter.ofPattern(dateFormat));
            }
        }
        return Convert.convert(targetType, value);
    }
}
