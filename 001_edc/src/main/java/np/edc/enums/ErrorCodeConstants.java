/*
 * Error codes for a sync type with no interface configuration and for a failed external interface
 * call.
 */
package np.edc.enums;

import np.framework.common.exception.ErrorCode;

/**
 * 外部数据中心（edc）错误码
 */
public interface ErrorCodeConstants {

    ErrorCode CONFIG_ERROR = new ErrorCode(1_010_000_001, "接口配置不存在，请检查同步类型");
    ErrorCode INTERFACE_INVOKE_ERROR = new ErrorCode(1_010_000_002, "外部接口调用异常");
}
