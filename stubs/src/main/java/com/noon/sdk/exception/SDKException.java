/*
 * STAND-IN for the hospital message-queue SDK (com.noon.sdk, the "Noon" MQ 4.x client used by the hospital ESB).
 * That SDK is not served by any Maven registry; this class is a stand-in carrying only what 001_edc uses.
 * See com.noon.sdk.business.NoonServiceTool for how the stand-in reaches the hospital system.
 */
package com.noon.sdk.exception;

/**
 * Error raised by the message-queue SDK. The message starts with the SDK error code,
 * e.g. "SDK21209" when no message is available for the requested id.
 */
public class SDKException extends Exception {

    private static final long serialVersionUID = 1L;

    /** No message available for the requested message id. */
    public static final String NO_DATA = "SDK21209";

    private final String code;

    public SDKException(String code, String message) {
        super(code + " " + message);
        this.code = code;
    }

    public SDKException(String code, String message, Throwable cause) {
        super(code + " " + message, cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
