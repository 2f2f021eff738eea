/*
 * Unchecked exception carrying an ExInterExceptionType; its message is the type's description,
 * followed by a colon and the cause's message when a cause with a message exists.
 */
package np.edc.common.exception;

import np.edc.enums.ExInterExceptionType;

/**
 * 外部接口调用异常
 */
public class ExternalInterfaceException extends RuntimeException {

    private final ExInterExceptionType type;

    public ExternalInterfaceException(ExInterExceptionType type, Throwable cause) {
        super(type.getDesc() + (cause == null || cause.getMessage() == null ? "" : ": " + cause.getMessage()), cause);
        this.type = type;
    }

    public ExInterExceptionType getType() {
        return type;
    }
}
