/*
 * Delegates single-object copying to Hutool's BeanUtil and builds the list and PageResult variants
 * on top of it, converting each element in order through the single-object toBean. The overloads
 * that take a Consumer let the caller adjust each converted target after copying. A null list or
 * page source gives null.
 */
package np.framework.common.util.object;

import cn.hutool.core.bean.BeanUtil;
import np.framework.common.pojo.PageResult;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Copies beans into beans of another class, property by property of the same name.
 */
public class BeanUtils {

    public static <T> T toBean(Object source, Class<T> targetClass) {
        return BeanUtil.toBean(source, targetClass);
    }

    public static <T> T toBean(Object source, Class<T> targetClass, Consumer<T> peek) {
        T target = toBean(source, targetClass);
        // The consumer runs only on a non-null result, so it needs no null check of its own.
        if (target != null) {
            peek.accept(target);
        }
        return target;
    }

    public static <S, T> List<T> toBean(List<S> source, Class<T> targetType) {
        if (source == null) {
            return null;
        }
        // Sized to the source; each result keeps the index of its source element.
        List<T> list = new ArrayList<>(source.size());
        for (S s : source) {
            list.add(toBean(s, targetType));
        }
        return list;
    }

    public static <S, T> List<T> toBean(List<S> source, Class<T> targetType, Consumer<T> peek) {
        List<T> list = toBean(source, targetType);
        if (list != null) {
            list.forEach(peek);
        }
        return list;
    }

    public static <S, T> PageResult<T> toBean(PageResult<S> source, Class<T> targetType) {
        return toBean(source, targetType, null);
    }

    public static <S, T> PageResult<T> toBean(PageResult<S> source, Class<T> targetType, Consumer<T> peek) {
        if (source == null) {
            return null;
        }
        // Only the rows are converted; the total comes unchanged from the source, so paging counts
        // stay those of the original query.
        List<T> list = toBean(source.getList(), targetType);
        if (peek != null && list != null) {
            list.forEach(peek);
        }
        return new PageResult<>(list, source.getTotal());
    }

    public static void copyProperties(Object source, Object target) {
        // Either side null makes the call a no-op instead of an error.
        if (source == null || target == null) {
            return;
        }
        BeanUtil.copyProperties(source, target, false);
    }
}
