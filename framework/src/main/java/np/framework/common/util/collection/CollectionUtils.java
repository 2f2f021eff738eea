/*
 * In every converter, null or empty input yields a new empty list, set or map, while findFirst
 * returns null and anyMatch returns false. Each result is a fresh collection, never the input
 * itself.
 */
package np.framework.common.util.collection;

import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Conversions of collections into lists and maps by a key of their elements.
 */
public class CollectionUtils {

    public static boolean isAnyEmpty(Collection<?>... collections) {
        // True when any argument is null or empty; with no arguments it is false.
        return Arrays.stream(collections).anyMatch(c -> c == null || c.isEmpty());
    }

    public static <T> boolean anyMatch(Collection<T> from, Predicate<T> predicate) {
        return from != null && from.stream().anyMatch(predicate);
    }

    public static <T> List<T> filterList(Collection<T> from, Predicate<T> predicate) {
        if (from == null || from.isEmpty()) {
            return new ArrayList<>();
        }
        return from.stream().filter(predicate).collect(Collectors.toList());
    }

    /** The elements with distinct keys, the first of each key kept, in their order. */
    public static <T, R> List<T> distinct(Collection<T> from, Function<T, R> keyMapper) {
        if (from == null || from.isEmpty()) {
            return new ArrayList<>();
        }
        // Insertion order keeps the first element for each key; for example, keys a, b, a yield
        // the first a, then b.
        Map<R, T> seen = new LinkedHashMap<>();
        for (T t : from) {
            seen.putIfAbsent(keyMapper.apply(t), t);
        }
        return new ArrayList<>(seen.values());
    }

    public static <T, U> List<U> convertList(Collection<T> from, Function<T, U> func) {
        if (from == null || from.isEmpty()) {
            return new ArrayList<>();
        }
        // Elements that the function maps to null are dropped, so the result can be shorter than
        // the input.
        return from.stream().map(func).filter(Objects::nonNull).collect(Collectors.toList());
    }

    public static <T, U> Set<U> convertSet(Collection<T> from, Function<T, U> func) {
        if (from == null || from.isEmpty()) {
            return new HashSet<>();
        }
        return from.stream().map(func).filter(Objects::nonNull).collect(Collectors.toSet());
    }

    /** A map of each element by its key; of two elements with one key, the first stays. */
    public static <T, K> Map<K, T> convertMap(Collection<T> from, Function<T, K> keyFunc) {
        return convertMap(from, keyFunc, Function.identity());
    }

    public static <T, K, V> Map<K, V> convertMap(Collection<T> from, Function<T, K> keyFunc, Function<T, V> valueFunc) {
        Map<K, V> map = new HashMap<>();
        if (from == null) {
            return map;
        }
        for (T t : from) {
            // putIfAbsent keeps the first element for a repeated key, where Collectors.toMap would
            // throw; HashMap also accepts a null key.
            map.putIfAbsent(keyFunc.apply(t), valueFunc.apply(t));
        }
        return map;
    }

    public static <T, K> Map<K, List<T>> convertMultiMap(Collection<T> from, Function<T, K> keyFunc) {
        if (from == null || from.isEmpty()) {
            return new HashMap<>();
        }
        // groupingBy throws NullPointerException when any element maps to a null key; each list
        // keeps the input order for its key.
        return from.stream().collect(Collectors.groupingBy(keyFunc, HashMap::new, Collectors.toList()));
    }

    public static <T> T findFirst(Collection<T> from, Predicate<T> predicate) {
        // Null when from is null or nothing matches; otherwise the first match in iteration order
        // wins.
        return from == null ? null : from.stream().filter(predicate).findFirst().orElse(null);
    }
}
