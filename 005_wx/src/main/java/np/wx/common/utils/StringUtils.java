/*
 * Extends commons-lang3 StringUtils with null/empty checks for plain objects, collections, maps
 * and object arrays. Each isNotX is the negation of its isX, and each isEmpty treats null the same
 * as an empty container. The overload is chosen by static type: a List goes to the Collection
 * version, a String to the inherited CharSequence one.
 */
package np.wx.common.utils;

import java.util.Collection;
import java.util.Map;

/**
 * 字符串工具类：在 commons-lang3 的 StringUtils 之上补充对象、集合的判空
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {

    /**
     * 对象是否为空
     */
    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * 对象是否非空
     */
    public static boolean isNotNull(Object object) {
        return !isNull(object);
    }

    /**
     * 集合是否为空（null 或没有元素）
     */
    public static boolean isEmpty(Collection<?> coll) {
        return coll == null || coll.isEmpty();
    }

    /**
     * 集合是否非空
     */
    public static boolean isNotEmpty(Collection<?> coll) {
        return !isEmpty(coll);
    }

    /**
     * Map 是否为空（null 或没有元素）
     */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * Map 是否非空
     */
    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    /**
     * 对象数组是否为空（null 或没有元素）
     */
    public static boolean isEmpty(Object[] objects) {
        return objects == null || objects.length == 0;
    }

    /**
     * 对象数组是否非空
     */
    public static boolean isNotEmpty(Object[] objects) {
        return !isEmpty(objects);
    }
}
