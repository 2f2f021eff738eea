/*
 * STAND-IN for the hospital message-queue SDK (com.noon.sdk, the "Noon" MQ 4.x client used by the hospital ESB).
 * That SDK is not served by any Maven registry; this class is a stand-in carrying only what 001_edc uses.
 * See com.noon.sdk.business.NoonServiceTool for how the stand-in reaches the hospital system.
 */
package com.noon.sdk.domain;

/**
 * A message taken from the queue.
 */
public class MessageEntity {

    private final String msgId;
    private final String msg;

    public MessageEntity(String msgId, String msg) {
        this.msgId = msgId;
        this.msg = msg;
    }

    public String getMsgId() {
        return msgId;
    }

    /** The message body (the hospital system's ESBEntry XML reply). */
    public String getMsg() {
        return msg;
    }
}
