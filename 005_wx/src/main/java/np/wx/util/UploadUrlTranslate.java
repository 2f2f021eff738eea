/*
 * Rewrites an upload URL: an empty value yields the default, and an http(s) default gets its
 * scheme, host and port swapped for the value.
 */
package np.wx.util;

public class UploadUrlTranslate {

    /** 转换url */
    public static String toUrl(String defaultValue, String value) {
        if (null == value || value.length()==0) {
            return defaultValue;
        }
        if (value instanceof String) {
            String uploadUrl = (String) value;
            // 默认地址带协议时，用传入值替换其中的协议、主机和端口部分
            if (defaultValue.startsWith("http")) {
                return defaultValue.replaceFirst("https?://[\\w.-]+(?::\\d+)?",uploadUrl);
            } else {

                return uploadUrl;
            }
        }
        return value;
    }

}
