package np.framework.common.exception;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A business error thrown by a service; the web layer answers it as a CommonResult with its code and message.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public final class ServiceException extends RuntimeException {

    private Integer code;

    private String message;

    public ServiceException() {
    }

    public ServiceException(ErrorCode errorCode) {
        this(errorCode.getCode(), errorCode.getMsg());
    }

    public ServiceException(Integer code, String message) {
        this.code = code;
        this.message = message;
    }
}
