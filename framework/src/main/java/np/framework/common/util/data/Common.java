package np.framework.common.util.data;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Emptiness checks and small string helpers used across the services.
 */
public class Common {

    /** Null, a blank string, an empty collection, map or array. */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence cs) {
            return cs.toString().trim().isEmpty();
        }
        if (obj instanceof Collection<?> c) {
            return c.isEmpty();
        }
        if (obj instanceof Map<?, ?> m) {
            return m.isEmpty();
        }
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        return false;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    /** Null or an empty string (a blank string is not empty here). */
    public static boolean isStrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /** The string, or "" for null. */
    public static String checkNull(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /** Whether the string is an integer or decimal number, with an optional sign. */
    public static boolean isNumber(String str) {
        return str != null && str.matches("[-+]?\\d+(\\.\\d+)?");
    }

    /** The MD5 digest of the text (UTF-8), in hex. */
    public static String GetMD5EncString(String text) {
        return cn.hutool.crypto.SecureUtil.md5(text);
    }

    /** A random (version 4) UUID without dashes. */
    public static String getVersion4UUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Joins the items with the separator, each wrapped in the quote: (["a","b"], ",", "'") gives 'a','b'. */
    public static String listJoinString(Collection<?> list, String separator, String quote) {
        if (list == null) {
            return "";
        }
        return list.stream().map(item -> quote + item + quote).collect(Collectors.joining(separator));
    }
}
