/*
 * Error codes that this system reports itself for login-related failures. Each constant pairs a
 * numeric code with the message shown to the user, and the two getters read them.
 */
package np.wx.common.enums;

/**
 * 本系统登录等业务的错误码
 */
public enum CommonErrorCodeEnum {

    /**
     * 未能通过授权码取得企业微信登录用户
     */
    ERROR_CODE_10001(10001, "获取企业微信登录用户失败"),
    /**
     * 企业微信成员在系统中没有对应用户
     */
    ERROR_CODE_10003(10003, "用户不存在，请联系管理员"),
    /**
     * 用户已停用
     */
    ERROR_CODE_10006(10006, "用户已停用，请联系管理员");

    private final Integer errorCode;

    private final String errorMsg;

    CommonErrorCodeEnum(Integer errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
