/*
 * Unchecked, expected business failure whose message the global handler returns to the client.
 */
package np.wx.core.exception;

/**
 * Description: 预期业务异常，不打印堆栈
 */
public class BusinessException extends RuntimeException {

    public BusinessException() {
    }

    public BusinessException(String message) {
        super(message);
    }
}
