/*
 * Unchecked access-denied exception. The global handler always answers it with ACCESS_DENIED,
 * whatever message it carries.
 */
package np.wx.core.exception;

import np.wx.core.http.R;

/**
 * 无访问权限
 */
public class NoAccessException extends RuntimeException {
    public NoAccessException() {
        // Chains through ResultCode.ACCESS_DENIED, so the message becomes that code's message
        // text.
        this(R.ResultCode.ACCESS_DENIED);
    }

    public NoAccessException(R.ResultCode code) {
        this(code.message());
    }

    public NoAccessException(String message) {
        super(message);
    }
}
