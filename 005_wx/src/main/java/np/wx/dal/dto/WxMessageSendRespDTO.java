/*
 * Carries the result of a message send, the list of customers or groups that failed and the id
 * assigned to the message, on top of what WxResultDTO holds. Setters return the instance for
 * chaining, and equals, hashCode and toString combine the parent's version with these two fields.
 */
package np.wx.dal.dto;

import java.util.List;

import np.wx.api.dto.WxResultDTO;

public class WxMessageSendRespDTO extends WxResultDTO {
    /**
     * 发送失败的客户或客户群列表
     */
    private List<String> failList;

    /**
     * 消息id
     */
    private String msgId;

    public List<String> getFailList() {
        return failList;
    }

    public String getMsgId() {
        return msgId;
    }

    /**
     * Stored by reference as passed; null and an empty list are distinct values here, since for
     * hashCode null adds 43 while an empty list adds 1.
     */
    public WxMessageSendRespDTO setFailList(final List<String> failList) {
        this.failList = failList;
        return this;
    }

    public WxMessageSendRespDTO setMsgId(final String msgId) {
        this.msgId = msgId;
        return this;
    }

    @Override
    public String toString() {
        return "WxMessageSendRespDTO(super=" + super.toString() + ", failList=" + this.getFailList() + ", msgId=" + this.getMsgId() + ")";
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof WxMessageSendRespDTO)) return false;
        final WxMessageSendRespDTO other = (WxMessageSendRespDTO) o;
        if (!other.canEqual((Object) this)) return false;
        // Parent fields must match before failList and msgId are compared; what that covers
        // depends on WxResultDTO's equals.
        if (!super.equals(o)) return false;
        final Object this$failList = this.getFailList();
        final Object other$failList = other.getFailList();
        if (this$failList == null ? other$failList != null : !this$failList.equals(other$failList)) return false;
        final Object this$msgId = this.getMsgId();
        final Object other$msgId = other.getMsgId();
        if (this$msgId == null ? other$msgId != null : !this$msgId.equals(other$msgId)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof WxMessageSendRespDTO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        // For a parent hash h with both fields null the result is (h*59+43)*59+43, with int
        // overflow wrapping.
        int result = super.hashCode();
        final Object $failList = this.getFailList();
        result = result * PRIME + ($failList == null ? 43 : $failList.hashCode());
        final Object $msgId = this.getMsgId();
        result = result * PRIME + ($msgId == null ? 43 : $msgId.hashCode());
        return result;
    }
}
