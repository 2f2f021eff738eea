package np.wx.msg.message.model.result;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.core.model.result.ExternalUserBean;
import np.wx.msg.message.enums.CheckEnum;
import np.wx.msg.message.enums.SendToTypeEnum;
import np.wx.msg.message.enums.SendTypeEnum;

/**
 * @description 消息详情
 */
@ToString
@Data
@Accessors(chain = true)
public class MessageDetailResult implements Serializable {
    /**
     * 消息id
     * @required
     */
    private Integer id;
    /**
     * 标题
     * @required
     */
    private String title;
    /**
     * 是否是创建人,true-是
     * @required
     */
    private boolean isCreator;
    /**
     * 创建人id
     * @required
     */
    private String createUser;
    /**
     * 是否是审核人
     * @required
     */
    private boolean isChecker;
    /**
     * 消息发送人类型
     * @required
     */
    private SendTypeEnum sendType;
    /**
     * 消息发送人，可以是公司、部门、角色的id
     * @required
     */
    private List<String> senderIds;
    /**
     * 消息发送人数
     * @required
     */
    private long senderNum;
    /**
     * 消息发送状态
     * @required
     */
    private CheckEnum status;
    /**
     * 是否可以催办
     * @required
     */
    private boolean urge = false;
    /**
     * 消息送达人类型
     * @required
     */
    private List<SendToTypeEnum> sendToTypes;
    /**
     * 消息内容
     * @required
     */
    private String content;
    /**
     * 发送时间
     * @required
     */
    private Date sendTime;
    /**
     * 模版id
     * @required
     */
    private Integer templateId;
    /**
     * list中无发送人且得到羞羞待审核，可编辑，重新制作
     * @required
     */
    private boolean isEdit = false;
    /**
     * list中为已发送的，若list为空且审核失败，传false
     * @required
     */
    private boolean remake = false;
    /**
     * 是否是主动撤销
     * @required
     */
    private boolean cancel = false;
    /**
     * 附件
     */
    private List<AttachmentResult> attachments;
    /**
     * 外部联系人，sendType为外部联系人时
     */
    private List<ExternalUserBean> externalUsers;
    /**
     * 外部联系人数
     */
    private long externalNum;
    /**
     * 发送给全部人，设置了提醒时不传，仅一对一消息传
     */
    private Boolean sendAll;
}
