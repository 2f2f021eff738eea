/*
 * Fixes the shared codes: 0 is the one code CommonResult treats as success, the 4xx and 5xx
 * entries match their HTTP statuses, and 999 lies outside the HTTP range.
 */
package np.framework.common.exception.enums;

import np.framework.common.exception.ErrorCode;

/**
 * Error codes shared by all services, after the HTTP status codes.
 */
public interface GlobalErrorCodeConstants {

    ErrorCode SUCCESS = new ErrorCode(0, "成功");

    ErrorCode BAD_REQUEST = new ErrorCode(400, "请求参数不正确");
    ErrorCode UNAUTHORIZED = new ErrorCode(401, "账号未登录");
    ErrorCode FORBIDDEN = new ErrorCode(403, "没有该操作权限");
    ErrorCode NOT_FOUND = new ErrorCode(404, "请求未找到");
    ErrorCode METHOD_NOT_ALLOWED = new ErrorCode(405, "请求方法不正确");

    ErrorCode INTERNAL_SERVER_ERROR = new ErrorCode(500, "系统异常");

    ErrorCode UNKNOWN = new ErrorCode(999, "未知错误");
}
