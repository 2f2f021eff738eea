/*
 * Tests emptiness by length alone, so a blank "  " counts as not empty.
 */
package np.framework.common.util.string;

/**
 * String checks.
 */
public class StrUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }
}
