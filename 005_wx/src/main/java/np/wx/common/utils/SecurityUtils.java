/*
 * Delegates to SecurityFrameworkUtils for the current login user's id.
 */
package np.wx.common.utils;

import np.framework.security.core.util.SecurityFrameworkUtils;

/**
 * 当前登录用户的工具类
 */
public class SecurityUtils {

    private SecurityUtils() {
    }

    /**
     * 当前请求登录用户的系统用户id，未登录时为 null
     */
    public static Long getUserId() {
        return SecurityFrameworkUtils.getLoginUserId();
    }
}
