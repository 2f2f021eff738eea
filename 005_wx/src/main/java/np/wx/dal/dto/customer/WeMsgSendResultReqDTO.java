/*
 * Paged request for the send results of one mass-message task, narrowed by a member id, with a
 * page size and a cursor. Setters return this for chaining.
 */
package np.wx.dal.dto.customer;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import np.wx.dal.dto.WxBaseDTO;

/**
 * 获取群发消息发送结果
 */
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class WeMsgSendResultReqDTO extends WxBaseDTO {
    /**
     * 群发消息任务id
     */
    private String msgid;
    /**
     * 企业服务人员的userid
     */
    private String userid;
    /**
     * 每次拉取的数量，默认1000个
     */
    private Integer limit = 1000;
    /**
     * 分页游标
     */
    private String cursor;

    public String getMsgid() {
        return msgid;
    }

    public String getUserid() {
        return userid;
    }

    public Integer getLimit() {
        return limit;
    }

    public String getCursor() {
        return cursor;
    }

    public WeMsgSendResultReqDTO setMsgid(String msgid) {
        this.msgid = msgid;
        return this;
    }

    public WeMsgSendResultReqDTO setUserid(String userid) {
        this.userid = userid;
        return this;
    }

    /**
     * The default page size is 1000. Passing null replaces that default rather than restoring it,
     * and no range check is made.
     */
    public WeMsgSendResultReqDTO setLimit(Integer limit) {
        this.limit = limit;
        return this;
    }

    /**
     * The caller must set the cursor for each page, because this object never advances it.
     */
    public WeMsgSendResultReqDTO setCursor(String cursor) {
        this.cursor = cursor;
        return this;
    }
}
