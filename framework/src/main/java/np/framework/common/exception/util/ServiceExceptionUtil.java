/*
 * Every builder except the cause-based one ends in exception(code, message, params), which formats
 * the message before it constructs the exception.
 */
package np.framework.common.exception.util;

import np.framework.common.exception.ErrorCode;
import np.framework.common.exception.ServiceException;

/**
 * Builds {@link ServiceException}s, filling the {} placeholders of a message with the given values in turn.
 */
public class ServiceExceptionUtil {

    public static ServiceException exception(ErrorCode errorCode) {
        return exception(errorCode.getCode(), errorCode.getMsg());
    }

    public static ServiceException exception(ErrorCode errorCode, Object... params) {
        return exception(errorCode.getCode(), errorCode.getMsg(), params);
    }

    public static ServiceException exception(Integer code, String message, Object... params) {
        return new ServiceException(code, format(message, params));
    }

    /** An error whose message is that of the exception that caused it. */
    public static ServiceException exception(Integer code, Throwable cause) {
        // getMessage may be null, which gives an exception without a message.
        return new ServiceException(code, cause.getMessage());
    }

    public static ServiceException invalidParamException(String message, Object... params) {
        return exception(400, message, params);
    }

    /**
     * Fills placeholders left to right. For example, "{} of {}" with (3) gives "3 of {}", so spare
     * placeholders stay literal and extra params are dropped; a null message or an empty params
     * list returns the message unchanged.
     */
    static String format(String message, Object... params) {
        if (message == null || params == null || params.length == 0) {
            return message;
        }
        StringBuilder sb = new StringBuilder(message.length() + 32);
        int from = 0;
        for (Object param : params) {
            int at = message.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            sb.append(message, from, at).append(param);
            // Moves past the two placeholder characters, so the next search starts after this one.
            from = at + 2;
        }
        return sb.append(message.substring(from)).toString();
    }
}
