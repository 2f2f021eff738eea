/*
 * Unchecked exception with an optional message that the global handler's catch-all Exception
 * method handles.
 */
package np.wx.core.exception;

/**
 * Description: 无效的公众号服务号访问令牌异常
 */
public class InvalidGzhTokenException extends RuntimeException {

    public InvalidGzhTokenException() {
    }

    public InvalidGzhTokenException(String message) {
        super(message);
    }
}
