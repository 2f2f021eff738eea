/*
 * Unchecked exception carrying an error code next to the message; the message also goes to
 * RuntimeException, so getMessage and getErrMsg return the same text.
 */
package np.wx.core.exception;

/**
 * 企业微信 / 微信接口调用异常，带企业微信的错误码
 */
public class WeComException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * 未指定错误码时使用的错误码
     */
    private static final Integer DEFAULT_ERR_CODE = 500;

    /**
     * 错误码
     */
    private final Integer errCode;

    /**
     * 错误信息
     */
    private final String errMsg;

    public WeComException(String errMsg) {
        this(DEFAULT_ERR_CODE, errMsg);
    }

    /**
     * errCode is a boxed Integer and stays null if a caller passes null.
     */
    public WeComException(Integer errCode, String errMsg) {
        super(errMsg);
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public Integer getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
