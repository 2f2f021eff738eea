/*
 * Keeps the signed-in LoginUser as an attribute of the current request, so it lasts only for that
 * request. setLoginUser stores it, and getLoginUser and getLoginUserId read it back. On a thread
 * with no bound request, setLoginUser does nothing and both getters give null.
 */
package np.framework.security.core.util;

import np.framework.security.core.LoginUser;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * Holds the signed-in user of the current request.
 */
public class SecurityFrameworkUtils {

    public static final String AUTHORIZATION_HEADER = "Authorization";

    private static final String LOGIN_USER_ATTRIBUTE = "login_user";

    /** The signed-in user of the current request, or null. */
    public static LoginUser getLoginUser() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (attributes == null) {
            return null;
        }
        return (LoginUser) attributes.getAttribute(LOGIN_USER_ATTRIBUTE, RequestAttributes.SCOPE_REQUEST);
    }

    public static Long getLoginUserId() {
        LoginUser loginUser = getLoginUser();
        return loginUser == null ? null : loginUser.getId();
    }

    public static void setLoginUser(LoginUser loginUser) {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // Outside a request the user is dropped without error, so a later getLoginUser on the same
        // thread still gives null.
        if (attributes != null) {
            attributes.setAttribute(LOGIN_USER_ATTRIBUTE, loginUser, RequestAttributes.SCOPE_REQUEST);
        }
    }
}
