/*
 * Maps one row of the message table, an in-site message. The row holds its content, attachments,
 * category, send mode and target, reader and recipient counts, reminder and deadline times, and a
 * link to a related business record with the time it becomes visible. Setters are chained and
 * return the object itself, and equality covers the inherited BaseDO fields.
 */
package np.module.base.dal.dataobject.message;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.framework.mybatis.core.dataobject.BaseDO;
import np.module.base.enums.event.SendTypeEnum;
import np.module.base.enums.message.MsgTypeEnum;
import np.module.base.enums.message.SendModeEnum;

/**
 * 站内消息
 */
@TableName("message")
@Data
@Accessors(chain = true)
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class MessageDO extends BaseDO {

    /**
     * No id type is given, so the key strategy follows the MyBatis-Plus global configuration.
     */
    @TableId
    private String id;

    /**
     * tenantId is a plain column, and nothing in this class fills or filters it.
     */
    private String tenantId;

    private Integer revision;

    /**
     * 消息id
     */
    private String msgId;

    /**
     * 消息内容
     */
    private String content;

    /**
     * 附件
     */
    private String attachments;

    /**
     * 消息分类：
     * 0 默认信息，
     * 1 任务/审批，
     * 2 提醒/通知
     */
    private MsgTypeEnum msgType;

    /**
     * 是否可选消息接收人：
     * 0:不可选：使用使用配置
     * 1：可选：若可选就使用实际指定的接收人；
     */
    private String allowSelect;
    /**
     * hospId is an unannotated column, mapped by name like the other fields.
     */
    private String hospId;
    /**
     * 状态
     */
    private String status;
    /**
     * 发送方式：手动：MANUAL 、 自动：AUTO
     */
    private SendModeEnum sendMode;
    /**
     * 发送对象：STAFF_126 ， RES_46
     */
    private String sendTarget;
    /**
     * 阅读人数
     */
    private Integer personNum;
    /**
     * 生产人数
     */
    private Integer sendNum;
    /**
     * 否有待办
     */
    private Integer todoNum;
    /**
     * 协作小组id
     */
    private String teamId;
    /**
     * 父节点
     */
    private String parentId;
    /**
     * 提醒时间
     */
    private LocalDateTime reminderTime;
    /**
     * 截止时间
     */
    private LocalDateTime finishTime;
    /**
     * 完成时间（作废）
     */
    private LocalDateTime completeTime;

    /**
     * 消息提醒类型
     */
    private SendTypeEnum reminderType;
    /**
     * 消息类别
     * 1：正常，2：移动，3：任务 , 4: 任务 ：泌尿外科6月腔镜手术质量安全检查
     */
    private String messageClass;
    /**
     * 关联业务id
     */
    private String taskId;
    /**
     * 关联业务加入时间，表示多久后可查看
     */
    private LocalDateTime taskJoinTime;

}
