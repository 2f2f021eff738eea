/*
 * MyBatis-Plus entity for the patients_wx_todo_record table: one row ties an event (eventId,
 * eventType) to a patient and receiver. It also holds the scheduled, original and completion
 * times. Lombok generates the accessors, and the chained setters return the object itself.
 * Equality and toString also take in the fields inherited from BaseDO.
 */
package np.module.base.dal.dataobject.event;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;
import np.module.base.enums.event.EventTypeEnum;

/**
 * <p>
 * 事件记录表
 * </p>
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@TableName(value = "patients_wx_todo_record")
public class PatientsWxTodoRecordDO extends BaseDO {

    /**
     * Marked as the primary key, so MyBatis-Plus by-id lookups, updates and deletes match on this
     * column.
     */
    @TableId
    private String id;

    /**
     * 事件主键id
     */
    private String eventId;

    /**
     * 事件类型
     */
    private EventTypeEnum eventType;

    /**
     * 患者id
     */
    private String userId;

    /**
     * 执行时间
     */
    private LocalDateTime executionTime;

    /**
     * 完成时间
     */
    private LocalDateTime completeTime;

    /**
     * 状态
     */
    private String status;

    /**
     * 是否为延期数据
     */
    private String delayFlag;

    /**
     * 源执行时间
     */
    private LocalDateTime originExecutionTime;

    /**
     * 帐套id
     */
    private String hospId;

    /**
     * Has no extra annotation, so it maps as an ordinary column like the fields around it.
     */
    private Integer revision;

    /**
     * 接受人userId
     */
    private String receiverId;

    /**
     * 事件名称
     */
    private String name;

    /**
     * 事件备注
     */
    private String remark;

    /**
     * A column of its own, next to completeTime; nothing in this class keeps the two in step.
     */
    private LocalDateTime finishTime;
}
