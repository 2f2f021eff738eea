/*
 * Provides null-and-emptiness checks over arbitrary objects, plus joining helpers. isEmpty tests
 * the types in a fixed order and returns false for any other non-null value.
 */
package np.edc.core.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;

/**
 * 空值判断与拼接工具
 * <p>
 * isEmpty / isNotEmpty 接受任意对象：null、空白字符串、空集合、空 Map、空数组、空 Optional 都视为空；
 * 其他非 null 对象（数字、日期等）视为非空。
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * 是否为空
     */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence cs) {
            // trim strips only characters up to U+0020, so "  " is empty while a string of
            // full-width spaces is not.
            return cs.toString().trim().isEmpty();
        }
        if (value instanceof Collection<?> collection) {
            return collection.isEmpty();
        }
        if (value instanceof Map<?, ?> map) {
            return map.isEmpty();
        }
        if (value instanceof Optional<?> optional) {
            return optional.isEmpty();
        }
        // Reflection covers primitive arrays too, so new int[0] counts as empty.
        if (value.getClass().isArray()) {
            return Array.getLength(value) == 0;
        }
        return false;
    }

    /**
     * 是否非空
     */
    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    /**
     * 以分隔符拼接元素（null 元素按空字符串拼接）
     *
     * @return 拼接结果；入参为 null 时返回 null
     */
    public static String join(Iterable<?> iterable, String separator) {
        if (iterable == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        Iterator<?> iterator = iterable.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            if (item != null) {
                sb.append(item);
            }
            // A separator goes only between items, and a null item still gets its separators:
            // ["a", null, "b"] with "," gives "a,,b". An empty iterable gives "".
            if (iterator.hasNext() && separator != null) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    /**
     * 以分隔符拼接数组元素（null 元素按空字符串拼接）
     *
     * @return 拼接结果；入参为 null 时返回 null
     */
    public static String join(Object[] array, String separator) {
        if (array == null) {
            return null;
        }
        // Arrays.asList wraps the array as a list, and the iterable overload then does the
        // joining.
        return join(java.util.Arrays.asList(array), separator);
    }
}
