/*
 * Splits delimited text into arrays of Long.
 */
package np.wx.common.utils.text;

import java.util.ArrayList;
import java.util.List;

/**
 * 类型转换器
 */
public class Convert {

    private Convert() {
    }

    /**
     * 以逗号分隔的字符串转为 Long 数组；空串返回空数组，无法转换的项为 null
     */
    public static Long[] toLongArray(String str) {
        return toLongArray(",", str);
    }

    /**
     * 以指定分隔符分隔的字符串转为 Long 数组
     */
    public static Long[] toLongArray(String split, String str) {
        if (str == null || str.trim().isEmpty()) {
            return new Long[]{};
        }
        // The separator is quoted, so it is matched literally rather than as a regex: "1.2" split
        // on "." gives [1, 2].
        String[] parts = str.split(java.util.regex.Pattern.quote(split));
        List<Long> result = new ArrayList<>(parts.length);
        for (String part : parts) {
            String v = part.trim();
            // Blank items are dropped: "1,,2" gives [1, 2].
            if (v.isEmpty()) {
                continue;
            }
            try {
                result.add(Long.valueOf(v));
            } catch (NumberFormatException e) {
                // Items that are not numbers are kept as null placeholders: "1,a,3" gives [1,
                // null, 3].
                result.add(null);
            }
        }
        return result.toArray(new Long[0]);
    }
}
