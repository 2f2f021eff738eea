/*
 * Serializable result bean grouping a record's deal status, send target type, content, callback,
 * sender and handling users, send time, attachments, recipient users and groups, advice text and
 * deal files. Lombok generates chained setters, getters, equals, hashCode and toString over every
 * field, including the current flag.
 */
package np.wx.msg.warn.model.result;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.core.model.result.ExternalUserBean;
import np.wx.msg.message.enums.SendToTypeEnum;
import np.wx.msg.message.model.result.AttachmentResult;
import np.wx.msg.warn.enums.DealStatusEnum;
import np.wx.msg.warn.model.DealFile;

@Getter
@Setter
@Accessors(chain = true)
@EqualsAndHashCode
@ToString
public class WarnDetailResult implements Serializable {
    private Integer id;

    private DealStatusEnum status;

    private SendToTypeEnum sendToType;

    private String content;

    private String callback;
    //发送人
    private String senderId;
    //会商人
    private String adviceUser;
    //处置人
    private String dealUser;
    //发送时间
    private Date sendTime;
    //附件
    private List<AttachmentResult> attachments;
    //用户列表
    private List<ExternalUserBean> externalUserIds;
    //群组列表
    private List<ExternalUserBean> externalGroupIds;

    private String advice;

    private List<DealFile> files;

    /**
     * Primitive flag initialised by unboxing Boolean.FALSE, so it starts false and can never be
     * null; Lombok names its getter isCurrent.
     */
    private boolean current = Boolean.FALSE;
}
