/*
 * Carries the reply to sending an enterprise WeChat notice, adding recipient-rejection and
 * message-ID fields on top of CommonResult.
 */
package np.wx.common.model.result;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 企业微信消息发送返回类
 *
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class QyNoticeResult extends CommonResult implements Serializable {


    /**
     * Recipients that could not be delivered to, each kept as one raw string rather than as a
     * list.
     */
    private String invaliduser;

    private String invalidparty;

    private String invalidtag;

    private String msgid;

    /**
     * 客服对用户的新一轮回复（或邀请）的限制
     */
    private String response_code;
}
