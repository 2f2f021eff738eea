/*
 * Response object carrying one message back to the caller: its content, sender details, status
 * flags kept as Strings, timing data, receivers and attachments. Lombok generates getters,
 * setters, equals, hashCode and toString, and chained accessors make each setter return the same
 * instance so fields can be filled in one expression. It holds no logic and needs no call order.
 */
package np.message.api.dto.res;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;
import np.message.api.dto.MessageFileBean;
import np.message.api.dto.MessageTimeBean;
import np.message.api.dto.ReceiverBean;

@Data
@Accessors(chain = true)
public class SendMessageRes implements Serializable {

    /**
     * 消息ID
     */
    private String messageId;

    /**
     * 发送人id
     */
    private String sender;
    /**
     * 发送人
     */
    private String senderName;
    /**
     * 发送人邮箱
     */
    private String senderEmail;
    /**
     * 发送人邮箱密码
     */
    private String senderEmailPwd;
    /**
     * 邮件标志
     */
    private String signMailFlag;
    /**
     * 消息标题
     */
    private String title;


    private String messageBody;


    /**
     * 消息级别
     */
    private String messageLevel;

    /**
     * 是否草稿
     */
    private String isDraft;

    /**
     * 是否定时消息
     */
    private String isTiming;

    /**
     * 是否需要回执
     */
    private String needClaimant;
    /**
     * 认领状态
     */
    private String claimant;
    /**
     * 是否已读
     */
    private String isRead;
    /**
     * 是否已收藏
     */
    private String isCollect;
    /**
     * 是否删除
     */
    private String isDelete;
    /**
     * 是否可用
     */
    private String enable;
    /**
     * 回执认领时间
     */
    private String claimantTime;

    /**
     * 创建时间
     */
    private String createTime;

    /**
     * 更新时间
     */
    private String updateTime;

    /**
     * 发送时间
     */
    private String sendTime;

    /**
     * Plural companion to sendTime, holding several send times as Strings.
     */
    private List<String> sendTimeList;

    /**
     * 区分消息为邮件消息还是短信消息
     */
    private String msgType;

    private List<ReceiverBean> receiverList;

    private List<MessageFileBean> messageFileList;

    /**
     * A single timing entry and a list of them are both kept, so a response can carry either
     * shape.
     */
    private MessageTimeBean messageTime;

    private List<MessageTimeBean> messageTimeList;

    /**
     * Wrapper Long, so it stays null when unset, unlike the primitive unreadCount, which defaults
     * to zero.
     */
    private Long msgTimeId;

    /**
     * path: 跳转地址，linkText: 按钮名称，
     * firstCatg: 第一栏目，secondCatg: 第二栏目
     */
    private String path;

    private String linkText;


    private String firstCatg;

    private String secondCatg;

    private String alertContent;

    /**
     * 消息类型
     */
    private String messageType;

    /**
     * 未读消息数
     */
    private int unreadCount;

}
