package np.wx.dal.dataobject.message;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;
import np.module.base.enums.event.SendTypeEnum;
import np.module.base.enums.message.SendModeEnum;
import np.wx.enums.message.MsgTypeEnum;

/**
 * 消息DO
 */
@TableName(value = "message")
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class MessageDO extends BaseDO {

    /**
     * 主键ID
     */
    @TableId
    private String id;

    /**
     * 消息唯一标识
     */
    private String msgId;

    /**
     * 消息内容
     */
    private String content;

    /**
     * 消息附件内容 数组
     *
     */
    private String attachments;

    /**
     * 消息类型
     * {@link np.wx.enums.message.MsgTypeEnum}
     */
    private MsgTypeEnum msgType;

    /**
     * 是否需要选择词条 1是 0否
     */
    private String allowSelect;

    /**
     * 医院ID
     */
    private String hospId;

    /**
     * 状态 INIT("0", "初始化"),
     *         AUDITING("1", "待审核"),
     *         AUDITED("2", "审核未通过"),
     *         SENDING("3", "发送中"),
     *         SENT("4", "发送完成"),
     */
    private String status;

    /**
     * 发送方式
     * {@link np.module.base.enums.message.SendModeEnum}
     */
    private SendModeEnum sendMode;

    /**
     * 发送对象
     */
    private String sendTarget;

    /**
     * 涉及人数
     */
    private Integer personNum;

    /**
     * 发送数量
     */
    private Integer sendNum;

    /**
     * 待办数量
     */
    private Integer todoNum;

    /**
     * 团队ID
     */
    private String teamId;

    /**
     * 父团队ID
     */
    private String parentId;

    /**
     * 提醒时间
     */
    private LocalDateTime reminderTime;

    /**
     * 结束时间
     */
    private LocalDateTime finishTime;

    /**
     * 任务完成时间
     */
    private LocalDateTime completeTime;

    /**
     * 提醒方式  WX("WX", "微信"),SMS("SMS", "短信");
     */
    private SendTypeEnum reminderType;

    /**
     * 消息分类
     */
    private String messageClass;

    /**
     * 任务ID，关联任务表ID
     */
    private String taskId;

    /**
     * 任务参与时间
     */
    private LocalDateTime taskJoinTime;

}
